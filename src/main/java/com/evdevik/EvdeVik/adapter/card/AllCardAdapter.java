/*
 * Binds CardBean entries into the item_info_list layout and wires taps in each row to counting
 * requests made through manager singletons before navigating. getView recycles rows through a
 * ViewHolder in the view tag and calls showData. showData fills the text, applies any praise state
 * cached in the application's cardIsUpvote map and attaches the click listeners. Taps on the shop
 * name, the praise count, the avatar, or the whole row when setStore(true) was called each send a
 * request and show loading UI until the callback arrives. A successful browse count on a card
 * opens DetailActivity, and one on a user opens UserDetailActivity.
 */
package com.evdevik.EvdeVik.adapter.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.detail.DetailActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.List;

public class AllCardAdapter extends BaseAdapter{
    
    private BaseActivity context;

    private List<CardBean> dataList ;
    /**
     * When true, getView adds a row click that counts a card view and then opens the card's detail
     * screen. It is set through setStore and takes effect for rows bound afterwards.
     */
    private boolean isStore = false;
    private boolean isAll = false;
    
    public AllCardAdapter(BaseActivity context,List<CardBean> dataList,boolean isAll)
    {
        this.context = context;
        this.dataList = dataList;
        this.isAll = isAll;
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

        ViewHolder holder;
        // Views are looked up only when a row is first inflated. Recycled rows reuse the stored
        // holder, so showData has to reset every field it uses.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_list, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView)convertView.findViewById(R.id.iv_head); 
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name); 
            holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
            holder.ivContellation = (ImageView) convertView.findViewById(R.id.iv_constellation);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvSign = (TextView) convertView.findViewById(R.id.tv_sign);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gvDynamic = (NoScrollGridView) convertView.findViewById(R.id.gv_show);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvRead = (TextView) convertView.findViewById(R.id.tv_read);
            holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.parentTag = (LinearLayout) convertView.findViewById(R.id.layout_tag);
            holder.tvTagType = (TextView) convertView.findViewById(R.id.tv_tag_type);
            convertView.setTag(holder);
            
          
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
                  
        final CardBean bean =  dataList.get(position);
        
        
        showData(bean, holder);
        
