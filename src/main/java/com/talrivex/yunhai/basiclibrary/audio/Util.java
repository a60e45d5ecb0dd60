/*
 * Reports whether the phone is ringing or in a call, from the telephony call state. Without that
 * service it counts as not in a call.
 */
package com.talrivex.yunhai.basiclibrary.audio;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Util {
    
    public static boolean isInSystemCall(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
 
        if (telephonyMgr == null)
            return false;
 
        int callState = telephonyMgr.getCallState();
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            return true;
        }
        return false;
    }
}
