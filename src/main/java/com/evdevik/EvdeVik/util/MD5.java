/*
 * Hashes UTF-8 text with MD5 into lowercase hex. The password and request-signature helpers both
 * go through MD5(String), so they share one encoding.
 */
package com.evdevik.EvdeVik.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 摘要（32 位小写十六进制），用于请求签名和密码
 */
public class MD5 {

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte to exactly two characters, giving 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 发给服务端的密码。注册（MD5）和登录（getPassword）必须得到同一个值。
     */
    public static String getPassword(String password) {
        return MD5(password);
    }

    /**
     * 请求签名：按 key 的顺序拼成 "k1=v1&k2=v2..." 后取 MD5
     */
    public static String md5(TreeMap<String, String> params) {
        // TreeMap iterates keys in ascending order, so {b=2, a=1} is signed as "a=1&b=2", and a
        // null value appears as "null".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5(sb.toString());
    }
}
