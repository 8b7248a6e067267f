// Stand-in for the Sina Weibo SDK (not served here): an error of a Weibo sign-in.
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
