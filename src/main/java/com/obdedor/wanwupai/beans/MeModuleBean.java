package com.obdedor.wanwupai.beans;

/**
 * A module of the me tab; the type picks its row (1 the profile card, 2 the functions).
 */
public class MeModuleBean {
    /**
     * 1 is the profile card and 2 the functions; no other value is checked here.
     */
    int type;

    public MeModuleBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void onDestroy() {
    }
}
