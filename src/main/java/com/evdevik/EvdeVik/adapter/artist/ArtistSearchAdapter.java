/*
 * Binds a list of UserData rows into the item_artist_info layout for search results and marks the
 * current search key in red in the row text. getView recycles rows through a ViewHolder kept in
 * the view tag. It then hands each holder and its bean to initData, which fills every field. The
 * type given at construction decides what fills the store-name line and how the tag string is
 * split: 1 uses the shop name and shop job split on "--", and 2 uses the signature and taste split
 * on "-". setKey and setTagColor affect only rows bound afterwards; neither refreshes the list.
 */
package com.evdevik.EvdeVik.adapter.artist;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.search.SearchActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.util.List;

public class ArtistSearchAdapter extends BaseAdapter {
    
    private BaseActivity context;

    private List<UserData> dataList;

    /**
     * The type passed to the constructor is compared against these values. Any other value leaves
     * the store-name line unset and hides the tag row.
     */
    private int ARTIST_TYPE = 1;

    private int NEARFRIEND_TYPE = 2;
    
    /**
     * Text searched for in the shop name, signature and nickname; only its first occurrence is
     * marked.
     */
    private String key = "";

    private int type = 0;
    
    /**
     * Compared against SearchActivity.TAG_COLOR to choose between the grey tag style and the label
     * tag style.
     */
    private int tagColor;


