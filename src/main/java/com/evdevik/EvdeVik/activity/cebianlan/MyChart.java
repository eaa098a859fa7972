/*
 * Screen for the private-chat list; when its views are set up, it places a
 * ConversationListFragment in the container of em_activity_chat.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.HXChart.ConversationListFragment;
import com.evdevik.EvdeVik.R;

/**
 * 我的私聊：会话列表
 */
public class MyChart extends BaseActivity {

    @Override
    public int setLayout() {
        return R.layout.em_activity_chat;
    }

    @Override
    public void initViews() {
        getSupportFragmentManager().beginTransaction().add(R.id.container, new ConversationListFragment()).commit();
    }

    /**
     * Nothing to load here, because the fragment reads its own data in refresh.
     */
    @Override
    public void getDatas() {

    }
}
