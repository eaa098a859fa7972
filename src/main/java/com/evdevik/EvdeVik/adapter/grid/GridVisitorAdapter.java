/*
 * Shows each visitor's small photo as a square image in a grid, loaded through HttpClient. The
 * views are plain ImageViews made in code and reused. Taps are left to the hosting grid.
 */
package com.evdevik.EvdeVik.adapter.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.user.VisitorBean;
import com.evdevik.EvdeVik.net.HttpClient;

import java.util.List;

/**
 * 访客头像网格。点击由所在页面的 OnItemClickListener 处理（getItem 返回 VisitorBean）。
 */
public class GridVisitorAdapter extends BaseAdapter {

    private Context context;
    private List<VisitorBean> dataList;

    public GridVisitorAdapter(Context context, List<VisitorBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the VisitorBean itself, so a click listener can read the visitor at the tapped
        // position.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ivPhoto = (ImageView) convertView;
        if (ivPhoto == null) {
            ivPhoto = new ImageView(context);
            // Converts 50 dp to pixels, rounded down by the cast.
            int size = (int) (50 * context.getResources().getDisplayMetrics().density);
            ivPhoto.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loading starts on every bind, so a reused view is pointed at the current position's URL.
        // user_defult is passed for both drawable arguments.
        HttpClient.getInstance(context).loadImage(ivPhoto, dataList.get(position).getSimphotourl(),
                R.drawable.user_defult, R.drawable.user_defult);
        return ivPhoto;
    }
}
