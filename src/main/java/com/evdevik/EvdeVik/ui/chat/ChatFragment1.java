/*
 * Inflates the chat layout and attaches one ConversationListFragment to the host activity,
 * creating it only when none has been supplied through setClf. Refresh requests coming through the
 * BaseFragment contract are passed straight on to that conversation list.
 */
package com.evdevik.EvdeVik.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.EvdeVik.HXChart.ConversationListFragment;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;

public class ChatFragment1 extends BaseFragment {

    ConversationListFragment clf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity is cast to BaseActivity, so hosting this fragment in any other
        // activity type throws a ClassCastException here.
        context=(BaseActivity)getActivity();
        super.onCreate(savedInstanceState);
    }

    public ConversationListFragment getClf() {
        return clf;
    }

    /**
     * Supplying a fragment before the view is built skips both creating and adding one in
     * initView.
     */
    public void setClf(ConversationListFragment clf) {
        this.clf = clf;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ConversationListFragment is added once through the activity's fragment
        // manager, so it lives in the activity's container rather than belonging to this fragment.
        View v=inflater.inflate(R.layout.em_activity_chat, container, false);
        //实例化会话列表Fragment
        if (clf == null) {
            clf=new ConversationListFragment();
            //把会话列表Fragment加载到当前Activity
            context.getSupportFragmentManager().beginTransaction().add(R.id.container, clf).commit();
        }
        initView(v);
        return v;
    }

    private void initView(View v) {

    }

    @Override
    public void refresh() {
        // Requires clf to be assigned, by initView or setClf, before this is called.
        clf.refresh();
    }

    @Override
    protected void reloading() {

    }
}
