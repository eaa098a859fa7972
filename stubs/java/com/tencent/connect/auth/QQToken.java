/** Stand-in for the QQ connect SDK's QQToken (not served by any Maven registry): without a QQ service there is no token to hold. */
package com.tencent.connect.auth;

public class QQToken {
    public QQToken(String appId) {
    }
}
