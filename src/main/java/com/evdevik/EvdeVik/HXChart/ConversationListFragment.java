/*
 * Shows the private-chat conversations kept in the local chat database as a list, and opens
 * ChatDetailActivity for the tapped row. onCreateView builds the list and registers a
 * ChatMessageManager listener, and onDestroyView removes it again. onResume first redraws from the
 * local database and then calls requestUserItems on ChatMessageManager. refresh joins each stored
 * user with its last message and unread count before handing the list to the adapter. It does
 * nothing while no view exists or while the fragment is detached.
 */
package com.evdevik.EvdeVik.HXChart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevik.EvdeVik.adapter.chat.ChatUserListAdapter;
import com.evdevik.EvdeVik.db.DatabaseManager;
import com.evdevik.EvdeVik.db.IDatabaseManager;
import com.evdevik.EvdeVik.entity.chat.MessageItem;
import com.evdevik.EvdeVik.entity.chat.UserItem;
import com.evdevik.EvdeVik.model.chat.ChatMessageManager;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊会话列表：ChatMessageManager 从服务器取来、存在本地聊天库里的会话，每行显示对方昵称、头像、
 * 最后一条消息和未读条数，点击进入聊天。
 */
public class ConversationListFragment extends Fragment {

    /**
     * Passed to the adapter and also read by position in the click handler, so its order must
     * match the rows on screen.
     */
    private List<UserItem> items = new ArrayList<UserItem>();
    private ChatUserListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: the empty-state text sits over the list in a FrameLayout,
        // and setEmptyView makes the ListView show one or the other depending on its item count.
        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        TextView emptyView = new TextView(getActivity());
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new ChatUserListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserItem user = items.get(position);
                Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                // Appending "" turns userId and age into strings, so the detail screen must read
                // them as string extras, not as numbers.
                intent.putExtra("userId", user.getUserid() + "");
                intent.putExtra("nickName", user.getNickname());
                intent.putExtra("headurl", user.getSimphotourl());
                intent.putExtra("sex", user.getSex());
                intent.putExtra("age", user.getAge() + "");
                intent.putExtra("horoscope", user.getHoroscope());
                startActivity(intent);
            }
        });
        // 服务器上的新消息存进本地库后重读
        ChatMessageManager.getInstance(getActivity()).addAllChatMessageResponseListener(onDataChange);
        return root;
    }

    /**
     * Held in a final field so the same instance reaches both the add and the remove call; the
     * item passed in is ignored and the whole list is reread.
     */
    private final ChatMessageManager.OnAllChatMessageRespone onDataChange = new ChatMessageManager.OnAllChatMessageRespone() {
        @Override
        public void onDataChange(UserItem item) {
            refresh();
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a recreated view does not leave an old
        // listener calling refresh on this fragment.
        ChatMessageManager.getInstance(getActivity()).removeAllChatMessageResponseListener(onDataChange);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local data is drawn first so the list appears at once, before ChatMessageManager is
        // asked for user items.
        refresh();
        ChatMessageManager.getInstance(getActivity()).requestUserItems();
    }

    /** 重新读取本地聊天库里的会话并刷新列表；界面还没建好或已离开时不做事 */
    public void refresh() {
        // adapter is still null before onCreateView, and isAdded is false once the fragment is
        // detached, when getActivity could no longer supply a context for the database lookups.
        if (adapter != null && isAdded()) {
            IDatabaseManager.IMsgDBManager msgs = DatabaseManager.getInterface(getActivity(), IDatabaseManager.ID_MESSAGE_DB);
            IDatabaseManager.IUserDBManager users = DatabaseManager.getInterface(getActivity(), IDatabaseManager.ID_USER_DB);
            List<UserItem> list = users.getUserItems(0);
            for (UserItem user : list) {
                MessageItem last = msgs.getLastMessage(user.getUserid());
                if (last != null) {
                    user.setContent(last.getContent());
                    // Users with no stored message keep the content and date the user database
                    // returned; the creation time is stored in its string form.
                    user.setDate(last.getCreatetime() + "");
                }
                // The unread count is narrowed to int, so a count above Integer.MAX_VALUE would
                // wrap around.
                user.setCountprivate((int) msgs.getUnReadMessageCount(user.getUserid()));
            }
            adapter.clear();
            adapter.updateMsg(list);
        }
    }
}
