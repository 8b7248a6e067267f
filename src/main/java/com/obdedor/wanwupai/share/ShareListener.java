/*
 * Callback contract reporting a share attempt's success, failure or cancellation.
 */
package com.obdedor.wanwupai.share;

public interface ShareListener {

    void  onSuccess();

    void onFail();

    void onCancel();

}
