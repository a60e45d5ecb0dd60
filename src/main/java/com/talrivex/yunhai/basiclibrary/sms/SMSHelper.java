/*
 * Sends a text either directly through SmsManager or by opening an installed messaging app with
 * the number and body filled in, as chosen by isSend. The direct path registers a receiver on the
 * activity for the sent-status broadcast and sends the body part by part.
 */
package com.talrivex.yunhai.basiclibrary.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.google.gson.Gson;

import java.util.List;

/**
 * 短信功能帮助类
 */
@SuppressWarnings({ "unused" })
public class SMSHelper {
	private static final String TAG = "SMSHelper";
	private Activity mActivity;
	private Gson mGson;

	public SMSHelper(Activity activity) {
		super();
		mGson = new Gson();
		mActivity = activity;
	}

	/**
	 * 发送短信
	 * 
	 * @param phoneNo
	 *            手机号码
	 * @param smsBody
	 *            短信内容
	 * @param isSend
	 *            是否直接发送
	 * @throws SecurityException
	 */
	public void sendSMS(String phoneNo, String smsBody, boolean isSend) throws SecurityException {
		if (isSend) {
			String SENT_SMS_ACTION = "SENT_SMS_ACTION";
			Intent sentIntent = new Intent(SENT_SMS_ACTION);
			// Request code 0 with flags 0 on the same action returns the same PendingIntent on
			// later calls.
			PendingIntent sentPI = PendingIntent.getBroadcast(mActivity, 0, sentIntent, 0);
			BroadcastReceiver sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context _context, Intent _intent) {
					// 处理短信发送状态
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						// 短信发送成功
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						break;
					default:
						break;
					}
				}
			};
			// register the Broadcast Receivers
			mActivity.registerReceiver(sentReceiver, new IntentFilter(SENT_SMS_ACTION));
			String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
			Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
			PendingIntent deliverPI = PendingIntent.getBroadcast(mActivity, 0, deliverIntent, 0);
			// 长短信拆分后逐条发送
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits a body too long for one SMS into parts; each part carries the
			// same sentPI and deliverPI, so status broadcasts arrive once per part.
			List<String> divideContents = smsManager.divideMessage(smsBody);
			for (String text : divideContents) {
				// A null service-center address uses the default one.
				smsManager.sendTextMessage(phoneNo, null, text, sentPI, deliverPI);
			}
		} else {
			// 打开已安装的短信程序
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
			intent.putExtra("sms_body", smsBody);
			// Throws if no app handles the smsto: intent; the exception reaches the caller.
			mActivity.startActivity(intent);
		}
	}
}
