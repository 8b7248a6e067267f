/*
 * Drives the app from the home screen through Screen steps against the stub server. One test
 * checks that empty feedback is refused and nothing reaches the server, then that filled feedback
 * arrives with its text and chosen question. The other walks from the about screen to each
 * agreement page and back.
 */
package com.obdedor.wanwupai.feedback;

import static org.junit.Assert.assertEquals;

import com.obdedor.wanwupai.StubServerTestBase;
import com.obdedor.wanwupai.home.HomeActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import startshell.Screen;

/** Feedback, and about with its agreement pages, from the me tab. */
public class FeedbackAndAboutJobsTest extends StubServerTestBase {

    @Test
    public void feedbackIsSentWithItsQuestionAndEmptyTextRefused() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 我的").step("tap 意见反馈");
        assertShows(screen, "返利问题  #name", "200  #tv_max_number");
        // Feedback is counted before submitting, so the test judges only what it adds itself,
        // whatever earlier tests sent.
        int before = server.getFeedback().size();
        screen.step("tap 返利问题").step("tap 提交");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // A refused submission must leave the server's feedback count unchanged.
        assertEquals(before, server.getFeedback().size());

        screen.step("type et_feedback_content 返利一直没有到账");
        // The counter shows the length of the typed text, which is eight characters.
        assertShows(screen, "8  #tv_content_number");
        screen.step("tap 提交");
        assertEquals("感谢您的支持！", ShadowToast.getTextOfLatestToast());
        // Index before is the first entry added after the snapshot, which is the one this
        // submission sent.
        Map<String, String> sent = server.getFeedback().get(before);
        assertEquals("返利一直没有到账", sent.get("content"));
        // The tapped question 返利问题 goes to the server as question_id "2".
        assertEquals("2", sent.get("question_id"));
    }

    @Test
    public void aboutOpensEachAgreementPage() throws Exception {
        // Tapping 我的 opens the me tab, where the 关于我们 entry leads to the about screen.
        Screen screen = Screen.launch(HomeActivity.class).step("tap 我的").step("tap 关于我们");
        assertShows(screen, "万物派", "版本 1.0  #about_version");
        // Each agreement opens a page whose title bar and loaded page text both carry the
        // agreement's name.
        assertShows(screen.step("tap 用户协议"), "用户协议  #tv_title", "(page) 用户协议 本协议");
        assertShows(screen.step("back").step("tap 隐私协议"), "隐私协议  #tv_title", "(page) 隐私协议 本政策");
    }
}
