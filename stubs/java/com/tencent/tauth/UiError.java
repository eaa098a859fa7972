/** Stand-in for the QQ connect SDK's UiError (not served by any Maven registry); the stand-ins never report one. */
package com.tencent.tauth;

public class UiError {
}
