// Stand-in for Alibaba's Baichuan SDK (not served here): what opening a Taobao page reports.
package com.alibaba.alibcprotocol.callback;

public interface AlibcTradeCallback {
    void onSuccess(int code, Object result);

    void onFailure(int code, String msg);
}
