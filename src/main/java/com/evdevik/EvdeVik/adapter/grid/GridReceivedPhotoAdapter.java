/*
 * Shows up to nine photos from a list of photo URLs as grid cells. Each cell is loaded over HTTP
 * with a settable default icon. A tap opens the gallery at the tapped index and passes the whole
 * list. The scale type picks the cell class: with none set, the cell is a rounded view cropped to
 * the centre; otherwise it is a square view using the given scale type. The icon and scale type
 * setters affect only cells built after they are called.
 */
package com.evdevik.EvdeVik.adapter.grid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.album.GalleryActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.widget.SquareImageView;

import java.io.Serializable;
import java.util.List;

public class GridReceivedPhotoAdapter extends BaseAdapter {


    private Activity context;
    private List<PhotoUrlBean> urlList;
    /**
     * Drawable id given to the image loader in both of its extra slots. It stays 0 until
     * setDefaultIcon is called.
     */
    private int defaultIcon;
    /**
     * Null selects the rounded, centre-cropped cell in getView.
     */
    private ImageView.ScaleType type;

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public GridReceivedPhotoAdapter(Activity context, List<PhotoUrlBean> urlList) {
        this.context = context;
        this.urlList = urlList;
    }
    public GridReceivedPhotoAdapter(Activity context, List<PhotoUrlBean> urlList,ImageView.ScaleType type) {
        this.context = context;
        this.urlList = urlList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Caps the count at nine: a list of 12 photos shows 9 cells, a list of 4 shows 4, and a
        // null list shows none.
        return urlList == null ? 0 : urlList.size() < 9 ? urlList.size() : 9;
    }

    @Override
    public Object getItem(int position) {
        return urlList == null ? null : urlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends only when a list exists. This method does not notify the adapter, so the grid keeps
     * its old cells until the caller does. Entries past the ninth are stored but not shown.
     */
    public void addItem(PhotoUrlBean bean) {
        if (urlList != null)
            urlList.add(bean);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView ivPhoto;
        if(type == null) {
            ivPhoto = new CornerImageView(context);
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ivPhoto = new SquareImageView(context);
            ivPhoto.setScaleType(type);
        }

        HttpClient.getInstance(context).loadImage(ivPhoto, urlList.get(position).getPhotourl()
                ,defaultIcon,defaultIcon);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryActivity.class);
                // The gallery receives the tapped index, a source value of 2 and the full list,
                // including any entries beyond the nine shown.
                intent.putExtra("position", position);
                intent.putExtra("from", 2);
                // The cast requires the list passed in to implement Serializable; otherwise the
                // tap throws ClassCastException before the gallery starts.
                intent.putExtra("data", (Serializable) urlList);
                context.startActivity(intent);


            }
        });


        return ivPhoto;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setType(ImageView.ScaleType type) {
        this.type = type;
    }
}
