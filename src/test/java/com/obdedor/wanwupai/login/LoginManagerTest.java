/*
 * Checks where LoginManager finds the user id and the signed-in state: first the saved user file,
 * then the LoginControl preferences, and otherwise an empty string. setUp resets the static
 * ShareData and LoginControl fields and calls LoginControl.init again, so no test sees state left
 * by another.
 */
package com.obdedor.wanwupai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.utils.FileExtendUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where LoginManager finds the user: the saved user file first, then the preferences. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShareData.userInfo = null;
        LoginControl.login_sp = null;
        LoginControl.mUserId = null;
        LoginControl.init(context);
    }

    @Test
    public void userIdComesFromFileThenPreferencesThenEmpty() {
        // With nothing saved anywhere, the id is the empty string, not null.
        assertEquals("", LoginManager.getUserId(context));

        LoginControl.setUserId("13900000000");
        assertEquals("13900000000", LoginManager.getUserId(context));

        // Once a user file exists, its mobile wins over the preference id set above and is also
        // copied into LoginControl.
        FileExtendUtil.saveUserInfo(context, "{\"id\":7,\"mobile\":\"13800000000\",\"user_token\":\"t7\"}");
        assertEquals("13800000000", LoginManager.getUserId(context));
        assertEquals("13800000000", LoginControl.getUserId());
    }

    @Test
    public void signedInNeedsANonZeroSavedIdOrUserInMemory() {
        assertFalse(LoginManager.isSignedIn(context));
        // A saved user with id 0 does not count as signed in; id 7 does, and clearUserInfo undoes
        // it.
        FileExtendUtil.saveUserInfo(context, "{\"id\":0,\"mobile\":\"13800000000\"}");
        assertFalse(LoginManager.isSignedIn(context));
        FileExtendUtil.saveUserInfo(context, "{\"id\":7,\"mobile\":\"13800000000\"}");
        assertTrue(LoginManager.isSignedIn(context));
        LoginManager.clearUserInfo(context);
        assertFalse(LoginManager.isSignedIn(context));
    }

    @Test
    public void logoutForgetsTheUserAndVipInfoFollowsItsSetter() {
        LoginControl.setUserId("13900000000");
        LoginControl.setUserVipInfo(context, "{\"level\":1}");
        assertEquals("{\"level\":1}", LoginControl.getUserVipInfo());
        LoginControl.setUserVipInfo(context, "{\"level\":2}");
        assertEquals("{\"level\":2}", LoginControl.getUserVipInfo());

        // clearLogin drops both the user id and the vip info, which then read as null rather than
        // as empty strings.
        LoginControl.clearLogin();
        assertNull(LoginControl.getUserId());
        assertNull(LoginControl.getUserVipInfo());

        // Even with the preferences handle set to null, setPrivateShowStatus must leave the status
        // readable as false.
        LoginControl.login_sp = null;
        LoginControl.setPrivateShowStatus(context, false);
        assertFalse(LoginControl.getPrivateShowStatus());
    }
}
