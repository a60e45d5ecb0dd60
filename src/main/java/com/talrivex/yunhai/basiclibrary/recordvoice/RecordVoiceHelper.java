/*
 * Records microphone audio to a timestamped file on external storage and opens an audio file in a
 * system player, handing results to CallBack as JSON. startRecord sets up the recorder and stores
 * the output path in the shared result bean. stopRecord then stops and releases the recorder and
 * reports that bean; cancelRecord does the same but deletes the file instead. playVoiceBySystem
 * needs no recording.
 */
package com.talrivex.yunhai.basiclibrary.recordvoice;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;

import com.talrivex.yunhai.basiclibrary.file.util.FileUtil;
import com.talrivex.yunhai.basiclibrary.recordvoice.bean.PlayVoiceReqBean;
import com.talrivex.yunhai.basiclibrary.recordvoice.bean.PlayVoiceResultBean;
import com.talrivex.yunhai.basiclibrary.recordvoice.bean.RecordVoiceResultBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

/**
 * 录音功能帮助类
 */
public class RecordVoiceHelper {
	private static final String TAG = "RecordVoiceHelper";
	/**
	 * Fixed folder that every recording is written to; startRecord creates it before each
	 * recording.
	 */
	private String mAudioSaveDir = Environment.getExternalStorageDirectory().toString() + "/mplat/voice/";
	private Gson mGson;
	/**
	 * One bean is reused across recordings, so stopRecord reports the path set by the latest
	 * startRecord.
	 */
	private RecordVoiceResultBean mVoiceResultBean;
	private MediaRecorder mMediaRecorder;

	public interface CallBack {
		void call(String resultJson);
	}

	public RecordVoiceHelper() {
		super();
		mGson = new Gson();
		mVoiceResultBean = new RecordVoiceResultBean();
	}

	/**
	 * 开始录音
	 * 
	 * @return 是否成功开始录音
	 */
	public boolean startRecord() {
		// stopRecord and cancelRecord release the recorder and set it to null, so each recording
		// after one of them gets a fresh MediaRecorder. A failed prepare or start resets it for the
		// next one; a start during a recording only returns false.
		if (null == mMediaRecorder) {
			mMediaRecorder = new MediaRecorder();
		}
		try {
			// 音频源需要放在setOutputFormat之前
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

			// 编码器需要放在setOutputFormat之后
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			FileUtil.createFold(mAudioSaveDir);
			// The file name is the current time in milliseconds, so two starts within the same
			// millisecond share a path.
			mVoiceResultBean.setVoicepath(mAudioSaveDir + System.currentTimeMillis() + ".mp3");
			mMediaRecorder.setOutputFile(mVoiceResultBean.getVoicepath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			return true;
		} catch (IllegalStateException e) {
			return false;
		} catch (RuntimeException e) {
			// After a configuration or start failure the recorder is reset to its idle state, so
			// the next startRecord can configure it again.
			mMediaRecorder.reset();
			return false;
		} catch (IOException e) {
			mMediaRecorder.reset();
			return false;
		}
	}

	/**
	 * 取消录音，并删除录音文件
	 */
	public void cancelRecord() {
		try {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		} catch (RuntimeException e) {
			if (mMediaRecorder != null) { // 未在录音时（未开始或已停止）没有录音机
				mMediaRecorder.reset();
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
		} finally {
			// Runs on every path, so the file is removed even when stopping throws.
			FileUtil.deleteFile(mVoiceResultBean.getVoicepath());
		}
	}

	/**
	 * 停止录音
	 * 
	 * @param callBack
	 *            录音结果回调
	 */
	public void stopRecord(CallBack callBack) {
		// With no recorder, the stop call throws a NullPointerException that the catch below
		// handles; the callback still receives the bean.
		try {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		} catch (RuntimeException e) {
			if (mMediaRecorder != null) { // 未在录音时（未开始或已停止）没有录音机
				mMediaRecorder.reset();
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
		}
		callBack.call(mGson.toJson(mVoiceResultBean));
	}

	/**
	 * 选择系统中已有的音频播放器进行播放
	 * 
	 * @param playVoiceReqJson
	 */
	public void playVoiceBySystem(Activity activity, String playVoiceReqJson, CallBack callBack) {
		PlayVoiceResultBean playVoiceResultBean = new PlayVoiceResultBean();
		try {
			// Gson returns null for empty input, so getPlayPath then throws and the result becomes
			// code 1, as with malformed JSON or no app able to play audio.
			PlayVoiceReqBean playVoiceReqBean = mGson.fromJson(playVoiceReqJson, PlayVoiceReqBean.class);
			Uri uri = Uri.fromFile(new File(playVoiceReqBean.getPlayPath()));
			Intent musicIntent = new Intent(Intent.ACTION_VIEW);
			musicIntent.setDataAndType(uri, "audio/*");
			activity.startActivity(musicIntent);
			playVoiceResultBean.setCode("0");
			playVoiceResultBean.setMessage("音频播放成功");
		} catch (SecurityException se) {
			// A permission failure propagates to the caller, and the callback is not invoked.
			throw se;
		} catch (RuntimeException e) {
			playVoiceResultBean.setCode("1");
			playVoiceResultBean.setMessage("获取音频地址信息失败");
		}
		callBack.call(mGson.toJson(playVoiceResultBean));
	}
}
