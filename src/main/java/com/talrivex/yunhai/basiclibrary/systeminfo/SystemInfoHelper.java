/*
 * Reads device, network, telephony, display and app-version facts through the Activity given to
 * the constructor, and reports most of them to a CallBack as JSON text. A typical query method
 * builds a fresh result bean and puts one or a few readings into it as strings. It sets code "0"
 * and message "成功", serializes the bean with Gson and calls the callback once, unless an exception
 * escapes first. getCurrentNetType, isNetworkConnected and getMemory can instead report code "1"
 * with "失败" and no data. stationMessage alone keeps state: it holds a PhoneStateListener in a
 * field and may call back many times. The version, IP and MAC getters return plain values, not
 * JSON.
 */
package com.talrivex.yunhai.basiclibrary.systeminfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talrivex.yunhai.basiclibrary.systeminfo.bean.SystemBrightnessResultBean;
import com.talrivex.yunhai.basiclibrary.systeminfo.bean.SystemInfoResultBean;
import com.talrivex.yunhai.basiclibrary.systeminfo.bean.VoiceResultBean;
import com.talrivex.yunhai.basiclibrary.systeminfo.util.SystemUtil;
import com.google.gson.Gson;

public class SystemInfoHelper {

    private static final String TAG = "SystemInfoHelper";
    /**
     * Every query reaches system services, the window manager or the package manager through this
     * Activity. The constructor stores it without a null check, and methods such as
     * getDisplayMetrics dereference it directly.
     */
    private Activity mActivity;

    public SystemInfoHelper(Activity activity) {
        this.mActivity = activity;
    }

