/*
 * Declares a shared callback that reports only whether an action succeeded.
 */
package com.evdevik.EvdeVik.model;

public class BaseManager {
    /**
     * 浏览|转发|评论|赞 响应
     * */
    public interface OnBrowseResponse{
        void onResult(boolean isSuccess);
    }
}
