package com.evdevik.EvdeVik.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博客户端回应Activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
