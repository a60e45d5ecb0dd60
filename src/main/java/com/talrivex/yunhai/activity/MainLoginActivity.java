/*
 * Collects a username and password, asks for runtime permissions, and binds the VPN service once
 * phone-state access is held. On login it checks the input, the agreement checkbox and the
 * network. It then either opens MainActivity at once when the VPN manager reports status 2, or
 * shows a progress dialog and asks VPNInfoRequest for VPN credentials through mHandler. A
 * "user:password" message schedules VPNJob with those credentials and passes mHandler to the VPN
 * manager. Later messages close the dialog, show errors or open MainActivity with the typed login
 * as JSON. The last username and the agreement state are kept in CacheHelper's system cache.
 */
package com.talrivex.yunhai.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.talrivex.yunhai.R;
import com.talrivex.yunhai.basiclibrary.cache.CacheHelper;
import com.talrivex.yunhai.connect.VPNInfoRequest;
import com.talrivex.yunhai.job.VPNJob;
import com.talrivex.yunhai.pub.Constant;
import com.talrivex.yunhai.util.PackagePermissionsUtil;
import com.talrivex.yunhai.util.StringUtil;

import net.vpnsdk.vpn.VPNManager;

public class MainLoginActivity extends BasicActivity {
    /**
     * Time in ms of the last back/home press that showed the exit hint; starting at 0 makes the
     * first press always show it.
     */
    private long exitTime = 0;
    private CacheHelper mCacheHelper;
    private EditText mEdtUser, mEdtPw;
    private CheckBox mCKbSecurityTreaty;
    private ConnectivityManager connectionManager;
    private static final String TAG = "MainLoginActivity";
    /**
     * Permission results are handled only when they carry this request code.
     */
    private final static int REQUESTPERMISSION = 0x2001;
    /**
     * One instance is kept so that onReceive can unregister exactly the receiver it runs in.
     */
    private ScreenBroadcastReceiver screenBroadcastReceiver = new ScreenBroadcastReceiver();

