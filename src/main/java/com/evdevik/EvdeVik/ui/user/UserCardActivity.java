/*
 * Lists a user's membership cards in a pull-to-refresh list, paging with the fromno cursor that
 * starts at "-1". Pulling down resets the cursor and the list and fetches again. Pulling up
 * fetches the next page unless the server has already marked the list finished. Tapping a card
 * first records a browse count, stores the returned view count on the card, and only then opens
 * the detail screen. The "flag" extra chooses the card kind sent to CardManager and is passed on
 * to the detail screen.
 */
package com.evdevik.EvdeVik.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.adapter.card.AllCardAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.card.CardData;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.detail.DetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的会员卡列表
 */
public class UserCardActivity extends ActionBarActivity {
    private PullToRefreshListView lvCard;
    private AllCardAdapter adapter;
    private List<CardBean> dataList = new ArrayList<CardBean>();

    /**
     * "-1" requests the first page; each reply sets the cursor for the next request.
     */
    private String fromno = "-1";
    private String userid;
    /**
     * Set when a reply's ckresult is "2", and reset only when a pull-up finds the cursor back at
     * "-1".
     */
    private boolean isFinish;//是否获取完毕

    private int flag;
    private CardManager cardManager;
    private CountActionManager countManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flag", 0);
        userid = getIntent().getStringExtra("user_id");
        cardManager = CardManager.getInstance(this);
        countManager = CountActionManager.getInstance(this);
        lvCard = new PullToRefreshListView(this);
        adapter = new AllCardAdapter(this, dataList, false);
        lvCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting the cursor and clearing the list before fetching makes the reply start
                // a fresh list instead of adding to the old items.
                fromno = "-1";
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
                // A cursor of "-1" means a pull-down refresh has reset paging, so any earlier
                // end-of-list mark no longer applies.
                if ("-1".equals(fromno)) {
                    isFinish = false;
                }
                if (isFinish) {
                    // After a short delay, shows the "no more" toast and closes the refresh state
                    // together.
                    refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多");
                            refreshView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    getData();
                }
            }
        });
        lvCard.setAdapter(adapter);
        lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header at position 0, so card positions are
                // shifted by one.
                final CardBean bean = dataList.get(position - 1);
                countBrowse(bean);
            }
        });
        setContentView(lvCard);
        setActionBarTitle("会员卡");
    }

    @Override
    protected void onResume() {
        // Loads only while nothing has been fetched yet; coming back to the screen later keeps the
        // current list.
        if ("-1".equals(fromno) && adapter.getCount() == 0) {
            loading();
            getData();
        }
        super.onResume();
    }

    private void getData() {
        // A flag of 1 sends card kind 1, and any other flag sends 2.
        cardManager.getCardInfoList(userid, getAccount().getToken(), fromno, flag == 1 ? 1 : 2, 3,
                new CardManager.OnCardManagerResultListener() {
                    @Override
                    public void onCardManagerResult(CardData data, String errMsg) {
                        if (data != null) {
                            // A ckresult of "2" marks the last page, so later pull-ups stop
                            // sending requests.
                            if ("2".equals(data.getCkresult())) {
                                isFinish = true;
                            }
                            dataList.addAll(data.getDatalist());
                            fromno = data.getFromno();
                            adapter.notifyDataSetChanged();
                            loadingOk();
                        } else {
                            loadfail();
                        }
                        // Called after both outcomes so the pull gesture does not stay in its
                        // refreshing state.
                        lvCard.onRefreshComplete();
                    }
                });
    }

    private void countBrowse(final CardBean bean) {
        // Taps are ignored while a request is in progress, so repeated taps send only one count.
        if (!isLoading()) {
            showLoading();
            countManager.countAction(CountActionManager.COUNT_TYPE_BROWSE, CountActionManager.ACTION_TYPE_BROWSE_DETAIL, getAccount().getUserId(), bean.getShareid(), 1, new CountActionManager.OnCountActionResultListener() {
                @Override
                public void onCountActionResult(boolean isSucces, String errorMsg, Object obj) {
                    if (isSucces) {
                        // On success, obj is read as the new view count string and written onto
                        // the bean that is handed to the detail screen.
                        String count = (String) obj;
                        bean.setViewcount(count);
                        gotoCardDetailActivity(bean);
                    } else {
                        showToast("网路环境差!");
                    }
                    cancelLoading();
                }
            });
        }
    }

    private void gotoCardDetailActivity(CardBean bean) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("data", bean);
        startActivity(intent);
    }
}