    public ArtistSearchAdapter(BaseActivity context, List<UserData> dataList,
                               int type) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
    }


    public void setKey(String key) {
        this.key = key;
    }
    
    public void setTagColor(int color){
    	this.tagColor = color;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated. A recycled row reuses the
        // holder stored in its tag, so initData must set every field again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_artist_info, null);
            holder.ivHeader = (CornerImageView) convertView.findViewById(R.id.iv_header);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.llTags = (LinearLayout) convertView.findViewById(R.id.layout_tag);
            holder.tvSign = (TextView) convertView.findViewById(R.id.tv_sign);
            holder.tvShoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final UserData bean = dataList.get(position);
        
        initData(holder, bean);

        return convertView;
    }


    private void initData(ViewHolder holder, final UserData bean) {
        
        holder.ivHeader.setIsCircle(true);
        
        // While the base adapter reports scrolling, the header shows the default drawable instead
        // of starting an image load. The same drawable is passed as both placeholder and error
        // image.
        if(!isScrollState()){
            HttpClient.getInstance(context).loadImage(holder.ivHeader
                  , bean.getHeadurl(), R.drawable.user_defult, 
                  R.drawable.user_defult);
        } else {
            holder.ivHeader.setImageResource(R.drawable.user_defult);

        }
       
        if(type == ARTIST_TYPE) {
            holder.tvSign.setVisibility(View.GONE);
            holder.tvShoreName.setText(bean.getShopname());
            // The text is split around the first match. The plain parts and the key are
            // HTML-encoded so characters such as < are not read as markup, and the key is wrapped
            // in a red font tag. Example: shop "Blue Bar" with key "Bar" gives front "Blue ",
            // behind "" and "Bar" shown in red.
            if(bean.getShopname().contains(key)) {// 搜索关键字红色显示
                String front = bean.getShopname().substring(0, bean.getShopname().indexOf(key));
                String behind = bean.getShopname().substring(bean.getShopname().indexOf(key) + key.length());
                String key1 = "<font font-size="+"26px"+" color="+"#f04b36"+">"+TextUtils.htmlEncode(key)+"</font>";
                String namekey = TextUtils.htmlEncode(front) + key1 + TextUtils.htmlEncode(behind);
                holder.tvShoreName.setText(Html.fromHtml(namekey));
            }
        } else if(type == NEARFRIEND_TYPE) {
            holder.tvShoreName.setText(bean.getSignatures());
            // Same first-match marking as for the shop name, applied to the signature.
            if(bean.getSignatures().contains(key)) {// 搜索关键字红色显示
                String front = bean.getSignatures().substring(0, bean.getSignatures().indexOf(key));
                String behind = bean.getSignatures().substring(bean.getSignatures().indexOf(key) + key.length());
                String key1 = "<font font-size="+"26px"+" color="+"#f04b36"+">"+TextUtils.htmlEncode(key)+"</font>";
                String namekey = TextUtils.htmlEncode(front) + key1 + TextUtils.htmlEncode(behind);
                holder.tvShoreName.setText(Html.fromHtml(namekey));
            }
        }
        // The nickname is always set, marked when it contains the key and plain otherwise, so a
        // recycled row never keeps an old name.
        if(bean.getNickname().contains(key)) {// 搜索关键字红色显示
            String front = bean.getNickname().substring(0, bean.getNickname().indexOf(key));
            String behind = bean.getNickname().substring(bean.getNickname().indexOf(key) + key.length());
            String key1 = "<font font-size="+"26px"+" color="+"#f04b36"+">"+TextUtils.htmlEncode(key)+"</font>";
            String namekey = TextUtils.htmlEncode(front) + key1 + TextUtils.htmlEncode(behind);
            holder.tvName.setText(Html.fromHtml(namekey));
        } else {
            holder.tvName.setText(bean.getNickname());
        }
 
        // Sex 1 counts as male; any other value gets the female icon and the female age colour.
        boolean sex = (bean.getSex() == 1) ? true : false;
        holder.ivSex.setBackgroundResource(sex ? R.drawable.gender_male : R.drawable.gender_female);
        holder.tvAge.setText(bean.getAge() + "");
        holder.tvAge.setTextColor(sex ? context.getResources().getColor(R.color.text_male_color) : 
            context.getResources().getColor(R.color.text_female_color));
        holder.tvDistance.setText(bean.getDistance());
        
        String tagString = "";
        String tags[] = null;
        if(type == ARTIST_TYPE) {
        	tagString = bean.getShopjob();
            tags = tagString.split("--");
        } else if(type == NEARFRIEND_TYPE) {
        	tagString = bean.getTaste();
            tags = tagString.split("-");
        }
        
        // At most two tags are shown, or only one when the raw tag string is longer than 18
        // characters. Example: "chef--barber" (12 characters) splits into two tags and both are
        // shown, while a 20-character string shows only its first tag.
        int showCount = 2;
        if(tagString.length() > 18){
        	showCount = 1;
        }
        
         // Old tag views are removed before new ones are added, because the row may be recycled.
         // With no tag text the whole tag row is hidden.
         if(!"".equals(tagString)&&tags != null && tags.length >= 1) {
            holder.llTags.removeAllViews();
            int size = tags.length < showCount ? tags.length : showCount;
            
            for (int i = 0 ; i < size ; i++) {
            	String name = tags[i];
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each tag is a new wrap-content TextView with an 8 px right margin, 15 px side
                // padding and 10 sp text.
                params.setMargins(0, 0, 8, 0);
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                tv.setText(name);
                tv.setTextSize(10);
                tv.setPadding(15, 0, 15, 0);
                
                if(tagColor == SearchActivity.TAG_COLOR){
                	tv.setBackgroundResource(R.drawable.grey_background);
                	tv.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
                } else {
                	tv.setBackgroundResource(R.drawable.label_background);
                	tv.setTextColor(context.getResources().getColor(R.color.color_count));
                }
                
                holder.llTags.addView(tv);
            }
            
            holder.llTags.setVisibility(View.VISIBLE);
        } else {
            holder.llTags.setVisibility(View.GONE);
        }
    }
   
    
    // ViewHolder
    static class ViewHolder {
        
        /**
         * Row views are found once per inflated row and reused on every bind.
         */
        CornerImageView ivHeader;
        TextView tvName;
        ImageView ivSex;
        TextView tvAge;
        TextView tvDistance;
        LinearLayout llTags;
        TextView tvSign;
        TextView tvShoreName;
    }
}
