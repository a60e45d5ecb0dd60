/*
 * Drives a voice-recording dialog. startRecord checks the call state, broadcasts a pause command
 * to music playback, shows a dialog holding the inflated recorder layout, and asks the Recorder to
 * start in the format picked by mAudioMimeType. The Recorder reports back through onStateChanged
 * and onError. Entering the recording state takes the wake lock and runs updateUi, which reveals
 * the progress views and starts a one-second timer loop in updateTimerView. Each tick updates the
 * elapsed time, checks the 60-second cap and the remaining-time estimate, and may stop the
 * recorder. The dismiss paths, the Back key and the stop button cancel the timer and stop the
 * recorder.
 */
package com.talrivex.yunhai.basiclibrary.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivex.yunhai.basiclibrary.R;

import pl.droidsonroids.gif.GifImageView;

public class RecordPopupWindow implements Recorder.OnStateChangedListener {
	 
    public static String TAG = RecordPopupWindow.class.getSimpleName();
 
    /**
     * Values stored in recordViewMode: launchRecordWindow sets mDialogMode, and dismiss and
     * dialogDismiss reset it to 0.
     */
    public static int mPopWindowMode = 1;// 录音弹框窗口
    public static int mDialogMode = 2;// 录音弹窗
 
    private Context mContext;
    private DisplayMetrics dm = new DisplayMetrics();
    private static final String ANY_ANY = "*/*";
    private static final String AUDIO_MIME_3GPP = "audio/3gpp"; /* .3gpp */
    private static final String AUDIO_MIME_AMR = "audio/amr"; /* .amr */
    private static final String AUDIO_MIME_ACC = "audio/acc";/* .acc */
 
    /**
     * Rates passed to RemainingTimeCalculator.setBitRate. All three are equal, so the chosen
     * format does not change the remaining-time estimate.
     */
    private static final int BITRATE_3GPP = 5900;
    private static final int BITRATE_AMR = 5900;
    private static final int BITRATE_ACC = 5900;
    /**
     * Compared with equals in startRecord to pick the output format. The constructor sets it to
     * AUDIO_MIME_AMR, so the AMR branch is the one taken.
     */
    private String mAudioMimeType = ANY_ANY;
    private int mAudioSourceType = MediaRecorder.AudioSource.MIC;
    /**
     * Cap in milliseconds. It is the progress bar's maximum and the threshold in
     * recordTimeOutOfBoundsCheck, while getRecordMaxDuration gives the same limit in seconds for
     * the labels.
     */
    public static final int mMaxRecordTime = 60 * 1000;// 录音最大时长为60秒
    /**
     * Cleared whenever recording starts; set by updateTimeRemaining when the disk-space limit ends
     * a recording.
     */
    private String mErrorUiMessage = null;
 
    boolean mSampleInterrupted = false;
 
    private static int mOldCallState;
 
    private Recorder mRecorder;
    /**
     * -1 means no size limit. Any other value makes startRecord hand the sample file and this size
     * to the calculator.
     */
    private long mMaxFileSize = -1;
    private RemainingTimeCalculator mRemainingTimeCalculator;
    private PowerManager.WakeLock mWakeLock;
 
    /**
     * Bound to the looper of the constructing thread. It reposts mUpdateTimer once a second, and
     * every stop path calls removeCallbacks on it.
     */
    private final Handler mHandler = new Handler();
    PopupWindow mPopupWindow;
    ViewGroup mRootView;
    private View mView; // 录音界面
    private Button btnStop; // 录音停止按钮
    private GifImageView mVoiceAniView;
    private RecordingView mVoiceAnimView; // 录音动画
    private ProgressBar mProgressBar; // 等待启动动画
    private ProgressBar mStateProgressBar; // 录音进度
    private RelativeLayout mRecordProgressLayout; // 录音时长显示界面
    private TextView mCurrDurationTV; // 当前录音时长
    private TextView mMaxDurationTV; // 最大录音时长
    private int mPopupWindowHeight;// 录音弹窗的高度
    private int mPopupWindowWidth;// 录音弹窗的宽度
 
