// Stand-in for Alibaba's Baichuan SDK (not served here): how a Taobao page opens.
package com.alibaba.alibcprotocol.param;

public enum OpenType {
    Auto, Native
}
