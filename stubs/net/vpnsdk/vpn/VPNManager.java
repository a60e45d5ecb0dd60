// Stand-in for net.vpnsdk.vpn.VPNManager, the VPN client SDK (a sign-in service, not rebuilt).
// It signs in only with the account of setting yunhai.vpnAccount ("user:password",
// default "vpnuser:vpnpass"), the same account that server.VpnAccountServer hands out.
package net.vpnsdk.vpn;

import android.os.Handler;

public class VPNManager {

    /** 未登录 */
    public static final int STATUS_OFFLINE = 0;
    /** 已登录（MainLoginActivity 以 getStatus() == 2 判断在线，也是 handler 收到的成功码） */
    public static final int STATUS_ONLINE = 2;
    /** 登录失败（handler 收到的失败码） */
    public static final int STATUS_FAILED = 5;

    private static final VPNManager INSTANCE = new VPNManager();

    private Handler mHandler;
    private int mStatus = STATUS_OFFLINE;

    private VPNManager() {
    }

    public static VPNManager getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int level, int target) {
    }

    public void bindVPNService(String action) {
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public synchronized int getStatus() {
        return mStatus;
    }

    /**
     * 用户名和密码与配置的账号一致时登录成功（状态 2），否则失败（5）；结果通过 handler 通知
     */
    public synchronized void login(String username, String password) {
        String account = System.getProperty("yunhai.vpnAccount", "vpnuser:vpnpass");
        boolean ok = account.equals(username + ":" + password);
        mStatus = ok ? STATUS_ONLINE : STATUS_OFFLINE;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(ok ? STATUS_ONLINE : STATUS_FAILED);
        }
    }

    /**
     * login 同步完成，没有进行中的登录可取消；已登录的状态不受影响
     */
    public void cancelLogin() {
    }

    public synchronized void logout() {
        mStatus = STATUS_OFFLINE;
    }
}