        // The listener captures the bean at this position, which is why it is attached again on
        // every bind.
        if(isStore){
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    countBrowseCard(bean);
                }
            });
        }
        
        
        return convertView;
    }
    
    public void setStore(boolean isStore){
        this.isStore = isStore;
    }

    private void showData(final CardBean bean, ViewHolder holder) {
        
        
        holder.tvName.setText( bean.getNickname());
        
        holder.tvAge.setText(bean.getAge()+ "");
        // Sex 0 selects the female icon and age background; any other value selects the male ones.
        holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex()==0 ? 
                R.drawable.ic_female : R.drawable.ic_male, 0, 0, 0);
        holder.tvAge.setCompoundDrawablePadding(4);
        holder.tvAge.setBackgroundResource(bean.getSex()==0 ? R.drawable.bg_age_female : R.drawable.bg_age_male);
        
        holder.tvTagType.setText("可用门店:");
        
        holder.tvSign.setText(bean.getShopname());
        // The shop name is drawn in opaque orange, ARGB 0xFFF08300.
        holder.tvSign.setTextColor(0xFFF08300);
        holder.tvSign.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Taps are ignored while the activity is already loading, so repeated taps do not
                // stack requests. The loading state is cleared in the callback whatever the
                // result, and only a failure shows a toast.
                if(!context.isLoading()){
                    context.showLoading();
                    StoreDetailInfoManager.getInstance(context).countBrowse(bean.getShopid(), new BaseManager.OnBrowseResponse() {
                        
                        @Override
                        public void onResult(boolean isSuccess) {
                            context.cancelLoading();
                            if(!isSuccess){
                                context.showToast("网络异常");
                            }
                            
                        }
                    });
                    
                }
            }
        });
        
        holder.tvContent.setText(bean.getCardcontent());
        
        // The application-wide cardIsUpvote map, keyed by share id, holds praise state. When it
        // has an entry for this card, that entry's count and upvote flag overwrite the bean's
        // values before display.
        CardBean tempBean = context.getXHApplication().cardIsUpvote.get(bean.getShareid());
        
        if(tempBean!=null){
            bean.setPraisecount(tempBean.getPraisecount());
            bean.setIsUpvote(tempBean.getIsUpvote());
        }
        
       // An upvote flag of "1" means praised. The icon, and the action type chosen on tap, both
       // come from this value as captured at bind time.
       final boolean isPraise =  bean.getIsUpvote().equals("1");
        
       holder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(isPraise?
               R.drawable.zan : R.drawable.zan_default, 0, 0, 0);
        holder.tvPraise.setCompoundDrawablePadding(2);
        holder.tvPraise.setText(bean.getPraisecount());
        
        holder.tvPraise.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CountActionManager manager = CountActionManager.getInstance(context);

                // 未点赞时才可点赞
                if (!"1".equals(bean.getIsUpvote())) {
                    // Share types "1" and "2" both map to target type 1; any other value is sent
                    // as -1.
                    int sharetype = -1;
                    if ("1".equals(bean.getSharetype())) {
                        sharetype = 1;
                    } else if ("2".equals(bean.getSharetype())) {
                        sharetype = 1;
                    }
                    // The dialog opens before the request and is cancelled in the callback whether
                    // or not the request succeeded.
                    context.loadingDialog.show();
                    manager.countAction(CountActionManager.COUNT_TYPE_PRAISE, isPraise ? CountActionManager.ACTION_TYPE_CANCEL_PRAISE : CountActionManager.ACITON_TYPE_PRAISE, 
                            context.getAccount().getUserId(),
                            bean.getShareid(), sharetype,
                            new CountActionManager.OnCountActionResultListener() {

                                @Override
                                public void onCountActionResult(boolean isSucces,
                                        String errMsg, Object obj) {
                                    // On success the returned object is taken as the new count
                                    // string and the flag is flipped from the captured value.
                                    // notifyDataSetChanged then rebinds the rows. Example:
                                    // captured flag "0" and reply "5" give flag "1" and count "5".
                                    if (isSucces) {
                                        String count = (String) obj;
                                        bean.setIsUpvote(isPraise?"0" :"1");
                                        bean.setPraisecount(count);
                                        notifyDataSetChanged();
                                    }

                                    context.loadingDialog.cancel();
                                }
                            });
                }
            
            }
        });
        
        holder.tvRead.setText(bean.getViewcount());
       
        // The date is formatted by DateUtils.getDataStr, and the tag row is always hidden in this
        // list.
        holder.tvTime.setText(DateUtils.getDataStr(bean.getDate()));
        holder.parentTag.setVisibility(View.GONE);
        
        // Avatar loads use a sex-specific default as both placeholder and error image: 1 is male
        // and 0 is female. Any other value starts no load.
        if(bean.getSex()==1){
            HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(), 
            		R.drawable.male_default, R.drawable.male_default);
        }
        
        if(bean.getSex()==0){
            HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(), 
          	      R.drawable.female_default, R.drawable.female_default);
        }
        
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                countBrowse(bean);
            }
        });
        
        
        // A new grid adapter is built on every bind from the card's photo URL list.
        GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(context, bean.getPhotourllist());
        holder.gvDynamic.setAdapter(adapter);
    }
    
    /**
     * Counts a card view on the share id with target type 1. The dialog is dismissed as soon as
     * the reply arrives. Only on success is the returned count stored as the view count and the
     * detail screen opened, so that screen receives the updated count.
     */
    private void countBrowseCard(final CardBean bean) {
        
        context.loadingDialog.show();
        CountActionManager.getInstance(context).countAction(CountActionManager.COUNT_TYPE_BROWSE, CountActionManager.ACTION_TYPE_BROWSE_DETAIL, 
                context.getAccount().getUserId(), bean.getShareid(), 1,
                new CountActionManager.OnCountActionResultListener() {
                    
                    @Override
                    public void onCountActionResult(boolean isSucces, String errorMsg,
                            Object obj) {
                        context.loadingDialog.dismiss();
                        if(isSucces){
                            String count = (String)obj;
                            bean.setViewcount(count);
                            gotoCardDetailActivity(bean);
                        }
                        
                    }
                });
        
        
    }
    
    /**
     * Intent.putExtra needs the bean to be Serializable or Parcelable. DetailActivity receives it
     * under "data", with FLAG_SHARE_CARD under "flag".
     */
    private void gotoCardDetailActivity(CardBean bean) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("flag", DetailActivity.FLAG_SHARE_CARD);
        intent.putExtra("data", bean);
        context.startActivity(intent);
        
    }


    /**
     * Unlike countBrowseCard, this counts a visit to the card's author, keyed by user id with
     * TARGET_TYPE_VISIT_OR_SHIELD. On success it opens UserDetailActivity with that id as
     * "user_id"; on failure it only closes the dialog.
     */
    private void countBrowse(final CardBean bean) {
                
        context.loadingDialog.show();
        CountActionManager.getInstance(context).countAction(CountActionManager.COUNT_TYPE_BROWSE, CountActionManager.ACTION_TYPE_BROWSE_DETAIL, 
                context.getAccount().getUserId(), bean.getUserid(), CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD,
                new CountActionManager.OnCountActionResultListener() {
                    
                    @Override
                    public void onCountActionResult(boolean isSucces, String errorMsg,
                            Object object) {
                        context.loadingDialog.dismiss();
                        if(isSucces){
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("user_id", bean.getUserid());
                            context.startActivity(intent);
                            
                        }
                        
                    }
                });
    }

    /**
     * Row views are looked up once at inflation and kept in the view tag.
     */
    class ViewHolder{
        
        ImageView ivHead ; 
        TextView tvName ; 
        TextView tvAge ;
        ImageView ivContellation;
        TextView tvTagType;
        TextView tvDistance ; 
        TextView tvSign;
        TextView tvContent;
        NoScrollGridView gvDynamic ;
        TextView tvTime ; 
        TextView tvRead ; 
        TextView tvPraise ; 
        LinearLayout parentTag;
    }
    
}
