/*
 * Shows a user's photos as a four-column grid of square images, paged through PhotoManager with a
 * pull-to-refresh grid. Both the first load and the pull callbacks call getPhoto with the user id
 * and the cursor fromno; onDataResponse appends each page to mItems and stores the next cursor. A
 * cursor of "-1" marks a first-page request, so its answer replaces the list instead of appending.
 * Tapping a cell opens GalleryActivity with the whole list and the tapped position.
 */
package com.evdevik.EvdeVik.ui.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.model.user.PhotoManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.album.GalleryActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class PhotoActivity extends ActionBarActivity implements PhotoManager.OnDataResponseListener {
    private PullToRefreshGridView pullToRefreshGridView;
    private GridAdapter adapter;
    private PhotoManager pm;
    private int imageWidth;
    private String userid;
    /**
     * Paging cursor; "-1" means the first page and is also the signal in onDataResponse to clear
     * the list before adding.
     */
    private String fromno = "-1";
    /**
     * Backing list for GridAdapter and the list handed to the gallery, so they always match.
     */
    private List<PhotoUrlBean> mItems = new ArrayList<>();
    private RelativeLayout noMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        pm = PhotoManager.getInstance(this);
        userid = getIntent().getStringExtra("userid");
        initView();
    }

    private void initView() {
        setActionBarTitle("我的相册");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        float margin = getResources().getDimension(R.dimen.dp_to_px);
        // Cell side in pixels: width minus 22 margin units and three spans of 7 units, shared by
        // four columns. Example: width 1080 and margin 3 give (1080 - 66 - 63) / 4 = 237.75,
        // truncated to 237.
        imageWidth = (int) ((width - 22 * margin - 7 * margin * 3) / 4f);

        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
        noMessage = (RelativeLayout) findViewById(R.id.no_message);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down resets the cursor so the answer replaces the grid with the first page.
                fromno = "-1";
                pm.getPhoto(userid, fromno, PhotoActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up sends the stored cursor to fetch the page after the last one received.
                pm.getPhoto(userid, fromno, PhotoActivity.this);
            }

        });
        adapter = new GridAdapter();
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoActivity.this, GalleryActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("position", position);
                // Passes the whole list so the gallery can page through every photo starting at
                // the tapped position; mItems is an ArrayList, which is Serializable.
                intent.putExtra("data", (Serializable) mItems);
                startActivity(intent);
            }
        });

        // First load, sent with fromno still "-1".
        pm.getPhoto(userid, fromno, this);
    }

    @Override
    public void onDataResponse(List<PhotoUrlBean> beans, String rsFromno) {
        if (beans != null) {
            // fromno still holds the cursor this request was sent with, so "-1" here means a
            // first-page answer that must replace the old items.
            if ("-1".equals(fromno)) {
                mItems.clear();
            }
            mItems.addAll(beans);

            adapter.notifyDataSetChanged();
            // Shows the empty message only when no photo is loaded at all, and hides it otherwise.
            if (adapter.getCount() == 0 && mItems.size() == 0) {
                noMessage.setVisibility(View.VISIBLE);
            } else {
                noMessage.setVisibility(View.GONE);
            }
            // Updated only on success, so after a failed request the next one retries the same
            // page.
            fromno = rsFromno;
        }
        // Ends the pull indicator on both success and failure; a null answer leaves the grid as it
        // was.
        pullToRefreshGridView.onRefreshComplete();
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are never used, so every item returns 0.
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup grup) {
            // Creates a cell only when the grid has none to recycle; each new one is a square of
            // imageWidth, center-cropped.
            if (convertView == null) {
                CornerImageView image = new CornerImageView(PhotoActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView = image;
            }
            PhotoUrlBean entity = mItems.get(index);
            // Loads the image on every bind, so a recycled cell shows the photo for its new index.
            HttpClient.getInstance(PhotoActivity.this).loadImage((ImageView) convertView, entity.getPhotourl(), 0, 0);
            return convertView;
        }

    }
}
