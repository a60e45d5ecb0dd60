/*
 * Drives MainLoginActivity through its input checks, the cached user and agreement, the password
 * eye icon, pressing back twice, the privacy link and the VPN sign-in. When sign-in starts, the
 * login shows a LoadingDialog tagged with its tip, fetches the VPN account from VpnAccountServer
 * on another thread, and schedules a VPNJob whose extras carry that account. Robolectric only
 * records the job, so runScheduledJob runs it. Success dismisses the dialog and opens MainActivity
 * with the typed credentials in loginInfo. The yunhai.vpnAccount property changes what the account
 * server and the VPN accept.
 */
package com.talrivex.yunhai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrivex.yunhai.R;
import com.talrivex.yunhai.YunHaiWebView;
import com.talrivex.yunhai.basiclibrary.cache.CacheHelper;
import com.talrivex.yunhai.job.VPNJob;
import com.talrivex.yunhai.pub.Constant;
import com.talrivex.yunhai.widget.LoadingDialog;

import net.vpnsdk.vpn.VPNManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.VpnAccountServer;

/** The login screen, the VPN sign-in, the privacy link, LoadingDialog as the login's progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    static {
        // the account server on a free port, named before VPNInfoRequest loads; it lives as long as the JVM
        if (System.getProperty("yunhai.vpnInfoUrl") == null) {
            // Port 0 lets the server pick a free port; the returned port goes into the URL.
            try {
                System.setProperty("yunhai.vpnInfoUrl", "http://127.0.0.1:" + VpnAccountServer.start(0) + VpnAccountServer.PATH);
            } catch (java.io.IOException e) {
                // A static initializer cannot throw a checked exception, so it is wrapped; a
                // failure here fails the class as it loads.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The controller is kept so that a test can pause, stop and destroy the activity.
     */
    private ActivityController<MainLoginActivity> controller;
    private MainLoginActivity login;

    @Before
    public void start() {
        // The VPN manager is shared, and a login while the VPN is online skips the connection, so
        // each test starts signed out.
        VPNManager.getInstance().logout();
        // the permissions the login asks for at its start, granted already
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new MainLoginActivity().permissions);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainLoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void account() {
        // Two tests set this property, and clearing it keeps their account settings from reaching
        // the tests that follow.
        System.clearProperty("yunhai.vpnAccount");
    }

    private void type(String user, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text, or
     * null when there is none; contentEquals compares any CharSequence, styled text included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(String text) {
        // performClick returns true only when a click listener ran; the idle then runs what the
        // click posted, toasts included.
        assertTrue(withText(login.getWindow().getDecorView(), text).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** VPNInfoRequest answers from its own thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about five seconds, then asserts the condition, so a
        // timeout fails the test here.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private JobScheduler scheduler() {
        return (JobScheduler) login.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Robolectric's JobScheduler only records the job: runs it as Android would, with its extras. */
    private JobInfo runScheduledJob() {
        // The first pending job must be a VPNJob; any other job fails the assertion.
        JobInfo job = scheduler().getAllPendingJobs().get(0);
        assertEquals(VPNJob.class.getName(), job.getService().getClassName());
        VPNJob service = Robolectric.buildService(VPNJob.class).create().get();
        // The parameters carry the recorded job's id and extras, which hold the username and
        // password; every other argument is left null, false or 0.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        // Lets the results that the job posts reach the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        return job;
    }

    private LoadingDialog progress() {
        // The dialog is added with its tip as the tag; this returns null once the dialog is
        // dismissed.
        return (LoadingDialog) login.getSupportFragmentManager().findFragmentByTag("连接中...");
    }

    @Test
    public void loginScreenChecksInOrderAndRemembersTheUser() throws Exception {
        CheckBox agreement = login.findViewById(R.id.ckb_security_treaty);
        // The checks run in order: an empty account is reported first.
        click("登录");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // A password of just a space counts as missing.
        type("alice", " ");
        click("登录");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type("alice", "secret");
        agreement.setChecked(false);
        // Unchecking the agreement stores "false" under agree straight away, before any login.
        assertEquals("false", new CacheHelper(login).getSysCache("agree"));
        click("登录");
        assertEquals("请勾选同意协议后在登录", ShadowToast.getTextOfLatestToast());
        agreement.setChecked(true);
        // A null active network gives the no-connection toast, and no activity starts.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click("登录");
        assertEquals("当前无网络连接。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A new login screen shows the stored user and the ticked agreement.
        MainLoginActivity again = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        assertEquals("alice", ((EditText) again.findViewById(R.id.edt_username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.ckb_security_treaty)).isChecked());
    }

    @Test
    public void eyeIconShowsAndHidesThePasswordOnlyWhenTouched() {
        EditText password = login.findViewById(R.id.edt_password);
        // A touch one pixel inside the left edge leaves the password hidden; only touches at the
        // right edge, one pixel inside, switch between shown and hidden.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, password.getLeft() + 1, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, password.getRight() - 1, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, password.getRight() - 1, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void backTwiceClosesEveryScreen() {
        // A second screen is open so the test can check that the double back finishes it as well.
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back only shows a toast.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void vpnSignInOpensTheMainPageWithTheLoginInfo() throws Exception {
        type("alice", "secret");
        click("登录");
        LoadingDialog dialog = progress();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("连接中...", ((TextView) dialog.getDialog().findViewById(R.id.tv)).getText().toString());
        // The account arrives on another thread, and the job is scheduled only after it.
        await(() -> !scheduler().getAllPendingJobs().isEmpty());
        JobInfo job = runScheduledJob();
        // The job carries the account from the server, not the typed credentials.
        assertEquals("vpnuser", job.getExtras().getString("username"));
        assertEquals("vpnpass", job.getExtras().getString("password"));
        // After the job succeeds, the status must read 2.
        assertEquals(2, VPNManager.getInstance().getStatus());
        assertNull(progress());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity gets the typed credentials as JSON in the loginInfo extra.
        JSONObject info = JSONObject.parseObject(main.getStringExtra("loginInfo"));
        assertEquals("alice", info.getString("username"));
        assertEquals("secret", info.getString("password"));

        // the VPN is online now: the next login opens the main page at once
        scheduler().cancelAll();
        type("bob", "pw2");
        click("登录");
        assertEquals("bob", JSONObject.parseObject(shadowOf(login).getNextStartedActivity().getStringExtra("loginInfo")).getString("username"));
        assertNull(progress());
        assertTrue(scheduler().getAllPendingJobs().isEmpty());
    }

    @Test
    public void badAccountFromTheServerToasts() throws Exception {
        // With the property set to vpnuser, the fetched account is rejected: a toast is shown, the
        // dialog closes and no job is scheduled.
        System.setProperty("yunhai.vpnAccount", "vpnuser");
        type("alice", "secret");
        click("登录");
        await(() -> "VPN获取登录信息异常。".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(progress());
        assertTrue(scheduler().getAllPendingJobs().isEmpty());
    }

    @Test
    public void failedSignInToasts() throws Exception {
        type("alice", "secret");
        click("登录");
        await(() -> !scheduler().getAllPendingJobs().isEmpty());
        // the VPN gateway no longer takes the account the server handed out
        System.setProperty("yunhai.vpnAccount", "vpnuser:changed");
        // Running the job now fails the sign-in, so a toast is shown and MainActivity is not
        // opened.
        runScheduledJob();
        assertEquals("VPN连接失败,请确认用户名密码是否正确。", ShadowToast.getTextOfLatestToast());
        assertNull(progress());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableAccountServerToastsAndClosesTheProgressDialog() throws Exception {
        String url = System.getProperty("yunhai.vpnInfoUrl");
        // The URL property is set only once per JVM, so the finally block restarts the server on
        // the same port for the tests that follow.
        VpnAccountServer.stop();
        try {
            type("alice", "secret");
            click("登录");
            await(() -> "VPN获取登录信息服务异常。".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(progress());
        } finally {
            VpnAccountServer.start(new java.net.URL(url).getPort());
        }
    }

    @Test
    public void progressDialogShownAgainWithAnotherTip() {
        LoadingDialog dialog = new LoadingDialog();
        // The same dialog instance is shown twice, and the second tip replaces the first.
        dialog.showDialog(login.getSupportFragmentManager(), "连接中...");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.showDialog(login.getSupportFragmentManager(), "登录中...");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录中...", ((TextView) dialog.getDialog().findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void leavingWhileConnectingClosesTheProgressDialog() {
        type("alice", "secret");
        click("登录");
        Dialog shown = progress().getDialog();
        // Destroying the activity while it is still connecting must close the progress dialog.
        controller.pause().stop().destroy();
        assertFalse(shown.isShowing());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        click("《隐私政策》");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SubAppActivity.class.getName(), intent.getComponent().getClassName());
        // The policy screen is built from the intent the link started, and the test checks the URL
        // its web view loads.
        SubAppActivity policy = Robolectric.buildActivity(SubAppActivity.class, intent).setup().get();
        YunHaiWebView webView = policy.findViewById(R.id.web_view);
        assertEquals(Constant.SERVER_URL + "privacyPolicy", shadowOf(webView).getLastLoadedUrl());
    }
}
