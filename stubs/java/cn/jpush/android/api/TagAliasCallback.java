/** Stand-in for the JPush client SDK's TagAliasCallback (not served by any Maven registry). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
