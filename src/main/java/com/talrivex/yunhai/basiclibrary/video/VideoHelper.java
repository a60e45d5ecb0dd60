/*
 * Starts the system camera to record video and the system player to show one, and reports outcomes
 * as JSON strings through CallBack. Recording takes two steps. First a start method picks a
 * millisecond-named .mp4 path under a fixed external-storage folder and launches the capture
 * activity for result. Later the hosting Activity hands the returned Intent to
 * getResultBeanToJson, which reports the path kept in mVideoPath. The request code, path and
 * callback key live in fields between those calls, so one helper tracks one recording at a time.
 */
package com.talrivex.yunhai.basiclibrary.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.talrivex.yunhai.basiclibrary.video.bean.PlayVideoReqBean;
import com.talrivex.yunhai.basiclibrary.video.bean.PlayVideoResultBean;
import com.talrivex.yunhai.basiclibrary.video.bean.RecordVideoReqBean;
import com.talrivex.yunhai.basiclibrary.video.bean.RecordVideoResultBean;
import com.talrivex.yunhai.basiclibrary.video.bean.RecordVideoResultBean_def;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;

/**
 * <p/>
 * 视频工具类
 *
 */
public class VideoHelper {

    private static final String TAG = VideoHelper.class.getSimpleName();

    /**
     * Set on each startSystemRecordVideo call. getCallBackId reads its key when
     * mRecordVideoResultBean_def is null, so calling that before any start method dereferences
     * null.
     */
    private RecordVideoReqBean mRecordVideoReqBean;
    private Gson mGson;
    private Intent mRecordVideoIntent;
    private int mRecordVideoRequestCode;
    private RecordVideoResultBean mRecordVideoResultBean;

    /**
     * Output file of the latest recording; getResultBeanToJson reports this path, so a second
     * start before the result arrives replaces it.
     */
    private String mVideoPath;
    private String mVideoDirPath;
    private Activity mActivity;
    private PlayVideoReqBean mPlayVideoReqBean;


    /**
     * Created by startSystemRecordVideo_def and not cleared afterwards, so once that method has
     * run getCallBackId returns this bean's key even after later startSystemRecordVideo calls.
     */
    private RecordVideoResultBean_def mRecordVideoResultBean_def;

    public VideoHelper(Activity activity) {
        super();
        mGson = new Gson();
        // Ends with a slash so a file name can be appended directly; both start methods save into
        // this one folder.
        mVideoDirPath = Environment.getExternalStorageDirectory().toString() + "/mplat/video/";
        this.mActivity = activity;
    }


