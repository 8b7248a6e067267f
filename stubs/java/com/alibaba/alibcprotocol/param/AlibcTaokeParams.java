// Stand-in for Alibaba's Baichuan SDK (not served here): the affiliate ("taoke") parameters of a page.
package com.alibaba.alibcprotocol.param;

public class AlibcTaokeParams {
    public final String pid;

    public AlibcTaokeParams(String pid) {
        this.pid = pid;
    }
}
