/** Stand-in for the old WeChat SDK's SendAuth (not served by any Maven registry). */
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
