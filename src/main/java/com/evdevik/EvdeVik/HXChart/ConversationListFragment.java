package com.evdevik.EvdeVik.HXChart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环信会话列表：每行显示聊天对象的昵称（没有保存过则显示 id）和未读条数，点击进入聊天。
 */
public class ConversationListFragment extends Fragment {

    private List<String> userIds = new ArrayList<String>();
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        TextView emptyView = new TextView(getActivity());
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        loadConversations();
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EaseUser user = getUser(userIds.get(position));
                Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                intent.putExtra("userId", user.getUsername());
                intent.putExtra("nickName", user.getNick());
                intent.putExtra("headurl", user.getAvatar());
                intent.putExtra("age", "");
                startActivity(intent);
            }
        });
        return root;
    }

    /** 重新读取会话并刷新列表；界面还没建好时不做事 */
    public void refresh() {
        if (adapter != null) {
            loadConversations();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadConversations() {
        userIds.clear();
        conversations.clear();
        Map<String, EMConversation> all = EMClient.getInstance().chatManager().getAllConversations();
        for (Map.Entry<String, EMConversation> entry : all.entrySet()) {
            userIds.add(entry.getKey());
            conversations.add(entry.getValue());
        }
    }

    /** 已保存的联系人，没有则只带 id */
    private EaseUser getUser(String userId) {
        EaseUser user = DemoHelper.getInstance().getContactList().get(userId);
        return user != null ? user : new EaseUser(userId);
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userIds.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        android.R.layout.simple_list_item_2, parent, false);
            }
            EaseUser user = getUser(userIds.get(position));
            TextView name = (TextView) convertView.findViewById(android.R.id.text1);
            TextView unread = (TextView) convertView.findViewById(android.R.id.text2);
            name.setText(user.getNick() != null ? user.getNick() : user.getUsername());
            int count = conversations.get(position).getUnreadMsgCount();
            unread.setText(count > 0 ? count + "条未读消息" : "");
            return convertView;
        }
    }
}
