/*
 * Shows the users who viewed an item as circular avatars. Each avatar is cropped to the centre and
 * loaded with the default user drawable for both of the loader's extra slots. A tap reports a
 * browse of that user through the user manager when the activity is not already loading, and
 * clears the loading state when the request returns. Setting the flag limits the grid to the first
 * six users of the list.
 */
package com.evdevik.EvdeVik.adapter.lighthouse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.user.SimpleUserBean;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.util.List;

public class AccessHeadAdapter extends BaseAdapter {

    private List<SimpleUserBean> dataList;
    private BaseActivity context;
    /**
     * When true, getCount limits the grid to six avatars.
     */
    private boolean flag;
    private  String viewCount = "";
    private TextView mReadCounter;//阅读量

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public AccessHeadAdapter(BaseActivity context, List<SimpleUserBean> dataList, boolean flag) {
        this.context = context;
        this.dataList = dataList;
        this.flag = flag;
    }
    private int NORMAL_TYPE = 1;
    private int SPECIAL_TYPE = 2;

    @Override
    public int getCount() {
        // With the flag set, 10 users show 6 and 4 users show 4; without it, every entry shows.
        // The list must not be null, because size() is called on it directly.
        return flag && dataList.size() >= 6 ? 6 : dataList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh circular view is created on each call instead of reusing convertView. Each cell
        // therefore starts its own image load and gets its own listener.
        CornerImageView ivPhoto = new CornerImageView(context);
        ivPhoto.setIsCircle(true);
        ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        HttpClient.getInstance(context).
                loadImage(ivPhoto, dataList.get(position).getHeadurl(), R.drawable.user_defult, R.drawable.user_defult);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is looked up at tap time, so the reported id comes from the list as it
                // is then.
                final SimpleUserBean bean = dataList.get(position);
                // The guard skips taps made while the activity is loading. The callback clears
                // loading regardless of whether the request succeeded.
                if (!context.isLoading()) {
                    UserManager.getInstance(context)
                            .countBrowse(bean.getUserid(), new BaseManager.OnBrowseResponse() {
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

    static class ViewHolder {
        ImageView headerList;
    }
}
