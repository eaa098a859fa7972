/*
 * Callback interfaces that report an image upload's result or error by position, or a reachability
 * result.
 */
package com.evdevik.EvdeVik.OSS;

public class BaseManager {

    public interface OnUploadOOSImageResultListener {
        void onUploadCompleted(int position, String response);
        void onError(int position);
    }
    public interface OnBrowseResponse{
        void onResult(boolean reachable);

    }
}
