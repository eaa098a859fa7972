/** Stand-in for the Hyphenate chat SDK's EMConversation (not served by any Maven registry). */
package com.hyphenate.chat;

public class EMConversation {
    public enum EMConversationType {
        Chat, ChatRoom
    }

    private EMConversationType type = EMConversationType.Chat;
    private int unreadMsgCount;

    public EMConversationType getType() {
        return type;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
