/*
 * Wraps a native decoder held as a handle: the constructor creates it, detect passes a Mat's
 * native address to it, and finalized frees it, so the handle is not used after that.
 */
package com.example.opencv;

import android.content.Context;

import org.opencv.core.Mat;

public class DecodeQRCode {
	private long nativeHandle;

	public DecodeQRCode(String url, Context context) {
		nativeHandle = decodeQRCode();
	}

	public String detect(Mat mat) {
		return decodeQr(nativeHandle, mat.nativeObj);
	}

	public void finalized() {
		delete(nativeHandle);
	}
	
	public native long decodeQRCode();

	public native String decodeQr(long decodeQRCode, long mat);

	public native int readDecodeWidth(float area);

	public native void rspStr(Context context, String key, String spUtils);

	public native String reqStr(String key);

	public native void delete(long decodeQRCode);

	static {
		// Loads the native library when the class is first used, before any native method can run.
		System.loadLibrary("native-lib");
	}
}
