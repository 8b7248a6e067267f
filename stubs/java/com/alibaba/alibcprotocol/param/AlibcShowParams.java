// Stand-in for Alibaba's Baichuan SDK (not served here): how to show a Taobao page.
package com.alibaba.alibcprotocol.param;

public class AlibcShowParams {
    String backUrl;
    OpenType openType = OpenType.Auto;

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }
}