    // 获取当前网络类型
    public void getCurrentNetType(CallBack callBack) {

        // The bean exists before the try, so a failure still produces JSON with code and message.
        // Its data stays null, and Gson leaves null fields out by default, so that output has no
        // data key.
        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        try {
            String currentNetType = SystemUtil.getCurrentNetType(mActivity);
            // SystemInfoBean is a non-static inner class, so it has to be created through an outer
            // bean; here that is the same bean it is then attached to.
            SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
            data.setGetCurrentNetType(currentNetType);

            systemInfoResultBean.setData(data);
            systemInfoResultBean.setCode("0");
            systemInfoResultBean.setMessage("成功");
        } catch (Exception e) {
            systemInfoResultBean.setCode("1");
            systemInfoResultBean.setMessage("失败");
        }

        Gson gson = new Gson();
        // The callback runs synchronously on the calling thread, once per call, after the bean is
        // fully filled.
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取网络连接是否可用
    public void isNetworkConnected(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        try {
            // A null Boolean from SystemUtil makes the toString below throw NullPointerException,
            // which the catch turns into code "1".
            Boolean isNetworkConnected = SystemUtil.isNetworkConnected(mActivity);

            SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
            data.setIsNetworkConnected(isNetworkConnected.toString());

            systemInfoResultBean.setData(data);
            systemInfoResultBean.setCode("0");
            systemInfoResultBean.setMessage("成功");
        } catch (Exception e) {
            systemInfoResultBean.setCode("1");
            systemInfoResultBean.setMessage("失败");
        }

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取WIFI的MAC地址以及WIFI名称
    public void getWifiInfo(CallBack callBack) {

        // Unlike the two methods above, this one has no try: an exception from SystemUtil
        // propagates to the caller and the callback is never invoked.
        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();

        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        // String.valueOf turns a null result into the four-letter text "null", so the JSON carries
        // "macId":"null" instead of omitting the key.
        data.setMacId(String.valueOf(SystemUtil.getWifiMAC(mActivity)));
        data.setWifiName(String.valueOf(SystemUtil.getWifiName(mActivity)));

        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    /**
     * One Gson shared by the stationMessage listener, which may serialize many times over its life
     * rather than once per call.
     */
    private Gson mGson = new Gson();

    /**
     * The cell-location listener of the latest stationMessage call; the next call unregisters it.
     */
    private PhoneStateListener mStationListener;

    // 获取MCC和MNC以及基站信息
    public void stationMessage(CallBack callBack) {

        // The callback can fire more than once: right away via the call below, then again on each
        // cell location change the listener reports, until the next call replaces the listener.
        // Every call reuses one result bean, and its data is replaced each time.
        final TelephonyManager telephonyManager = (TelephonyManager) mActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        final SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();

        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                int gsm_cid;
                int gsm_lac;
                // A fresh data object per event, so GSM values from an earlier event do not linger
                // when the new location is null or of another type.
                SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();

                if (location != null) {
                    // Only GsmCellLocation is read. A null location, or any other subtype such as
                    // a CDMA one, leaves gsm_lac and gsm_cid unset and absent from the JSON.
                    if (location instanceof GsmCellLocation) { // 2/3G或者4G的long型cellid
                        GsmCellLocation gsmLocation = (GsmCellLocation) location;
                        gsm_lac = gsmLocation.getLac();
                        gsm_cid = gsmLocation.getCid();
                        data.setGsm_lac(String.valueOf(gsm_lac));
                        data.setGsm_cid(String.valueOf(gsm_cid));
                    }
                }
                // 前三位为MCC，其后两位为MNC
                String operator = telephonyManager.getNetworkOperator();
                // Example: operator "46000" gives mcc "460" and mnc "00"; a null, empty or shorter
                // string leaves both unset.
                if (operator != null && operator.length() >= 5) {
                    data.setMcc(operator.substring(0, 3));
                    data.setMnc(operator.substring(3, 5));
                }

                super.onCellLocationChanged(location);

                systemInfoResultBean.setData(data);
                systemInfoResultBean.setCode("0");
                systemInfoResultBean.setMessage("成功");
                // Besides the direct call at the end of stationMessage, this also runs for every
                // cell-location event the TelephonyManager reports later, after stationMessage has
                // returned.
                callBack.call(mGson.toJson(systemInfoResultBean));
            }
        };

        if (mStationListener != null) {
            // LISTEN_NONE stops the previous listener. The earlier call's callback then no longer
            // fires, and at most one listener from this helper stays registered.
            telephonyManager.listen(mStationListener, PhoneStateListener.LISTEN_NONE);
        }
        mStationListener = listener;
        // The listener overrides only onCellLocationChanged, so signal-strength events go to the
        // base class's default handler and never reach the callback.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION);
        // Calling the listener directly with the current location gives the caller a result at
        // once instead of waiting for a change. A null location from getCellLocation is covered by
        // the listener's null check.
        listener.onCellLocationChanged(telephonyManager.getCellLocation());

    }

    // 获取对应的IP地址
    public void getNetIp(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        data.setNetip(String.valueOf(SystemUtil.getNetIp()));//获取外网IP
        String netType = SystemUtil.getCurrentNetType(mActivity);
        // "WIFI" is compared ignoring case, so "wifi" matches. Any other value, including null
        // (equalsIgnoreCase(null) is false), takes the mobile-data branch.
        if ("WIFI".equalsIgnoreCase(netType)) {//wifi下的内网IP
            data.setLocalip(String.valueOf(SystemUtil.getLocalIPAddress(mActivity)));
        } else {//data(2/3/4G)下的内网IP
            data.setLocalip(String.valueOf(SystemUtil.getHostIp()));
        }
        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取手机型号
    public void getPhoneType(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        // The model string goes into the phoneType field; phonemodel stays unset.
        data.setPhoneType(String.valueOf(SystemUtil.getPhoneModel()));

        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取唯一标识，即IMEI号
    public void getUniqueID(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        data.setUniqueID(String.valueOf(SystemUtil.getIMEI(mActivity)));

        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取android手机系统版本
    public void devicesMessage(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        data.setPhonesystem(String.valueOf(SystemUtil.getSystemVersion()));

        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取SIM卡序列号以及ICCID号
    public void getSimMessage(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        data.setSerialnumber(String.valueOf(SystemUtil.getSerialNumber(mActivity)));
        data.setIccid(String.valueOf(SystemUtil.getIccid(mActivity)));

        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取当前系统亮度
    public void systemBrightness(CallBack callBack) {

        SystemBrightnessResultBean systemBrightnessResultBean = new SystemBrightnessResultBean();
        // This bean's data is the brightness text itself, not a SystemInfoBean, so in the JSON
        // data is a plain string.
        systemBrightnessResultBean.setData(String.valueOf(SystemUtil.getScreenBrightness(mActivity)));
        systemBrightnessResultBean.setCode("0");
        systemBrightnessResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemBrightnessResultBean));

    }

    // 获取当前系统音量
    public void getVoice(CallBack callBack) {

        VoiceResultBean voiceResultBean = new VoiceResultBean();
        // Reads only the STREAM_SYSTEM stream, not the media, ring or alarm volume.
        voiceResultBean.setData(String.valueOf(SystemUtil.getStreamVolume(mActivity, AudioManager.STREAM_SYSTEM)));
        voiceResultBean.setCode("0");
        voiceResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(voiceResultBean));

    }

    // 获取竖屏或者横屏状态
    public void landscapeOrPortrait(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();
        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        data.setIsLandscape(String.valueOf(SystemUtil.isLandscape(mActivity)));

        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取内存状况
    public void getMemory(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();

        ActivityManager.MemoryInfo memoryInfo = SystemUtil.getMemoryInfo(mActivity);
        // A null MemoryInfo from SystemUtil is the only failure path here; it yields code "1" with
        // no data.
        if (memoryInfo != null) {
            SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
            // availMem and totalMem are byte counts, written as decimal text.
            data.setAvailmemory(String.valueOf(memoryInfo.availMem));// 系统剩余内存
            data.setTotalmemory(String.valueOf(memoryInfo.totalMem));// 系统内存

            systemInfoResultBean.setData(data);
            systemInfoResultBean.setCode("0");
            systemInfoResultBean.setMessage("成功");
        } else {
            systemInfoResultBean.setCode("1");
            systemInfoResultBean.setMessage("失败");
        }

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取屏幕的一些参数
    public void getDisplayMetrics(CallBack callBack) {

        SystemInfoResultBean systemInfoResultBean = new SystemInfoResultBean();

        WindowManager wm = mActivity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // getMetrics fills the passed object in place. Width and height follow the current
        // rotation, so they swap between portrait and landscape. density is densityDpi divided by
        // 160, so 440 dpi gives "2.75".
        display.getMetrics(metrics);

        SystemInfoResultBean.SystemInfoBean data = systemInfoResultBean.new SystemInfoBean();
        data.setWidthPixels(String.valueOf(metrics.widthPixels));
        data.setHeightPixels(String.valueOf(metrics.heightPixels));
        data.setDensity(String.valueOf(metrics.density));
        data.setDensityDpi(String.valueOf(metrics.densityDpi));

        systemInfoResultBean.setData(data);
        systemInfoResultBean.setCode("0");
        systemInfoResultBean.setMessage("成功");

        Gson gson = new Gson();
        callBack.call(gson.toJson(systemInfoResultBean));

    }

    // 获取应用版本号
    public int getVersionCode() {

        try {
            PackageInfo packageInfo = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0);
            // If the lookup throws NameNotFoundException, the stack trace is printed and the
            // method falls through to return 0.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;

    }

    // 获取应用版本名称
    public String getVersionName() {

        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            // This can itself be null when the manifest declares no versionName; only a failed
            // lookup gives the empty string.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    // 获取IPv4地址
    public String getIPV4() {
        // Same source as the netip field in getNetIp, but returned as is, without String.valueOf,
        // so a null stays null.
        return SystemUtil.getNetIp();
    }

    public String getMAC() {
        // Same source as macId in getWifiInfo, returned without String.valueOf, so a null stays
        // null.
        return SystemUtil.getWifiMAC(mActivity);
    }

    // 获取IPv6地址
    public String getIPV6() {
        return SystemUtil.getHostIPV6();
    }

    /**
     * Receives the JSON text of one result. stationMessage may invoke it many times; the other
     * query methods invoke it at most once per call.
     */
    public interface CallBack {
        void call(String resultJson);
    }

}
