/** Stand-in for the Hyphenate chat SDK's HyphenateException (not served by any Maven registry). */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
