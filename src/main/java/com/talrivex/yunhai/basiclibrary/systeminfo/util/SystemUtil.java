/*
 * Reads network, device, SIM, screen, audio and memory state from Android system services and from
 * java.net network interfaces, returning plain strings, numbers or framework objects. The network
 * methods share getActiveNetworkInfo and getWifiInfo, and the host-address methods share
 * findAddress, which walks interfaces in system order and returns the first match. The telephony
 * reads catch SecurityException and UnsupportedOperationException and give null or a fallback
 * instead, so callers must handle null. All methods are static and keep no state.
 */
package com.talrivex.yunhai.basiclibrary.systeminfo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 系统信息工具类(网络、设备、SIM卡、屏幕、音量、内存)。
 * 需要权限而未获授权的查询返回 null，不抛出异常。
 */
public class SystemUtil {

    /**
     * 当前网络类型: WIFI、2G、3G、4G、5G、UNKNOWN(未知的移动网络)、其它网络的类型名，无网络时 NONE
     */
    public static String getCurrentNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network and an active network that is not yet connected both give "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any other non-mobile type reports its own type name uppercased, e.g. an ethernet link
        // gives "ETHERNET".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName().toUpperCase();
        }
        // The mobile subtype is mapped to a generation, e.g. LTE gives "4G" and HSPAP gives "3G";
        // IWLAN counts as 4G, and any subtype not listed, including NETWORK_TYPE_UNKNOWN, gives
        // "UNKNOWN".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which both callers
        // check.
        return cm.getActiveNetworkInfo();
    }

    private static WifiInfo getWifiInfo(Context context) {
        // The application context is used to obtain WifiManager so the service is not tied to a
        // short-lived activity context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo();
    }

    /**
     * WIFI 网卡的 MAC 地址: 先读网卡 wlan0，读不到时取 WifiInfo 给出的地址
     */
    public static String getWifiMAC(Context context) {
        try {
            // The wlan0 interface is read directly first, and WifiInfo is only consulted if that
            // yields nothing.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits with a colon before all but the
                    // first; negative bytes print unsigned, so {0x0A, (byte) 0xBC} gives "0A:BC".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            // 读网卡失败时取 WifiInfo 的地址
        }
        return getWifiInfo(context).getMacAddress();
    }

    /**
     * 当前连接的 WIFI 名称(去掉 SSID 两端的引号)
     */
    public static String getWifiName(Context context) {
        String ssid = getWifiInfo(context).getSSID();
        // The SSID comes wrapped in quotes when it decodes as UTF-8, e.g. "\"Home\"" becomes Home;
        // the length > 1 check keeps a lone quote character from reaching substring(1, 0), which
        // would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 本机的 IPv4 地址。没有可问的服务告知外网地址，故取本机在所接网络上的地址
     */
    public static String getNetIp() {
        // Delegates to getHostIp, so the result is the same local IPv4 address.
        return getHostIp();
    }

    /**
     * WIFI 下分配到的 IPv4 地址
     */
    public static String getLocalIPAddress(Context context) {
        int ip = getWifiInfo(context).getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * 本机网卡上第一个非回环的 IPv4 地址(移动数据下即内网 IP)
     */
    public static String getHostIp() {
        InetAddress address = findAddress(Inet4Address.class);
        return address == null ? null : address.getHostAddress();
    }

    /**
     * 本机网卡上第一个非回环、非链路本地的 IPv6 地址(不带 %网卡 后缀)
     */
    public static String getHostIPV6() {
        InetAddress address = findAddress(Inet6Address.class);
        if (address == null) {
            return null;
        }
        String host = address.getHostAddress();
        int scope = host.indexOf('%');
        // Drops the scope suffix, e.g. "2001:db8::1%wlan0" becomes "2001:db8::1".
        return scope < 0 ? host : host.substring(0, scope);
    }

    private static InetAddress findAddress(Class<? extends InetAddress> type) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                // Interfaces that are down or loopback are skipped before their addresses are
                // looked at.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // type.isInstance picks IPv4 or IPv6 by class; loopback and link-local
                    // addresses such as 169.254.x.x and fe80:: are never returned.
                    if (type.isInstance(address) && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            // 读不到网卡信息
        }
        return null;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 "15"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备唯一标识: IMEI；系统不给 IMEI(无权限或无电话模块)时取 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        String imei = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // SecurityException comes when the caller lacks the permission,
            // UnsupportedOperationException when the device has no telephony feature.
            imei = tm.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            // 非系统应用无权读取 IMEI
        }
        // ANDROID_ID is also used when getImei returns an empty string, not only on null or an
        // exception.
        if (imei == null || imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * SIM 卡序列号，无权限或无 SIM 卡时为 null
     */
    public static String getSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getSimSerialNumber();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * 当前第一张 SIM 卡的 ICCID，无权限或无 SIM 卡时为 null
     */
    public static String getIccid(Context context) {
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
            // Only the first active subscription is read; a null or empty list means no active SIM
            // and gives null.
            return list == null || list.isEmpty() ? null : list.get(0).getIccId();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * 系统屏幕亮度 0-255，未设置时为 0
     */
    public static int getScreenBrightness(Context context) {
        // The default 0 is returned when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * 指定音频流的当前音量
     *
     * @param streamType AudioManager.STREAM_*
     */
    public static int getStreamVolume(Context context, int streamType) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The value is on the stream's own index scale, not a percentage;
        // AudioManager.getStreamMaxVolume gives the top of that scale.
        return am.getStreamVolume(streamType);
    }

    /**
     * 当前是否横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 系统内存状况(availMem、totalMem 为字节数)，取不到时为 null
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service gives null instead of an empty MemoryInfo.
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, which is why it is created first.
        am.getMemoryInfo(info);
        return info;
    }
}
