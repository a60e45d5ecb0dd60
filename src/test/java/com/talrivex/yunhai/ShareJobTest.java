/*
 * Checks that shareToSocial, through either interface, opens a chooser around a text/plain send
 * intent, and that a request with no content starts nothing and shows a toast instead.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** shareToSocial opens the system share sheet with the text, through both interfaces. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    /**
     * Takes the next started activity, asserts that it is a chooser with the given title, and
     * returns the send intent it wraps.
     */
    static Intent shared(Page page, String title) {
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        return send;
    }

    @Test
    public void shareToSocialOpensTheShareSheet() {
        Page page = new Page();
        page.yh().shareToSocial("{\"title\":\"标题\",\"content\":\"内容\",\"url\":\"http://127.0.0.1/a\"}", "cb1");
        Intent send = shared(page, "标题");
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The content and the url are joined with one space between them.
        assertEquals("内容 http://127.0.0.1/a", send.getStringExtra(Intent.EXTRA_TEXT));

        page.mj().shareToSocial("{\"params\":{\"content\":\"第二条\"}}", "cb2");
        // When no title is given, the chooser's title falls back to "分享到".
        assertEquals("第二条", shared(page, "分享到").getStringExtra(Intent.EXTRA_TEXT));

        page.mj().shareToSocial("{\"params\":{\"title\":\"空\"}}", "cb3");
        // The main looper is idled before the toast is read.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        assertEquals("分享内容为空", ShadowToast.getTextOfLatestToast());
    }
}
