/** Stand-in for the Umeng social SDK's SHARE_MEDIA (not served by any Maven registry). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
