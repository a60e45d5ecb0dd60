/*
 * Checks that call and sms requests sent to the main page start a dial, call or SMS-compose
 * activity, or send the message straight away. Both permissions are granted before each test.
 * send() reads the activity that the request started back as one string, so a null result means
 * nothing was started. The smsComposeAndSend test puts a proxy into TelephonyManager's static
 * sISms field, and tearDown sets that field back to null.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** Phone calls and SMS from the main page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobTest {
    /**
     * A new page for each test, so one test never sees the activities another test started.
     */
    private Page page;

    @Before
    public void setUp() {
        page = new Page();
        // Granted before any request is sent, so both the call paths and the SMS paths run with
        // the permissions already held.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
    }

    /** An unannotated YH method as the bridge carries it (' standing for "); the activity it started: action, data, sms_body. */
    private String send(String method, String params) {
        // The method name doubles as the callback id, and the quote swap turns ['10086'] into the
        // JSON array ["10086"].
        page.yh().send(method, params.replace('\'', '"'), method);
        // getNextStartedActivity takes the intent off the recorded list, so each send sees only
        // the activity that its own request started.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // For example, a dial request gives the DIAL action, then tel:10086, then null because
        // there is no sms_body extra.
        return intent == null ? null : intent.getAction() + " " + intent.getData() + " " + intent.getStringExtra("sms_body");
    }

    @Test
    public void dialAndCall() {
        // One argument opens the dialer, and a true second argument places the call directly.
        assertEquals(Intent.ACTION_DIAL + " tel:10086 null", send("call", "['10086']"));
        assertEquals(Intent.ACTION_CALL + " tel:10086 null", send("call", "['10086',true]"));
        // This interface reads the number from telNum under params, and the assertion expects a
        // direct call rather than the dialer.
        page.mj().telephoneCall("{\"params\":{\"telNum\":\"10010\"}}", "c");
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:10010", call.getAction() + " " + call.getData());
    }

    @Test
    public void smsComposeAndSend() {
        // Without the third flag, sms opens a compose screen for smsto:10086 and carries the text
        // in the sms_body extra.
        assertEquals(Intent.ACTION_SENDTO + " smsto:10086 hi there", send("sms", "['10086','hi there']"));
        // Robolectric's device has no SMS service: a plain one that answers every call with its default value
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null));
        // With true, no activity starts and the text goes through SmsManager, whose shadow records
        // the destination and the text.
        assertNull(send("sms", "['10086','hi there',true]"));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086 hi there", sent.getDestinationAddress() + " " + sent.getText());
    }

    @Test
    public void missingNumberOrTextStartsNothing() {
        // An empty array has no number, and a single argument has no text; neither case starts an
        // activity.
        assertNull(send("call", "[]"));
        assertNull(send("sms", "['10086']"));
    }
}
