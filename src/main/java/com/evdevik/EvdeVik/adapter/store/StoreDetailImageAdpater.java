/*
 * Supplies one image cell per photo to a list-style view. The item list is replaced by setItems or
 * appended by addItems, and getCount and getItem read it. getView inflates a cell once, keeps its
 * image view in a holder set as the cell's tag, and on every call asks the shared HttpClient to
 * load the photo URL into that view.
 */
package com.evdevik.EvdeVik.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.store.PhotoEntity;
import com.evdevik.EvdeVik.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailImageAdpater extends BaseAdapter
{
    /**
     * Starts empty, so getCount is zero before any setItems call; setItems keeps the caller's list
     * itself, so a later addItems appends into that list.
     */
    private List<PhotoEntity> items=new ArrayList<>();
    private Context mContext;

    public StoreDetailImageAdpater(Context context){
        mContext = context;
    }

    public List<PhotoEntity> getItems()
    {
        return items;
    }

    public void setItems(List<PhotoEntity> items)
    {
        this.items = items;
    }

    public void addItems(List<PhotoEntity> entitys){
        items.addAll(entitys);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id zero.
        return 0;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent)
    {
        View content = contentView;
        if (content == null)
        {
            // Inflated with no parent, so the cell is created without layout params from the list.
            content = LayoutInflater.from(mContext).inflate(R.layout.item_store_image, null);
            TagHolder tag =new TagHolder();
            content.setTag(tag);

            tag.shopImage = (ImageView)content.findViewById(R.id.store_image);
        }
        TagHolder tag = (TagHolder)content.getTag();
        PhotoEntity entity=items.get(index);
        // Runs for recycled cells as well, so a reused view is given the photo of its new
        // position.
        HttpClient.getInstance(mContext).loadImage(tag.shopImage,entity.getPhotourl(), 0, 0);
        return content;
    }

    public class TagHolder{
        ImageView shopImage;
    }

}
