/** Stand-in for the Hyphenate chat SDK's EMGroupManager (not served by any Maven registry): no groups are stored, so there is nothing to load. */
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
