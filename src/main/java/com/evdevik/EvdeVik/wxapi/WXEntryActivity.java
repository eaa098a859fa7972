package com.evdevik.EvdeVik.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//微信传来消息的回调
public class WXEntryActivity extends WXCallbackActivity {
}
