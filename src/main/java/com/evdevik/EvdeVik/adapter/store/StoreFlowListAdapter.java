/*
 * Renders store summaries as list rows. The list passed to the constructor is held as is, and its
 * size drives getCount. getView inflates a row once and caches its child views in a ViewHolder set
 * as the row's tag. showData then fills that holder from the bean on every call, recycled rows
 * included, and handles name truncation, the card-count visibility switch and the logo load.
 */
package com.evdevik.EvdeVik.adapter.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class StoreFlowListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's own list, not a copy, so getCount and getView see any later changes the caller
     * makes to it.
     */
    private List<StoreDetailEntity> dataList;

    public StoreFlowListAdapter(Context context, List<StoreDetailEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public StoreDetailEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row position, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            // Inflated with no parent, so the row gets no layout params from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_flow,null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_iamge);
            viewHolder.ivCard = (ImageView) convertView.findViewById(R.id.card_image);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.store_distance);
            viewHolder.storeAddr = (TextView) convertView.findViewById(R.id.store_addr);
            viewHolder.storeCount = (TextView) convertView.findViewById(R.id.store_count);
            viewHolder.tvZhekou = (TextView) convertView.findViewById(R.id.tv_zhekou);
            viewHolder.storeName = (TextView) convertView.findViewById(R.id.store_name);
            viewHolder.vLine=convertView.findViewById(R.id.line);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Position must be within dataList; getItem and getView both index it directly.
        StoreDetailEntity bean=dataList.get(position);
        showData(bean,viewHolder);
        return convertView;
    }

    /**
     * 加载数据
     * @param bean
     * @param viewHolder
     */
    private void showData(StoreDetailEntity bean,ViewHolder viewHolder){
        String mShopName="";
        // Names of 12 or more characters become their first 12 plus "...": a 15-character name
        // shows 12 characters and "...", and a name of exactly 12 also gets "..." because
        // substring(0,12) is the whole name.
        if(bean.getShopname().toCharArray().length >= 12){
            mShopName=bean.getShopname().substring(0,12)+"...";
        }else {
            mShopName=bean.getShopname();
        }
        viewHolder.storeName.setText(mShopName);
        viewHolder.distance.setText(bean.getDistance());
        viewHolder.storeAddr.setText(bean.getShopaddress());
        // With zero share cards, the card icon, count, discount label and divider are hidden. The
        // else branch sets all four visible again because a recycled row may still have them
        // hidden from an earlier bean.
        if (bean.getSharecardcount() == 0) {
            viewHolder.ivCard.setVisibility(View.GONE);
            viewHolder.storeCount.setVisibility(View.GONE);
            viewHolder.tvZhekou.setVisibility(View.GONE);
            viewHolder.vLine.setVisibility(View.GONE);
        }else {
            viewHolder.vLine.setVisibility(View.VISIBLE);
            viewHolder.ivCard.setVisibility(View.VISIBLE);
            viewHolder.tvZhekou.setVisibility(View.VISIBLE);
            viewHolder.storeCount.setVisibility(View.VISIBLE);
            // For example, a count of 3 shows as "3张".
            viewHolder.storeCount.setText(bean.getSharecardcount()+"张");
        }
        // Called on every bind, so a recycled row's logo is replaced by the current store's.
        ImageLoaderUtil.loadImage(viewHolder.headImage,bean.getShoppurl(),R.drawable.shop_loading,R.drawable.shop_loading);

    }
    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        ImageView headImage,ivCard;
        TextView distance,storeAddr,storeCount,tvZhekou,storeName;
        View vLine;
    }
}