    //需要申请的权限
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取权限
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only READ_PHONE_STATE decides the outcome here; the other listed permissions may be
        // denied and the VPN service is still bound.
        if (requestCode == REQUESTPERMISSION) {
            boolean isAllGranted = PackagePermissionsUtil.checkPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, false);
            //如果已授予读取电话状态权限, 则绑定VPN服务, 否则直接结束程序
            if (isAllGranted) {
                // 绑定VPN服务
                VPNManager.getInstance().setLogLevel(3, 1);
                VPNManager.getInstance().bindVPNService("net.vpnsdk.vpn.VPN_SERVICE");
            } else {
                // Without phone-state access the login screen closes.
                this.finish();
            }
        }
    }

    /**
     * Dispatches on msg.what: 5 shows a connect failure, 200 carries credentials to start the VPN
     * job, 2 opens MainActivity, 9 cancels the VPN login, 1 is ignored, and any other code is
     * reported as a service error.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    closeProcessDialog();
                    Toast.makeText(MainLoginActivity.this, "VPN连接失败,请确认用户名密码是否正确。", Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    try {
                        String loginInfo = StringUtil.toString(msg.obj);
                        // A limit of 2 lets the password itself contain ':', e.g. "alice:a:b"
                        // gives "alice" and "a:b". Input without ':' yields one element, so arr[1]
                        // throws and the catch below shows the same error toast.
                        String[] arr = loginInfo.split(":", 2);
                        String username = arr[0];
                        String password = arr[1];
                        if (StringUtil.isBlank(username) || StringUtil.isBlank(password)) {
                            closeProcessDialog();
                            Toast.makeText(MainLoginActivity.this, "VPN获取登录信息异常。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 连接VPN服务
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            //调用后台VPN服务
                            connVPNJob(username, password, mHandler);
                        }
                    } catch (Exception e) {
                        closeProcessDialog();
                        Toast.makeText(MainLoginActivity.this, "VPN获取登录信息异常。", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Proceeds with the credentials currently typed in the fields, not with anything
                // carried in msg.
                case 2:
                    closeProcessDialog();
                    String username = StringUtil.toString(mEdtUser.getText());
                    String password = StringUtil.toString(mEdtPw.getText());
                    JSONObject loginInfo = new JSONObject();
                    loginInfo.put("username", username);
                    loginInfo.put("password", password);
                    Intent intent = new Intent(MainLoginActivity.this, MainActivity.class);
                    intent.putExtra("loginInfo", loginInfo.toJSONString());
                    startActivity(intent);
                    break;
                case 9:
                    VPNManager.getInstance().cancelLogin();
                    break;
                case 1:
                    break;
                default:
                    closeProcessDialog();
                    Toast.makeText(MainLoginActivity.this, "VPN获取登录信息服务异常。", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        mCacheHelper = new CacheHelper(this);
        // "agree" is written as true on every create before initView reads it, so the checkbox
        // always starts checked.
        mCacheHelper.setSysCache("agree", "true");
        // 权限申请
        boolean isAllGranted = checkPermissions();
        //如果所有的权限都授予了, 则绑定VPN服务
        if (isAllGranted) {
            VPNManager.getInstance().setLogLevel(3, 1);
            VPNManager.getInstance().bindVPNService("net.vpnsdk.vpn.VPN_SERVICE");
        }
        // Kept for the connectivity check in login.
        connectionManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        initView();
        registerListener();
    }

    private boolean checkPermissions() {
        return PackagePermissionsUtil.checkPermissions(this, permissions, true);
    }

    @Override
    protected void initView() {
        mEdtUser = findViewById(R.id.edt_username);
        mEdtPw = findViewById(R.id.edt_password);
        mCKbSecurityTreaty = findViewById(R.id.ckb_security_treaty);
        try {
            // Restores the username saved by the last login attempt. Cache exceptions are only
            // printed, so the screen still opens.
            mEdtUser.setText(mCacheHelper.getSysCache("username"));
            // Boolean.valueOf yields false for null or any text other than "true" (case ignored).
            mCKbSecurityTreaty.setChecked(Boolean.valueOf(mCacheHelper.getSysCache("agree")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void registerListener() {
        // Toggles password visibility when a press lands on the field's right-hand drawable; other
        // touches fall through (false) to normal editing.
        mEdtPw.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state; starting false means the first tap reveals the text.
            boolean isShow;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //getCompoundDrawables 返回数组[左，上，右，下]
                    Drawable drawable = mEdtPw.getCompoundDrawables()[2];
                    //如果右边没有图片，不再处理
                    if (drawable == null) {
                        return false;
                    }
                    //如果不是在图片范围内按下，不再处理
                    if (event.getRawX() < (mEdtPw.getRight() - drawable.getBounds().width())) {
                        return false;
                    }
                    if (!isShow) {
                        // The reveal branch shows plain text with the open-eye icon. setBounds is
                        // needed because setCompoundDrawables draws with the drawables' own
                        // bounds, which would otherwise be empty.
                        Drawable img = MainLoginActivity.this.getResources().getDrawable(R.drawable.eye_v);
                        mEdtPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isShow = true;
                        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                        Drawable mdrawableLeftLock = MainLoginActivity.this.getResources().getDrawable(R.drawable.login_pw);
                        mdrawableLeftLock.setBounds(0, 0, mdrawableLeftLock.getMinimumWidth(), mdrawableLeftLock.getMinimumHeight());
                        mEdtPw.setCompoundDrawables(mdrawableLeftLock, null, img, null);
                        mEdtPw.requestLayout();
                        return true;
                    } else {
                        // The hide branch restores the password mask and the closed-eye icon and
                        // resets isShow.
                        Drawable mdrawableLeftLock = MainLoginActivity.this.getResources().getDrawable(R.drawable.login_pw);
                        mdrawableLeftLock.setBounds(0, 0, mdrawableLeftLock.getMinimumWidth(), mdrawableLeftLock.getMinimumHeight());
                        Drawable img = MainLoginActivity.this.getResources().getDrawable(R.drawable.eye_inv);
                        mEdtPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                        mEdtPw.setCompoundDrawables(mdrawableLeftLock, null, img, null);
                        mEdtPw.requestLayout();
                        isShow = false;
                        return true;
                    }
                }
                return false;
            }
        });

        // Each change of the checkbox is saved at once, so the next initView restores it.
        mCKbSecurityTreaty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                mCacheHelper.setSysCache("agree", Boolean.toString(checked));
            }
        });
    }

    /**
     * Checks run in this order: username, password, agreement. The username is cached before the
     * network check, so it is saved even when offline.
     */
    public void login(View view) {
        String username = StringUtil.toString(mEdtUser.getText());
        String password = StringUtil.toString(mEdtPw.getText());
        if (StringUtil.isBlank(username)) {
            Toast.makeText(MainLoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isBlank(password)) {
            Toast.makeText(MainLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        //没同意安全协议不可以登录
        if (!mCKbSecurityTreaty.isChecked()) {
            Toast.makeText(MainLoginActivity.this, "请勾选同意协议后在登录", Toast.LENGTH_SHORT).show();
            return;
        }
        mCacheHelper.setSysCache("username", username);
        // 判断网络是否可用
        NetworkInfo netWorkInfo = this.connectionManager.getActiveNetworkInfo();
        if (netWorkInfo == null || !netWorkInfo.isConnected()) {
            Toast.makeText(MainLoginActivity.this, "当前无网络连接。", Toast.LENGTH_SHORT).show();
            return;
        }
        // VPN是否已经在线
        boolean isOnline = VPNManager.getInstance().getStatus() == 2;
        if (isOnline) {
            // VPN已经在线，直接登录
            JSONObject loginInfo = new JSONObject();
            loginInfo.put("username", username);
            loginInfo.put("password", password);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("loginInfo", loginInfo.toJSONString());
            startActivity(intent);
        } else {
            // VPN未连接，请求连接信息
            showProcessDialog("连接中...");
            // The result comes back asynchronously as messages to mHandler, which closes this
            // dialog.
            VPNInfoRequest.getVPNInfo(mHandler);
        }
    }

    /**
     * Opens the privacy policy page from the server in SubAppActivity through the "menuUrl" extra.
     */
    public void securityTreaty(View view) {
        Intent intent = new Intent(this, SubAppActivity.class);
        intent.putExtra("menuUrl", Constant.SERVER_URL + "privacyPolicy");
        startActivity(intent);
    }

    /**
     * 在主界面监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double press to exit: a press at t=5000 shows the hint; the next at 5800 (800 ms later)
        // exits; one at 6200 (1200 ms later) shows the hint again and resets exitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Repeat count 0 ignores auto-repeat events from a held key.
            if (event.getRepeatCount() == 0) {
                if ((System.currentTimeMillis() - exitTime) > 1000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    mosApp.exit();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog still showing from a pending login before the window goes
        // away.
        closeProcessDialog();
        super.onDestroy();
    }

    /**
     * Starts the app's launch activity and then kills the current process, so the app comes back
     * in a fresh process.
     */
    public void restartApplication(Context context){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * On ACTION_USER_PRESENT (device unlocked) it unregisters itself and restarts the app; other
     * actions are ignored.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case Intent.ACTION_USER_PRESENT:
                    //说明手机解锁了
                    unregisterReceiver(screenBroadcastReceiver);
                    restartApplication(MainLoginActivity.this); //重启应用
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 启动VPN服务
     *
     * @param usr VPN用户名
     * @param pwd VPN密码
     * @param handler 消息处理
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void connVPNJob(String usr, String pwd, Handler handler) {
        // The handler is given to the VPN manager before the job is scheduled.
        VPNManager.getInstance().setHandler(handler);
        // A fixed job id of 1 means scheduling again replaces any earlier pending job with that
        // id.
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName
                (this, VPNJob.class));
        // Any network satisfies the job, and it does not wait for device idle, so it can run while
        // the user is active.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresDeviceIdle(false);
        // The credentials travel as job extras under "username" and "password".
        PersistableBundle extra = new PersistableBundle();
        extra.putString("username", usr);
        extra.putString("password", pwd);
        builder.setExtras(extra);
        JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context
                .JOB_SCHEDULER_SERVICE);
        mJobScheduler.schedule(builder.build());
    }
}
