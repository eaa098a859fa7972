/** Stand-in for the Hyphenate chat SDK's EMChatManager (not served by any Maven registry): listeners kept in memory. */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** 不保存会话，无需加载 */
    public void loadAllConversations() {
    }
}
