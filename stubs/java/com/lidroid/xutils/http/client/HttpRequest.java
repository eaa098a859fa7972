/** Stand-in for xUtils 2's HttpRequest (not served by any Maven registry): only its HttpMethod is used. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