    /**
     * <p/>
     * 调用系统自带相机录制视频
     *
     * @param requestContentStr 视频录制请求参数JSON格式字符串
     * @param callBackId        回调key
     * @param requestCode       请求码
     */
    public void startSystemRecordVideo(String requestContentStr, String callBackId, int requestCode) {
        // 1. 解析参数
        initRequestRecordVideoData(requestContentStr);
        // initRequestRecordVideoData never leaves the field null, so this works even for null or
        // malformed JSON, and it replaces any callBackId the JSON carried.
        mRecordVideoReqBean.setCallBackId(callBackId);
        this.mRecordVideoRequestCode = requestCode;
        // 2. 确定视频保存路径
        File dir = new File(this.mVideoDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        // Example: if currentTimeMillis returns 1234, the path is this folder plus 1234.mp4.
        this.mVideoPath = this.mVideoDirPath + System.currentTimeMillis() + ".mp4";
        // 3. 调用系统自带相机录制视频
        this.mRecordVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 视频质量0-1（低-高）
        this.mRecordVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // 视频保存地址
        this.mRecordVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.mVideoPath)));
        // 返回原生界面
        this.mActivity.startActivityForResult(mRecordVideoIntent, this.mRecordVideoRequestCode);

    }


    /**
     * <p/>
     * 播放传过来路径的视频
     *
     * @param playVideoParamStr
     */
    public void playVideoBySystem(String playVideoParamStr, CallBack callBack) {
        // A SecurityException is rethrown and the callback is not called. Any other runtime
        // exception, such as null or bad JSON or a missing player, produces code "1".
        PlayVideoResultBean playVideoResultBean = new PlayVideoResultBean();
        try {
            // 1. 解析请求参数
            mPlayVideoReqBean = mGson.fromJson(playVideoParamStr, PlayVideoReqBean.class);
            // 2. 播放视频
            Uri uri = Uri.parse(mPlayVideoReqBean.getPlayPath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            mActivity.startActivity(intent);
            playVideoResultBean.setCode("0");
            playVideoResultBean.setMessage("\u89c6\u9891\u64ad\u653e\u6210\u529f");
        } catch (SecurityException e) {
            throw e;
        } catch (RuntimeException e) {
            playVideoResultBean.setCode("1");
            playVideoResultBean.setMessage("\u83b7\u53d6\u89c6\u9891\u5730\u5740\u4fe1\u606f\u5931\u8d25");
        }

        callBack.call(mGson.toJson(playVideoResultBean));
    }


    /**
     * <p>
     * 初始化请求视频录制参数
     *
     * @param requestContentStr
     * @return
     */
    private RecordVideoReqBean initRequestRecordVideoData(String requestContentStr) {
        try {
            // Gson returns null for null or empty input. If parsing throws instead, the field
            // keeps the bean from an earlier call, since only null is replaced below.
            mRecordVideoReqBean = mGson.fromJson(requestContentStr, RecordVideoReqBean.class);
        } catch (Exception e) {
            // 参数解析失败时使用默认数据
        }
        if (mRecordVideoReqBean == null) {
            mRecordVideoReqBean = new RecordVideoReqBean();
        }
        return mRecordVideoReqBean;
    }

    /**
     * <p/>
     * 获取callBackId
     *
     * @return callBackId
     */
    public String getCallBackId() {
        // startSystemRecordVideo 的回调key在请求bean中，startSystemRecordVideo_def 的在结果bean中
        return mRecordVideoResultBean_def != null ? mRecordVideoResultBean_def.getCallbackKey() : mRecordVideoReqBean.getCallBackId();

    }

    /**
     * <p/>
     * 获取结果实体类
     *
     * @param data     得到的Intent
     * @param callBack 执行回调
     */
    public void getResultBeanToJson(Intent data, CallBack callBack) {
        // A new result bean is built on each call with code "0"; the reported path is the one
        // chosen when recording started.
        this.mRecordVideoResultBean = new RecordVideoResultBean();
        // 1. 设置返回结果状态码
        this.mRecordVideoResultBean.setCode("0");
        this.mRecordVideoResultBean.setMessage("\u6210\u529f");
        /**
         * 2. 设置实体数据
         */
        // 2.1 视频数据
        RecordVideoResultBean.VideoResultBean videoResultData =
                mRecordVideoResultBean.new VideoResultBean();
        // 2.2 装载视频路径
        videoResultData.setVideoPath(this.mVideoPath);
        // 2.3 设置视频数据到返回消息Bean中
        this.mRecordVideoResultBean.setData(videoResultData);
        // 3. 执行回调
        callBack.call(mGson.toJson(this.mRecordVideoResultBean));
    }


    /**
     * <p/>
     * 调用系统自带相机录制视频
     *
     * @param requestContentStr 视频质量，为空时使用1
     * @param maxDuration       录制时长（秒），为0时使用15
     * @param callBackId        回调key
     * @param requestCode       请求码
     */
    public void startSystemRecordVideo_def(String requestContentStr,int maxDuration, String callBackId, int requestCode) {
        // 1. 解析参数
        mRecordVideoResultBean_def = new RecordVideoResultBean_def();
        // The key goes into the result bean rather than the request bean, and that bean's presence
        // makes getCallBackId prefer it.
        mRecordVideoResultBean_def.setCallbackKey(callBackId);

        this.mRecordVideoRequestCode = requestCode;
        // 2. 确定视频保存路径
        File dir = new File(this.mVideoDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        this.mVideoPath = this.mVideoDirPath + System.currentTimeMillis() + ".mp4";
        // 3. 调用系统自带相机录制视频
        this.mRecordVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 视频质量0-1（低-高）
        //TODO 需要根据 requestContentStr 传入的值进行 判断 显示不同的视频的质量
        Serializable extraVideoQuality = requestContentStr == null ? Integer.valueOf(1) : requestContentStr;
        // A null argument puts Integer 1; any other string is put as a String extra, e.g. "0" is
        // stored as the text "0", not the number 0.
        this.mRecordVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, extraVideoQuality);
        // 视频保存地址
        this.mRecordVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.mVideoPath)));
        //录制限制的时长 是根据传如的 时长来决定（秒 是单位）
        int duration = maxDuration==0?15:maxDuration;//默认的拍摄时长是15秒
        // Example: 0 becomes 15 seconds and 30 stays 30; only exactly zero is replaced, so a
        // negative value is passed on unchanged.
        this.mRecordVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, duration);

        // 返回原生界面
        this.mActivity.startActivityForResult(mRecordVideoIntent, this.mRecordVideoRequestCode);
    }


    /**
     * Receives the JSON result; it is invoked on the thread that called the helper method.
     */
    public interface CallBack {
        public void call(String data);
    }

}
