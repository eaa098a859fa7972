/*
 * Shows one user's dynamic posts in a vertical list that loads page by page. The user arrives as
 * the serialized "data" argument. Each request sends the paging cursor in currentfromno, starting
 * at "-1", to DynamicManager, and the reply either replaces or extends beanList, which the adapter
 * reads directly. The first request runs when the fragment becomes visible, later ones come from
 * the adapter's load-more callback or from reloading, and tapping an item opens its detail screen.
 */
package com.evdevik.EvdeVik.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseRecyclerViewAdapter;
import com.evdevik.EvdeVik.adapter.GridSpacingItemDecoration;
import com.evdevik.EvdeVik.adapter.dynamic.DynamicRecyclerAdapter;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.detail.DynamicDetailActivity;
import com.evdevik.EvdeVik.util.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DynamicRecyclerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DynamicRecyclerAdapter projectAdapter;

    /**
     * The adapter holds this same list, so the list is updated by adding to or clearing it here
     * and then calling notifyDataSetChanged.
     */
    private List<DynamicBean> beanList = new ArrayList<>();

    /**
     * Falls back to an empty UserData when no argument is given, so transBean is not null after
     * onCreate.
     */
    private UserData transBean;
    /**
     * Set once any page has arrived; after that, becoming visible only redraws the list instead of
     * fetching again.
     */
    private boolean isLoadingOk = false;
    /**
     * Marks a request started by scrolling to the end, so a failure is shown in the list footer
     * rather than replacing the whole page with the failure view.
     */
    private boolean isLoadingMore = false;

    private int type;

    /**
     * Paging cursor: "-1" asks for the first page, and after that each reply supplies the value
     * for the next request.
     */
    private String currentfromno = "-1";

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle data = getArguments();
            transBean = (UserData) data.getSerializable("data");
        }
        if (transBean == null) {
            transBean = new UserData();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_recycler, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.works_grid);
        final LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        projectAdapter = new DynamicRecyclerAdapter((BaseActivity) getActivity(), beanList);
        recyclerView.setAdapter(projectAdapter);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, ImageUtil.dip2px(context, 10.0F), false));

        projectAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, DynamicDetailActivity.class);
                intent.putExtra("flag", 0);
                // Takes the bean from beanList by the clicked position, which relies on the
                // adapter's positions matching this list.
                intent.putExtra("data", (Serializable) beanList.get(position));
                startActivity(intent);
            }
        });
        projectAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadingMoreListener() {
            @Override
            public void loadMore() {
                isLoadingMore = true;
                requestData();
            }
        });
        return view;
    }

    @Override
    protected void onFragmentVisiable() {
        super.onFragmentVisiable();
        // Only the first visit shows the loading view and fetches; later visits keep the items
        // already loaded.
        if (!isLoadingOk) {
            loading();
            requestData();
        } else {
            projectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void reloading() {
        requestData();
    }

    private void requestData() {
        DynamicManager.getInstance(getActivity()).getDynamicListByUser(transBean.getUserid(),
                getAccount().getToken(),
                currentfromno,
                3,
                new DynamicManager.OnDynamicResultListener() {
                    @Override
                    public void onDynamicResult(DynamicData data, String errorMsg) {
                        if (data != null) {
                            loadingOk();
                            isLoadingOk = true;
                            // A "-1" cursor means this reply is the first page, so older items are
                            // dropped before the new ones are added.
                            if ("-1".equals(currentfromno)) {
                                beanList.clear();
                            }
                            // A missing or empty page tells the adapter there is nothing more to
                            // load, but the cursor is still taken from the reply.
                            if (data.getDatalist() != null && data.getDatalist().size() != 0) {
                                projectAdapter.loadOk();
                                beanList.addAll(data.getDatalist());
                                projectAdapter.notifyDataSetChanged();
                            } else {
                                projectAdapter.loadNoMore();
                            }
                            currentfromno = data.getFromno();
                        } else {
                            if (!isLoadingMore) {
                                loadfail();
                            } else {
                                projectAdapter.loadFail();
                            }
                        }
                        // Cleared after both success and failure, so the next failure is judged by
                        // the request that caused it.
                        isLoadingMore = false;
                    }
                });
    }
}
