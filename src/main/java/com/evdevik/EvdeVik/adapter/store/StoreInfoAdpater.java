/*
 * Binds store search results to rows showing average price, up to two type tags, distance, name
 * and address. The current key is wrapped in a red font tag in the name and address and rendered
 * through Html.fromHtml. setKey and setTagColor store state that every later getView reads.
 * getView inflates a row once, caches its views in a ViewHolder, and rebinds every field on each
 * call.
 */
package com.evdevik.EvdeVik.adapter.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.search.SearchActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoAdpater extends BaseAdapter {
    private List<StoreDetailEntity> items = new ArrayList<StoreDetailEntity>();
    private Context mContext;
    private String key = "";
    /**
     * getView compares this with SearchActivity.TAG_COLOR to choose grey tag styling; any other
     * value, including the default zero, gives label styling.
     */
    private int tagColor;

    public StoreInfoAdpater(Context context) {
        mContext = context;
    }

    public List<StoreDetailEntity> getItems() {
        return items;
    }
    public void setKey(String key) {
        this.key = key;
    }

    public void setItems(List<StoreDetailEntity> items) {
        this.items = items;
    }
    public void setTagColor(int color){
        tagColor=color;
    }

    public void addItems(List<StoreDetailEntity> entitys) {
        items.addAll(entitys);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id zero.
        return 0;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int index, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(contentView == null){
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_store_info, null);
            viewHolder.ivStorePhoto = (CornerImageView) contentView.findViewById(R.id.iv_photo);
            viewHolder.tvMoney = (TextView) contentView.findViewById(R.id.tv_price);
            viewHolder.tvAddress = (TextView) contentView.findViewById(R.id.tv_address);
            viewHolder.tvDistance = (TextView) contentView.findViewById(R.id.tv_distance);
            viewHolder.tvName = (TextView) contentView.findViewById(R.id.tv_storeName);
            viewHolder.llTags = (LinearLayout) contentView.findViewById(R.id.layout_tag);

            contentView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) contentView.getTag();
        }

        StoreDetailEntity bean = items.get(index);
        // A price of "0" is made INVISIBLE, not GONE, so its space stays and the row layout does
        // not shift. Any other value shows as, for example, "人均￥35" for "35".
        if(bean.getMoney().equals("0")){
            viewHolder.tvMoney.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tvMoney.setVisibility(View.VISIBLE);
            viewHolder.tvMoney.setText("人均￥"+bean.getMoney());
        }

        String tag = bean.getShoptype();
        // Splits the type on "-": "A-B-C" gives three tags, of which the loop below shows only the
        // first two.
        String[] tags = tag.split("-");
 
        if(!"".equals(tag) && tags!=null && tags.length >=1){
        	viewHolder.llTags.setVisibility(View.VISIBLE);
        	// A recycled row still holds the previous bean's tag views, so it is cleared first;
        	// otherwise tags would pile up across binds.
        	viewHolder.llTags.removeAllViews();
        	
            // Caps the tags at two: one tag shows one, and three or more show two.
            for(int i=0;i<(tags.length<2?tags.length:2);i++){
                String s = tags[i];
            	TextView tv=new TextView(mContext);
            	LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            	// setMargins and setPadding take pixels here, while setTextSize(10) uses the
            	// default sp unit.
            	lp.setMargins(0, 0, 8, 0);
            	tv.setLayoutParams(lp);
            	tv.setGravity(Gravity.CENTER);
            	tv.setText(s);
            	tv.setTextSize(10);
            	tv.setPadding(15, 0, 15, 0);
            	// The same test runs for each tag, so both tags on a row always share one style.
            	if(tagColor==SearchActivity.TAG_COLOR){
            		tv.setBackgroundResource(R.drawable.grey_background);
                	tv.setTextColor(mContext.getResources().getColor(R.color.text_qi_ba));
            	}else{
            		tv.setBackgroundResource(R.drawable.label_background);
                	tv.setTextColor(mContext.getResources().getColor(R.color.color_count));
            	}
            	viewHolder.llTags.addView(tv);
            }
        }else{
            viewHolder.llTags.setVisibility(View.GONE);
        }

        viewHolder.tvDistance.setText(bean.getDistance());
        String name = bean.getShopname();
        // Names longer than 10 characters are cut to 10 plus "..." before highlighting, so an
        // 11-character name shows 10 characters and "...". A key that crossed the cut is then no
        // longer found.
        if(name.toCharArray().length>10){
        	name = name.substring(0,10)+"...";
        }
        // Only the first match is highlighted: s1 is the text before it and s2 the text after. For
        // "Sunny Cafe" with key "Cafe", the name becomes "Sunny " plus "Cafe" in a red font tag,
        // with an empty s2.
        if (name.contains(key)) {
            String s1 = name.substring(0, name.indexOf(key));
            String s2 = name.substring(name.indexOf(key)
                    + key.length());
            String name1 = s1
                    + "<font font-size=" + "26px"
                    + " color=" + "#f04b36" + ">" + key
                    + "</font>" + s2;
            viewHolder.tvName.setText(Html.fromHtml(name1));
        }else{
        	viewHolder.tvName.setText(name);
        }
        //加载图片
        HttpClient.getInstance(mContext).loadImage(viewHolder.ivStorePhoto, bean.getShoppurl(), R.drawable.defult190, R.drawable.defult190);
        // The address gets the same first-match highlighting, but it is never truncated.
        if (bean.getShopaddress().contains(key)) {
            String s1 = bean.getShopaddress().substring(0,
                    bean.getShopaddress().indexOf(key));
            String s2 = bean.getShopaddress()
                    .substring(
                            bean.getShopaddress().indexOf(key)
                                    + key.length());
            String name1 = s1
                    + "<font font-size=" + "26px"
                    + " color=" + "#f04b36" + ">" + key
                    + "</font>" + s2;
            viewHolder.tvAddress.setText(Html.fromHtml(name1));
        }else{
        	viewHolder.tvAddress.setText(bean.getShopaddress());
        }

        return contentView;
    }

    /**
     * Holds each row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder{
        CornerImageView ivStorePhoto;
        TextView iv_photo,tvName,tvMoney,tvDistance,tvAddress;
        LinearLayout llTags;
    }
}
