// Stand-in for the Taobao TOP authorization extension (not served here): what an authorization reports.
package com.randy.alibcextend.auth;

public interface AuthCallback {
    void onSuccess(String accessToken, String expireTime);

    void onError(String code, String errMsg);
}
