/*
 * Holds a money amount as text, a list of content strings and an AliInfo record. The fields are
 * public, so code can read or assign them directly as well as through the accessors.
 */
package com.obdedor.wanwupai.beans;

import java.util.List;

public class UserWithdrawInfoBean {
    public String money;
    public AliInfo ali_info;
    public List<String> content;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public AliInfo getAli_info() {
        return ali_info;
    }

    public void setAli_info(AliInfo ali_info) {
        this.ali_info = ali_info;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    /**
     * AliInfo is an inner, non-static class, so creating one with new needs an enclosing
     * UserWithdrawInfoBean instance, as in outer.new AliInfo().
     */
    public class AliInfo{
        public String truename;
        public String account;
        public String idcard;
    }
}
