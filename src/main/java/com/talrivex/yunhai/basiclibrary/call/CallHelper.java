/*
 * Opens the system phone app through an Intent started on the Activity given to the constructor.
 * The number comes either from a JSON request parsed with Gson or from a raw number, and the
 * second form also chooses between dialing at once and opening the dialer. Both paths build a
 * "tel:" URI and call startActivity directly.
 */
package com.talrivex.yunhai.basiclibrary.call;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talrivex.yunhai.basiclibrary.call.bean.CallRequestBean;
import com.google.gson.Gson;

/**
 * 拨打电话工具类
 */
public class CallHelper {

    private static final String TAG = CallHelper.class.getSimpleName();

    private CallRequestBean mCallRequestBean;

    private Activity mActivity;

    public CallHelper(Activity activity) {
        mActivity = activity;
    }

    /** Json解析 */
    private Gson mGson = new Gson();

    /**
     * 调用系统电话
     * @param contentData json数据
     */
    public void callSystemPhone(String contentData, String callbackId, CallBack callback) throws SecurityException {
        // The parsed bean is stored in a field and overwritten on every call. Malformed JSON makes
        // Gson throw before any Intent is built.
        mCallRequestBean = mGson.fromJson(contentData, CallRequestBean.class);

        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + mCallRequestBean.getTelNum());
        intent.setData(data);
        mActivity.startActivity(intent);
    }

    /**
     * 调用系统电话
     * @param telNumber 手机号
     * @param isCall 直拨 ？ 直拨 ： 拨打界面
     */
    public void callSystemPhone(String telNumber,boolean isCall) throws SecurityException {
        Intent intent = null;
        // ACTION_CALL places the call at once and needs the CALL_PHONE permission, hence the
        // declared SecurityException. ACTION_DIAL only shows the number in the dialer.
        if (isCall) {
            intent = new Intent(Intent.ACTION_CALL);
        } else {
            intent = new Intent(Intent.ACTION_DIAL);
        }
        Uri data = Uri.parse("tel:" + telNumber);
        intent.setData(data);
        mActivity.startActivity(intent);
    }

    public interface  CallBack {
        void call(String data);
    }

}
