// Stand-in for Alibaba's Baichuan SDK (not served here): what a Taobao sign-in reports.
package com.alibaba.alibcprotocol.callback;

public interface AlibcLoginCallback {
    void onSuccess(String openId, String nickName);

    void onFailure(int code, String msg);
}
