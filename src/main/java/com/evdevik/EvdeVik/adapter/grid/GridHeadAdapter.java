/*
 * Supplies a grid with one rounded image per user in the list. Each image loads that user's head
 * picture over HTTP. A tap reports a browse of that user through the user manager, but only when
 * the activity is not already in its loading state. The list is held as given and indexed directly
 * by position.
 */
package com.evdevik.EvdeVik.adapter.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevik.EvdeVik.entity.user.SimpleUserBean;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.util.List;

public class GridHeadAdapter extends BaseAdapter {


    private BaseActivity context;
    private List<SimpleUserBean> urlList;

    public GridHeadAdapter(BaseActivity context, List<SimpleUserBean> urlList) {
        this.context = context;
        this.urlList = urlList;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return urlList == null ? 0 : urlList.size();
    }

    @Override
    public Object getItem(int position) {
        return urlList == null ? null : urlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new image view is built on every call. No recycled view can
        // carry a previous user's image or click listener.
        CornerImageView ivPhoto = new CornerImageView(context);

        // Passes 0 for both extra loader arguments, where the photo grid adapter passes its
        // configurable default icon.
        HttpClient.getInstance(context).loadImage(ivPhoto, urlList.get(position).getHeadurl(), 0, 0);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user id is read from the list when the tap happens, not when the view was
                // built.
                final String userid = urlList.get(position).getUserid();
                // The browse request goes out only while the activity is not loading, so repeated
                // taps during a request send nothing. The callback clears the loading state
                // whether the request succeeded or failed.
                if (!context.isLoading()) {
                    UserManager.getInstance(context)
                            .countBrowse(userid, new BaseManager.OnBrowseResponse() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    context.cancelLoading();
                                }
                            });
                }
            }
        });


        return ivPhoto;
    }

}
