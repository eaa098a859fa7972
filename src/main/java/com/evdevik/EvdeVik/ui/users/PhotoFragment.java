/*
 * Shows a grid of visitors for the shop named by the UserData passed in the "data" argument. The
 * request to searchShopVisit is made when the fragment first becomes visible or on reload, and
 * each user in the answer is turned into a VisitorBean holding only the head image URL and user
 * id. The grid's adapter doubles as the "already loaded" marker: it is set only after a successful
 * answer. Tapping a visitor sends a browse count for that user.
 */
package com.evdevik.EvdeVik.ui.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridVisitorAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.entity.user.VisitorBean;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment {
    private NoScrollGridView gridView;
    private UserData transBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Takes the user whose shop id is used for the visitor query.
            transBean = (UserData) getArguments().getSerializable("data");
        }
        if (transBean == null) {
            // Falls back to an empty UserData so transBean is never null when requestData reads
            // its shop id.
            transBean = new UserData();
        }
    }



    @Override
    protected void onFragmentVisiable() {
        super.onFragmentVisiable();
        // A null adapter means no successful load yet, so this also retries after a failure;
        // gridView is found in initView, which must run before the fragment becomes visible.
        if (gridView.getAdapter() == null) {
            requestData();
        }
    }

    private void initView(View view) {
        gridView = (NoScrollGridView) view.findViewById(R.id.gv_page_visitor);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The grid holds VisitorBean items built in requestData, so the cast matches.
                VisitorBean bean = (VisitorBean) parent.getItemAtPosition(position);
                if (!isLoading()) {
                    showLoading();
                    UserManager.getInstance(getContext()).countBrowse(bean.getUserid(), new BaseManager.OnBrowseResponse() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (!isSuccess) {
                                // Shows an error toast on failure, while cancelLoading below
                                // closes the dialog in every case.
                                showToast("访问失败");
                            }
                            cancelLoading();
                        }
                    });
                }
            }
        });
    }

    private void requestData() {
        // Skips the request while another load is running, so visibility and reload cannot send it
        // twice.
        if (!isLoading()) {
            loading();
            UserManager.getInstance(getActivity()).searchShopVisit(transBean.getShopid(), "3", "1", "-1", "1",
                    new UserManager.OnDataResponseListener() {
                        @Override
                        public void onResponesResult(List<UserData> items, String fromno) {
                            if (items != null) {
                                List<VisitorBean> urlBean = new ArrayList<VisitorBean>();
                                // Copies only the head image URL and user id of each user, which
                                // is all the grid and click handler read.
                                for (UserData bean : items) {
                                    VisitorBean urlData = new VisitorBean();
                                    urlData.setSimphotourl(bean.getHeadurl());
                                    urlData.setUserid(bean.getUserid());
                                    urlBean.add(urlData);
                                }
                                GridVisitorAdapter adapter = new GridVisitorAdapter(getActivity(), urlBean);
                                // A new adapter replaces the old one on each successful load.
                                gridView.setAdapter(adapter);
                                loadingOk();
                            } else {
                                // A null list means the request failed; the adapter stays unset,
                                // so the next visibility tries again.
                                loadfail();
                            }
                        }
                    });
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_head_image, null);
        initView(view);
        return view;
    }

    @Override
    protected void reloading() {
        // Retries the visitor request, subject to the same isLoading guard.
        requestData();
    }

}
