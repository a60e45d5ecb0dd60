/*
 * Gets a single location fix by letting GPS and the network provider race, with a 15-second limit.
 * requestSingleLocation stores the callback and starts a thread. That thread sends message 1000,
 * which registers single updates for both providers. After the timeout it sends message 1001,
 * tagged with that callback. Each fix is stored by provider and also posts an untagged 1001. The
 * first 1001 that is accepted unregisters the listener and reports the GPS fix if there is one,
 * else the network fix, else a fixed error string with coordinates -1.0.
 */
package com.talrivex.yunhai.basiclibrary.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;

/**
 * 获取位置帮助类
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class LocationManagerHelper {
    private Context context;
    private CallBack callBack;
    /**
     * The latest fix from each provider. Both are cleared by message 1000 and read by message
     * 1001, which prefers GPS.
     */
    private Location gpsLocation;
    private Location netWorkLocation;

    /**
     * In milliseconds. The worker thread sleeps this long before it sends the timeout message.
     */
    private final long LOCATION_TIMEOUT = 15000;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the helper, so that
     * thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // If neither location permission is granted, nothing is registered. The later
                    // timeout message still runs the 1001 case.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Cleared before registering so that a fix from an earlier request can't be
                    // reported for this one.
                    gpsLocation = null;
                    netWorkLocation = null;
                    // Passing a null Looper delivers the update on the calling thread, which is
                    // this handler's thread.
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                    break;
                // Sent on the first fix and again when the timeout ends; the timeout's message
                // carries its request's callback. Only the first message of the request still
                // waiting runs the callback: later ones, and an earlier request's timeout, are dropped.
                case 1001:
                    CallBack requestCallBack = callBack;
                    if (requestCallBack == null || msg.obj != null && msg.obj != requestCallBack) {
                        return;
                    }
                    // Cleared before the callback runs, so any later 1001 for the same request
                    // stops at the null check.
                    callBack = null;
                    locationManager.removeUpdates(locationListener);
                    if (requestCallBack != null) {
                        // Whichever fix arrives first ends the request, so GPS wins only if both
                        // fixes are stored before this message is handled. For example, a network
                        // fix alone is reported at once.
                        if (gpsLocation != null) {
                            requestCallBack.call(gpsLocation.getProvider(), gpsLocation.getLatitude(), gpsLocation.getLongitude());
                            return;
                        }
                        if (netWorkLocation != null) {
                            requestCallBack.call(netWorkLocation.getProvider(), netWorkLocation.getLatitude(), netWorkLocation.getLongitude());
                            return;
                        }
                        requestCallBack.call("错误", -1.0, -1.0);
                        return;
                    }
                    break;
            }
        }
    };
    private LocationManager locationManager;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // One listener serves both providers. The provider name picks which field holds the
            // fix.
            if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())){
                netWorkLocation = location;
            }
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())){
                gpsLocation = location;
            }
            // An untagged message (obj is null) passes the tag check for whatever request is
            // pending.
            handler.sendEmptyMessage(1001);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    public LocationManagerHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 请求单次定位
     */
    public void requestSingleLocation(CallBack callBack) {
        // Replaces any pending callback. The earlier callback is never called, and its timeout
        // message is dropped because its tag no longer matches.
        this.callBack = callBack;
        synchronized (locationListener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1000);
                    try {
                        Thread.sleep(LOCATION_TIMEOUT);
                        // Tagged with the callBack parameter, not the field, which ties the
                        // message to this request. If the thread is interrupted, the same message
                        // is sent early.
                        handler.obtainMessage(1001, callBack).sendToTarget();
                    } catch (InterruptedException e) {
                        handler.obtainMessage(1001, callBack).sendToTarget();
                    }
                }
            }).start();

        }
    }

    public static interface CallBack {
        public void call(String provider, double lat, double lon);
    }
}
