/*
 * getInstance creates one shared object on its first call and returns that same object afterwards,
 * and init keeps the application context of whatever context it is given, not the context itself.
 */
package com.evdevik.EvdeVik.entity.chat.album;

import android.content.Context;

/**
 * 数据对象的基类（聊天消息、相册目录），带一个状态值。
 * 单例 getInstance() 在界面创建时用 init 记下应用的 Context。
 */
public class BaseData {

    private static BaseData instance;
    private static Context appContext;

    private int status;

    public static BaseData getInstance() {
        if (instance == null) {
            instance = new BaseData();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
