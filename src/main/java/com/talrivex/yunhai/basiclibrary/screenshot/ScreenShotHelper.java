/*
 * Takes one screenshot on API level 21+ through the screen-capture permission flow and reports the
 * saved JPEG path as JSON. startSystemScreenShot stores the callback id and launches the
 * permission screen with startActivityForResult. The Intent returned for that request then goes to
 * getResultBeanToJson, which builds a MediaProjection and mirrors the screen into an ImageReader;
 * 300 ms later it saves one frame. Success and failure both end in a handler message that calls
 * the stored CallBack, after the display, projection and reader are released. The result data,
 * callback and bean are fields, so a second capture started before the first finishes replaces
 * them.
 */
package com.talrivex.yunhai.basiclibrary.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

import com.talrivex.yunhai.basiclibrary.imageprocess.util.ImageFileUtil;
import com.talrivex.yunhai.basiclibrary.screenshot.bean.ScreenshotReqBean;
import com.talrivex.yunhai.basiclibrary.screenshot.bean.ScreenshotResultBean;
import com.talrivex.yunhai.basiclibrary.screenshot.bean.ScreenshotResultBean.ScreenshotBean;
import com.google.gson.Gson;

import java.nio.ByteBuffer;

public class ScreenShotHelper {
	private static final String TAG = "ScreenShotHelper";
	private Activity mActivity;
	private Gson mGson;
	/**
	 * Fixed output folder; each capture is named by the current millisecond time plus _mark.jpg.
	 */
	private String photoPath = Environment.getExternalStorageDirectory().toString() + "/mplat/screenshot/";
	private String photoName = "";

	private int mScreenWidth;
	private int mScreenHeight;
	private int mScreenDensity;

	private ScreenshotReqBean mScreenshotReqBean;// 输入对象
	private ScreenshotResultBean mScreenshotResultBean;// 返回对象

	private MediaProjectionManager mMediaProjectionManager;

	public interface CallBack {
		void call(String resultJson);
	}

	private MediaProjection mMediaProjection;

	public ScreenShotHelper(Activity activity) {
		super();
		mGson = new Gson();
		mScreenshotReqBean = new ScreenshotReqBean();
		mActivity = activity;
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		display.getMetrics(metrics);
		// Width, height and density are read once here, so captures keep these sizes even if the
		// screen rotates later.
		mScreenDensity = metrics.densityDpi;

		mMediaProjectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	}

	/**
	 * 5.0系统截屏获取截屏请求指令
	 * 
	 * @param shotJson
	 *            截屏请求参数设定
	 * @param callBackId
	 *            截屏回调ID
	 * @param key
	 *            回调标志
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void startSystemScreenShot(String shotJson, String callBackId, int key) {
		// Without an activity nothing is launched, and no callback ever fires.
		if (mActivity == null) {
			return;
		}

		mScreenshotReqBean.setCallbackId(callBackId);
		// 带回调-获取截屏指令
		mActivity.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), key);
	}

	public String getCallId() {
		return mScreenshotReqBean.getCallbackId();
	}

	private Intent mResultData;
	private CallBack mCallBack;

	/**
	 * Must receive the data Intent from the permission request's result; a fresh result bean per
	 * call keeps one capture's outcome out of the next.
	 */
	public void getResultBeanToJson(Intent data, CallBack callBack) {
		mResultData = data;
		mCallBack = callBack;
		mScreenshotResultBean = new ScreenshotResultBean();
		setUpMediaProjection();
		setUpVirtualDisplay();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setUpMediaProjection() {
		// The result code is fixed to RESULT_OK, so callers should pass only data from a granted
		// request.
		mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setUpVirtualDisplay() {
		// A one-image RGBA_8888 queue sized to the screen, fed by the mirroring virtual display
		// below.
		mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1);
		mVirtualDisplay = mMediaProjection.createVirtualDisplay(SCREEN_CAPTURE_NAME, mScreenWidth, mScreenHeight,
				mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

		// 延时等待虚拟屏幕渲染后再读取图像
		handler.postDelayed(new Runnable() {
			public void run() {
				// try-with-resources closes the image on every path; a missing frame throws, so
				// the catch reports code 1.
				try (Image image = mImageReader.acquireLatestImage()) {
					if (image != null) {
						photoName = System.currentTimeMillis() + "_mark.jpg";
						String photoPath_photoName = photoPath + photoName;
						saveJpeg(image, photoPath_photoName);
						image.close();
					} else {
						throw new IllegalStateException("no frame rendered"); // 没有截到图像时回调失败
					}
					mScreenshotResultBean.setCode("0");
					mScreenshotResultBean.setMessage("成功");
					ScreenshotBean screenshotBean = mScreenshotResultBean.new ScreenshotBean();
					screenshotBean.setPath(photoPath + photoName);
					mScreenshotResultBean.setData(screenshotBean);
					// The callback is reached only through this message, on success and on failure.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					mScreenshotResultBean.setCode("1");
					mScreenshotResultBean.setMessage("失败");
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} finally {
					// Teardown runs after the message is queued but before it is handled, because
					// the handler delivers it on this same looper once this runnable returns.
					stopScreenCapture();
					tearDownMediaProjection();
					mImageReader.close();
					handler.removeCallbacks(this);
				}
			}
		}, 300);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void saveJpeg(Image image, String photoPath_photoName) {
		final Image.Plane[] planes = image.getPlanes();
		final ByteBuffer buffer = planes[0].getBuffer();
		int pixelStride = planes[0].getPixelStride();
		int rowStride = planes[0].getRowStride();
		// Rows may be padded beyond width × pixelStride bytes. For example, width 1080,
		// pixelStride 4 and rowStride 4352 give rowPadding 32 and a bitmap 1088 pixels wide, so
		// copyPixelsFromBuffer maps each padded row onto one bitmap row.
		int rowPadding = rowStride - pixelStride * mScreenWidth;
		Bitmap bitmap = Bitmap.createBitmap(mScreenWidth + rowPadding / pixelStride, mScreenHeight,
				Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		ImageFileUtil.saveBitmap2File(bitmap, photoPath_photoName);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void stopScreenCapture() {

		// The null checks make teardown a no-op when nothing is open.
		if (mVirtualDisplay == null) {
			return;
		}
		mVirtualDisplay.release();
		mVirtualDisplay = null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void tearDownMediaProjection() {
		if (mMediaProjection != null) {
			mMediaProjection.stop();
			mMediaProjection = null;
		}
	}

	// 截屏结果回调
	Handler handler = new Handler() {
		// A Handler built with no looper argument uses the looper of the thread that constructs
		// it. The callback therefore runs on the thread that created this helper, for any message.
		@Override
		public void handleMessage(Message msg) {
			mCallBack.call(mGson.toJson(mScreenshotResultBean));
		}
	};

	private ImageReader mImageReader;

	private final String SCREEN_CAPTURE_NAME = "ScreenCapture";

	private VirtualDisplay mVirtualDisplay;
}
