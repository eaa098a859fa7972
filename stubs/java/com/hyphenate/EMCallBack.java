/** Stand-in for the Hyphenate chat SDK's EMCallBack (not served by any Maven registry). */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
