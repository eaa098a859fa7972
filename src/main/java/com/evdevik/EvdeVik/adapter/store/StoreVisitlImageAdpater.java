/*
 * Shows visitor avatars as clickable cells. Each bind puts the row's UserData on the image view's
 * tag. A click reads that tag, records a browse through CountActionManager, and opens
 * UserDetailActivity for that user only after the count succeeds. The constructor takes a
 * BaseActivity because countBrowse uses its loadingDialog, getAccount and startActivity.
 */
package com.evdevik.EvdeVik.adapter.store;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreVisitlImageAdpater extends BaseAdapter {
    private List<UserData> items=new ArrayList<>();
    private BaseActivity mContext;

    public StoreVisitlImageAdpater(BaseActivity context){
        mContext = context;
    }

    public List<UserData> getItems()
    {
        return items;
    }

    public void setItems(List<UserData> items)
    {
        this.items = items;
    }

    public void addItems(List<UserData> entitys){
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
        return 0;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent)
    {
        View content = contentView;
        if (content == null)
        {
            content = LayoutInflater.from(mContext).inflate(R.layout.item_head_image, null);
            TagHolder tag =new TagHolder();
            content.setTag(tag);

            tag.shopImage = (ImageView)content.findViewById(R.id.store_image);
            // Attached once per inflated cell. It reads the user from the view's tag, not from a
            // captured position, so a recycled cell opens whichever user was bound to it last.
            tag.shopImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserData entity = (UserData) v.getTag();
                    countBrowse(entity.getUserid());
                }
            });
        }
        TagHolder tag = (TagHolder)content.getTag();
        UserData entity=items.get(index);
        // Must run on every bind, recycled or not, because the click listener depends on this tag.
        tag.shopImage.setTag(entity);
        HttpClient.getInstance(mContext).loadImage(tag.shopImage,entity.getHeadurl(), 0, 0);
        return content;
    }

    /**
     * Shows the loading dialog, then sends a browse-detail action from the logged-in user to the
     * tapped user. The callback dismisses the dialog whatever the result, and when isSucces is
     * false no screen is opened.
     */
    private void countBrowse(final String userid) {
        mContext.loadingDialog.show();
        CountActionManager.getInstance(mContext).countAction(CountActionManager.COUNT_TYPE_BROWSE, CountActionManager.ACTION_TYPE_BROWSE_DETAIL, mContext.getAccount().getUserId(), userid, CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD, new CountActionManager.OnCountActionResultListener() {
            @Override
            public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
                mContext.loadingDialog.dismiss();
                if (isSucces) {
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    intent.putExtra("user_id", userid);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public class TagHolder{
        ImageView shopImage;
    }

}
