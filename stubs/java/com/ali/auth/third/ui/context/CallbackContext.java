// Stand-in for Alibaba's sign-in SDK (not served here): takes activity results of its sign-in pages.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
