/** Stand-in for the Hyphenate chat SDK's EMMessage (not served by any Maven registry): extension attributes kept in a map. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private final Map<String, String> attributes = new HashMap<String, String>();

    public String getStringAttribute(String key) throws HyphenateException {
        if (!attributes.containsKey(key)) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return attributes.get(key);
    }
}