    /**
     * updateTimerView posts this runnable back to mHandler, which forms a loop that lasts while
     * the recorder stays in the recording state.
     */
    Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };
 
    /**
     * Views must be inflated by findItemViews before setRecorder and updateUi touch them.
     * Registering as the recorder's listener routes its state and error callbacks to this object.
     * The context must be an Activity, because the dialog sizing casts it.
     */
    public RecordPopupWindow(Context context, ViewGroup parent) {
        mContext = context;
        mRootView = parent;
        mRecorder = new AmrRecorder(context);
        mRecorder.setOnStateChangedListener(this);
        mRemainingTimeCalculator = new RemainingTimeCalculator();
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // onStateChanged acquires this lock on entering recording and releases it on leaving, so
        // the screen stays on, dimmed, during a recording.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "RecordPopupWindow");
        mAudioMimeType = AUDIO_MIME_AMR;
        findItemViews();
        mVoiceAnimView.setRecorder(mRecorder); // 录音动画随音量变化
        updateUi();
    }
 
    /**
     * Inflates the layout once with no parent so it can later become the dialog's content; the
     * stop button kept here is wired when the dialog is built.
     */
    private void findItemViews() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.mms_recorder_ring, null);
        btnStop = mView.findViewById(R.id.btn_stop);
 
        mRecordProgressLayout = mView
                .findViewById(R.id.layout_progressBar_voiceSend_conv);
        mVoiceAnimView = mView
                .findViewById(R.id.voice_animview_conv);
        mProgressBar = mView
                .findViewById(R.id.voice_progressBar_perpared_conv);
        mCurrDurationTV = mView
                .findViewById(R.id.textView_percent_voiceSend_conv);
        mMaxDurationTV = mView
                .findViewById(R.id.textView_remainingTime_voiceSend_conv);
        mStateProgressBar = mView
                .findViewById(R.id.progressBar_playVoice_voiceSend_conv);
    }
 
    /**
     * Only the recording state changes visibility: the waiting spinner is hidden, the animation,
     * labels and bar are shown, and the bar is reset to 0 of 60000. Every state then reaches
     * updateTimerView, which does nothing unless recording.
     */
    private void updateUi() {
        int stateMode = mRecorder.state();
        switch (stateMode) {
        case Recorder.IDLE_STATE:
            break;
        case Recorder.RECORDING_STATE:
            mProgressBar.setVisibility(View.GONE);
            mVoiceAnimView.setVisibility(View.VISIBLE);
            mRecordProgressLayout.setVisibility(View.VISIBLE);
            mCurrDurationTV.setVisibility(View.VISIBLE);
            mMaxDurationTV.setVisibility(View.VISIBLE);
            mMaxDurationTV.setText(
                    mContext.getResources().getString(R.string.STR_VOICEMESSAGE_SECOND,getRecordMaxDuration()));
            mStateProgressBar.setVisibility(View.VISIBLE);
            mStateProgressBar.setMax(mMaxRecordTime);
            mStateProgressBar.setProgress(0);
            break;
        default:
            break;
        }
 
        updateTimerView();
    }
 
    public int getRecordViewMode() {
        return recordViewMode;
    }
 
    /**
     * 0 while no window is up, mDialogMode after launchRecordWindow.
     */
    private int recordViewMode = 0;
 
    public void setOnNotSupportLongPressListener(
            OnNotSupportLongPressListener listener) {
        this.listener = listener;
    }
 
    private OnNotSupportLongPressListener listener;
 
    /**
     * Broadcasts a pause command so a music service listening for this action stops playback
     * before recording.
     */
    private void pauseAudioInSystem() {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);
    }
 
    /**
     * The dialog is created on the first call and only shown again on later calls.
     */
    private void launchRecordWindow() {
         
            showUnSupportLongTouchDialog();
            recordViewMode = mDialogMode;
        
    }
 
    /**
     * Returns without recording in any non-idle call state. Otherwise the window is shown before
     * recording starts.
     */
    public void startRecord() {
        // 如果当前是通话状态，则不录音
        if (Util.isInSystemCall(mContext)) {
            return;
        }
        pauseAudioInSystem();
        launchRecordWindow();
        if (AUDIO_MIME_AMR.equals(mAudioMimeType)) {
            mRemainingTimeCalculator.setBitRate(BITRATE_AMR);
            // The varargs are forwarded to the Recorder subclass, which decides what the format,
            // suffix, source and stream arguments mean.
            mRecorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".faa",
                    mAudioSourceType, AudioManager.STREAM_SYSTEM);
        } else if (AUDIO_MIME_3GPP.equals(mAudioMimeType)) {
            mRemainingTimeCalculator.setBitRate(BITRATE_3GPP);
            mRecorder.startRecording(MediaRecorder.OutputFormat.THREE_GPP, ".3gpp",
                    mAudioSourceType, AudioManager.STREAM_SYSTEM);
        } else if (AUDIO_MIME_ACC.equals(mAudioMimeType)) {
            mRemainingTimeCalculator.setBitRate(BITRATE_ACC);
            // No arguments here, so the subclass uses its own defaults.
            mRecorder.startRecording();
        } else {
            throw new IllegalArgumentException(
                    "Invalid output file type requested");
        }
 
        // The limit applies only when one was set, and uses the recorder's sample file as read
        // after recording starts.
        if (mMaxFileSize != -1) {
            mRemainingTimeCalculator
                    .setFileSizeLimit(mRecorder.sampleFile(), mMaxFileSize);
        }
    }
 
    /**
     * Sets a square popup size: 275, or 375 when the display area reaches 852480 pixels (720×1280
     * = 921600 passes, 480×800 does not). Portrait replaces both with three fifths of the shorter
     * side, e.g. 1080 gives 648.
     */
    private void handlePopScreen() {
        Display display = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        mPopupWindowHeight = 275;
        mPopupWindowWidth = 275;
        if (852480 <= height * width) {// 大屏手机
            mPopupWindowHeight = 375;
            mPopupWindowWidth = 375;
        }
        int orientation = mContext.getResources()
                .getConfiguration().orientation;
        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:// 竖屏
            height = (height < width) ? height : width;
            mPopupWindowHeight = mPopupWindowWidth = height * 3 / 5;// 正方形
            break;
        case Configuration.ORIENTATION_LANDSCAPE:// 横屏
            // The first test passes if either side lies in its middle band, so a 300×1000 display
            // gets 190. 150 applies only when that fails and one side is at or below the lower
            // bound, e.g. 200×320.
            if ((height < 480 && height > 240) || (width < 800 && width > 320)) {
                mPopupWindowHeight = 190;
                mPopupWindowWidth = 190;
            } else if (height <= 240 || width <= 320) {
                mPopupWindowHeight = 150;
                mPopupWindowWidth = 150;
            }
            break;
        default:
            break;
        }
    }
 
    /**
     * Centers the popup over the root view in its waiting look: only the spinner is visible until
     * updateUi switches to the recording views.
     */
    private void showAtLocation() {
        mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        mVoiceAnimView.setVisibility(View.GONE);
        mCurrDurationTV.setVisibility(View.GONE);
        mMaxDurationTV.setVisibility(View.GONE);
        mStateProgressBar.setVisibility(View.GONE);
        mRecordProgressLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }
 
    /**
     * A non-null value means the dialog is already built, and later calls only show it again.
     */
    private Dialog dialog;
 
    /**
     * First use builds the dialog: no title, Back routed to stopRecorderDialog, stop button wired,
     * size from handleDialogScreen, 0.8 window alpha, not cancelable. Later calls skip all of
     * this, so the size is not recomputed.
     */
    private void showUnSupportLongTouchDialog() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Dialog的标题，需要在setContentView()之前
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                    KeyEvent event) {
                // Back discards the recording but returns false, leaving the event unconsumed;
                // setCancelable(false) keeps the dialog from cancelling itself.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 拦截Dialog的返回操作
                    stopRecorderDialog();
                    return false;
                } else {
                    return false;
                }
            }
        });
 
        // 停止录音
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Back, this keeps the sample file, then notifies the listener.
                dialogDismiss();
                if (listener != null) {
                    listener.onRecordDialogDismiss();
                }
            }
        });
        handleDialogScreen();
        // The computed pixel width and height are applied to the content view.
        dialog.setContentView(mView, new LinearLayout.LayoutParams(
                mPopupWindowWidth, mPopupWindowHeight));
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow()
                .getAttributes();
        localLayoutParams.alpha = 0.8F;
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(localLayoutParams);
        dialog.show();
    }
 
    /**
     * 处理录音弹窗
     */
    private void handleDialogScreen() {
        // 300 wide by 340 high stays unless the orientation overrides it. In portrait the width is
        // three fifths of the shorter side plus a tenth of it for the height, e.g. 1080 gives 648
        // by 756. Landscape uses handlePopScreen's bands with 180×220 or 150×170.
        mPopupWindowHeight = 340;
        mPopupWindowWidth = 300;
        Display display = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        int orientation = mContext.getResources()
                .getConfiguration().orientation;
        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:// 竖屏
            height = (height < width) ? height : width;
            mPopupWindowWidth = height * 3 / 5;
            mPopupWindowHeight = mPopupWindowWidth + height / 10;
            break;
        case Configuration.ORIENTATION_LANDSCAPE:// 横屏
            if ((height < 480 && height > 240) || (width < 800 && width > 320)) {
                mPopupWindowWidth = 180;
                mPopupWindowHeight = 220;
            } else if (height <= 240 || width <= 320) {// 240*320
                mPopupWindowWidth = 150;
                mPopupWindowHeight = 170;
            }
            break;
        default:
            break;
        }
    }
 
    public void setTip(String tip, boolean visable) {
    }
 
    /**
     * Acts only when a popup exists. The pending tick is removed before the recorder stops.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
            recordViewMode = 0;
        }
 
    }
 
    /**
     * Keeps the sample file, cancels the pending tick, stops the recorder and resets
     * recordViewMode. Does nothing until the dialog has been built.
     */
    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
            recordViewMode = 0;
        }
    }
 
    /**
     * Discard path. While the shared state is recording, the partial sample file is deleted and
     * the recorder's parameters reset before stopping. recordViewMode is left unchanged and the
     * listener is not told.
     */
    public void stopRecorderDialog() {
 
        if (Recorder.mState == Recorder.RECORDING_STATE) {
            if (mRecorder.sampleFile() != null
                    && mRecorder.sampleFile().exists()) {
                // 删除录制未完成的文件
                mRecorder.sampleFile().delete();
                mRecorder.initRecordingParam();
            }
        }
 
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
        }
        if (dialog != null) {
            dialog.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
        }
    }
 
    /**
     * Null when the recorder has no sample file.
     */
    public String getRecordFilePath() {
        String path = null;
        if (mRecorder.sampleFile() != null) {
            path = mRecorder.sampleFile().getAbsolutePath();
        }
        return path;
    }
 
    /**
     * true shows the recording icon, false the ring.
     */
    public void changeRecordIcon(boolean isShow) {
        if (mVoiceAnimView != null) {
            mVoiceAnimView.setBgIcon(isShow);
        }
    }
 
    private AnimationDrawable animationDrawable;
 
    public int getAudioLength() {
        return mRecorder.audioLength();
    }
 
    /**
     * A zero sample length becomes -1; other values pass through unchanged.
     */
    public int getRecordDuration() {
        return mRecorder.sampleLength() == 0 ? -1 : mRecorder.sampleLength();
    }
 
    /**
     * Maps error codes to strings. Codes with no case, including NO_ERROR, leave message null and
     * change nothing. A known code closes the windows and shows a short toast.
     */
    @Override
    public void onError(int error) {
        final Resources res = mContext.getResources();
 
        String message = null;
        switch (error) {
        case Recorder.SDCARD_ACCESS_ERROR:
            message = res.getString(R.string.STR_ERROR_SDCARD_ACCESS);
            break;
        case Recorder.INTERNAL_ERROR:
            message = res.getString(R.string.STR_ERROR_APP_INTERNAL);
            break;
        case Recorder.UNSUPPORTED_FORMAT:
            message = res.getString(R.string.STR_ERROR_APP_UNSUPPORTED);
            break;
        }
 
        if (message != null) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }
 
    /**
     * Recorder.setState calls this only on a real change. isHeld guards the release in case the
     * lock was never taken.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == Recorder.RECORDING_STATE) {
            mSampleInterrupted = false;
            mErrorUiMessage = null;
        }
 
        if (state == Recorder.RECORDING_STATE) {
            mWakeLock.acquire(); // we don't want to go to sleep while
                                 // recording
        } else {
            if (mWakeLock.isHeld())
                mWakeLock.release();
        }
        updateUi(); // 进入录音状态时切换界面并启动每秒计时
    }
 
    /**
     * Elapsed ms, from wall-clock time minus sampleStart, feed the bar directly because its max is
     * mMaxRecordTime. Seconds are capped at 60 for the label and get a leading "0" below 10, e.g.
     * 7300 ms gives 7. The cap and remaining-time checks run before the next tick is posted.
     */
    private void updateTimerView() {
        if (mRecorder.state() == Recorder.RECORDING_STATE) {
            long time = System.currentTimeMillis();
            int msec = (int) (time - mRecorder.sampleStart());
            mStateProgressBar.setProgress(msec);
 
            int sec = msec / 1000;
            String strCurrDuration = mContext.getResources().getString(
                    R.string.STR_VOICEMESSAGE_SECOND,
                    sec > getRecordMaxDuration() ? getRecordMaxDuration() : sec);
            String preFix = "";
            if (sec < 10)
                preFix = "0";
            String str = preFix + strCurrDuration.trim();
            mCurrDurationTV.setText(str.trim());
            recordTimeOutOfBoundsCheck();
            updateTimeRemaining();
            mHandler.postDelayed(mUpdateTimer, 1000);
        }
 
    }
 
    /**
     * Same limit as mMaxRecordTime, in seconds.
     */
    private int getRecordMaxDuration() {
        return 60;
    }
 
    /*
     * Called when we're in recording state. If we've run out of time, stop
     * the recording.
     */
    private void updateTimeRemaining() {
 
        // Read every tick. At zero or below, recording stops: a disk-space limit sets the
        // storage-full message, and a file-size limit leaves the message as it was.
        long t = mRemainingTimeCalculator.timeRemaining();
        if (t <= 0) {
            mSampleInterrupted = true;
            switch (mRemainingTimeCalculator.currentLowerLimit()) {
            case RemainingTimeCalculator.FILE_SIZE_LIMIT:
                break;
            case RemainingTimeCalculator.DISK_SPACE_LIMIT:
                mErrorUiMessage = mContext.getResources().getString(
                        R.string.STR_STORAGE_IS_FULL);
                break;
            default:
                mErrorUiMessage = null;
                break;
            }
            mRecorder.stop();
        }
    }
 
    /**
     * Once 60000 ms have passed since sampleStart, this closes the dialog like the stop button and
     * notifies the listener. The recorder's parameters are reset only when a listener is set.
     */
    private void recordTimeOutOfBoundsCheck() {
        if (mRecorder != null) {
            long now = System.currentTimeMillis();
            if ((now - mRecorder.sampleStart()) >= mMaxRecordTime) {
                dialogDismiss();
                if (listener != null) {
                    listener.onRecordDialogDismiss();
                    if (mRecorder != null) {
                        mRecorder.initRecordingParam();
                    }
                }
            }
        }
    }
 
    /**
     * Fired when a kept recording ends, by the stop button or the time cap, never by Back.
     */
    public interface OnNotSupportLongPressListener {
        public void onRecordDialogDismiss();
    }
}
