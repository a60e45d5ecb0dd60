/*
 * Wraps speech recognition and speech synthesis for one Activity. Speech-to-text begins with
 * speechToTextStart, which creates a recognizer whose listener posts messages to this helper's
 * handler. handleMsg collects the recognized text into txtLog, and speechToTextStop later hands
 * the whole text to an OnEndLinster callback on that same handler. Text-to-speech stores the text,
 * configures the shared SpeechSynthesizer in initTTs and then speaks it. speechToTextStart must
 * run before speechToTextStop, because stop relies on the recognizer and buffer that start
 * creates.
 */
package com.baidu.aip.asrwakeup3.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.aip.asrwakeup3.core.util.CommonRecogParams;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.baidu.tts.control.InitConfig;
import com.baidu.tts.util.IOfflineResourceConst;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeechManagerHelper implements EventListener {
    private final Activity activity;
    private EventManager asr;
    private String text;
    private MyRecognizer myRecognizer;
    private CommonRecogParams apiParams;
    private StringBuffer txtLog;
    /**
     * A Handler built with no Looper binds to the thread that constructs this helper. Recognition
     * messages and the Runnable posted by stop all run there, one at a time and in the order they
     * were posted.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }
    };

    public SpeechManagerHelper(Activity activity) {
        this.activity = activity;
    }

    public void speechToTextStart() {
        // A fresh buffer per session keeps text from an earlier session out of the next result. It
        // must exist before the recognizer posts anything, since handleMsg appends to it without a
        // null check.
        txtLog = new StringBuffer();
        start();

    }

    public void speechToTextStop(OnEndLinster linster) {
        stop(linster);
    }

    /**
     * The synthesizer is reconfigured on every call. If the offline files are unreadable, initTTs
     * returns early and mSpeechSynthesizer keeps its old value, so speak either uses an earlier
     * instance or logs an error when none exists.
     */
    public void textToSpeech(final String text) {
        this.text = text;
        initTTs();
        speak();
    }

    private void start() {
        MessageStatusRecogListener listener = new MessageStatusRecogListener(handler);
        // Releasing the previous recognizer first means a repeated start does not leave the old
        // instance unreleased.
        if (myRecognizer != null) {
            myRecognizer.release();
        }
        myRecognizer = new MyRecognizer(activity, listener);
        Map<String, Object> params = fetchParams();

        // 自动检测错误
        (new AutoCheck(activity, new Handler() {
            // AutoCheck reports through message what 100. The message is read under the AutoCheck
            // object's lock but is not used further here.
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                    }
                }
            }
        }, false)).checkAsr(params);

        // Recognition starts right away with the same params that were checked. It does not wait
        // for the AutoCheck result.
        myRecognizer.start(params);


    }

    protected void handleMsg(Message msg) {
        // Only messages with what 8 and a non-null obj are kept, each followed by a space. For
        // example, results "hello" then "world" give "hello world ".
        if (msg.obj != null && msg.what == 8) {
            txtLog.append( msg.obj.toString() + " ");
        }
    }

    /**
     * Reads the recognition settings from the activity's default SharedPreferences. apiParams is
     * replaced on every call.
     */
    protected Map<String, Object> fetchParams() {
        //  获取各种SharedPreferences中的参数
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        apiParams = new CommonRecogParams();
        return apiParams.fetch(sp);
    }

    private void init()
    {
        // Creates the "asr" event manager and registers this helper as its listener. Events reach
        // onEvent, which does nothing with them.
        asr = EventManagerFactory.create(activity, "asr");

        asr.registerListener(this);
    }
    private void startLongSpeech() {


        Map<String, Object> params = new LinkedHashMap<String, Object>();
        String event = "asr.start";

        params.put("accept-audio-volume",false); // 接收回调音量事件

        // 长语音
        params.put("nlu", "enable");
        params.put("enable.long.speech", true);  //长语音必要参数
        params.put("vad.endpoint-timeout", 0);   //长语音必要参数，不开启VAD
        params.put("pid", 1537); // 中文输入法模型，有逗号


        (new AutoCheck(activity, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        txtLog.append(message);

                        Log.e("AutoCheckMessage",txtLog.toString());
                    }
                }
            }
        }, false)).checkAsr(params);



        // The params map is sent as one JSON string with the "asr.start" event.
        String json = new JSONObject(params).toString();
        asr.send(event, json, null, 0, 0);
       Log.e("json",json);

    }

    /**
     * Precondition: speechToTextStart was called first; otherwise myRecognizer and txtLog are null
     * and this throws NullPointerException. The listener gets the whole accumulated text on the
     * handler's looper, after the results already posted to it; then the recognizer is released.
     */
    private void stop(final OnEndLinster linster) {
        myRecognizer.stop();
        // Copying to a final local makes the Runnable release this instance, even if a later start
        // replaces myRecognizer before the Runnable runs.
        final MyRecognizer recognizer = myRecognizer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                recognizer.release();
                linster.sendResult(txtLog.toString());
            }
        });
    }


    /**
     * sendResult receives the text collected since the last start. It is an empty string if no
     * result message arrived.
     */
    public interface OnEndLinster {
        void sendResult(String s);
    }


    // ================== 初始化参数设置开始 ==========================
    /**
     * 发布时请替换成自己申请的appId appKey 和 secretKey。
     */
    private String appId = "YOUR_APP_ID";

    /**
     * The key and secret are passed both to setApiKey and to the InitConfig used by the
     * auto-check.
     */
    private String appKey = "YOUR_API_KEY";

    private String secretKey = "YOUR_SECRET_KEY";

    /**
     * TtsMode.MIX; 离在线融合，在线优先； TtsMode.ONLINE 纯在线； TtsMode.OFFLINE 纯离线合成，需要下载资源。
     */
    private TtsMode ttsMode = IOfflineResourceConst.DEFAULT_SDK_TTS_MODE;

    // 主控制类，所有合成控制方法从这个类开始
    private SpeechSynthesizer mSpeechSynthesizer;

    // 离线资源所在目录
    private static final String TEMP_DIR = "/sdcard/baiduTTS";

    // 本地文本模型文件，请确保该文件存在
    private static final String TEXT_FILENAME = TEMP_DIR + "/"
            + "bd_etts_common_text_txt_all_mand_eng_middle_big_v4.1.0_20211223.dat";


    // 合成引擎的声学模型文件名称,离线引擎使用，请确认该文件存在
    private static final String MODEL_FILENAME =
            TEMP_DIR + "/" +
                    "bd_etts_navi_speech_m15_mand_eng_high_am-style24k_v4.6.0_20210721.dat";

    // 纯在线模式为true，离线或者混合模式为false
    private boolean isOnlineSDK = TtsMode.ONLINE.equals(IOfflineResourceConst.DEFAULT_SDK_TTS_MODE);

    private void initTTs () {
        LoggerProxy.printable(true); // 日志打印在logcat中
        // In offline or mixed mode, both model files must be readable before the synthesizer is
        // touched. Otherwise the method returns and leaves mSpeechSynthesizer unchanged.
        if (!isOnlineSDK) {
            // 检查2个离线资源是否可读
            boolean checkSuccess = checkOfflineResources();
            if (!checkSuccess) {

                return;
            } else {
                Log.e("文字轉語音：","离线资源存在并且可读, 目录：" + TEMP_DIR);
            }
        }

        // 初始化合成SpeechSynthesizer
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // getInstance returns a shared instance, so the context, credentials and params below
        // apply to it wherever else it is used.
        mSpeechSynthesizer.setContext(activity);
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);

        if (!isOnlineSDK) {
            // 文本模型、声学模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        }

        // 发音人、音量、语速、语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // 构造InitConfig
        Map<String, String> params = new HashMap<String, String>();
        // In online-only mode this map stays empty. Otherwise it carries the same two model paths
        // already set with setParam.
        if (!isOnlineSDK) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, null);
        // This check only logs its debug message when what is 100. initTts below runs whether or
        // not the check passes.
        com.baidu.tts.util.AutoCheck.getInstance(activity).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    com.baidu.tts.util.AutoCheck autoCheck = (com.baidu.tts.util.AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainDebugMessage();
                        Log.e("textToSpeech：",message);
                    }
                }
            }
        });
        // The engine is initialized with the same ttsMode given to InitConfig, after all params
        // are set.
        mSpeechSynthesizer.initTts(ttsMode);
    }

    private void speak() {
        SpeechSynthesizer synthesizer = mSpeechSynthesizer;

        // This is null only while no initTTs call has got past the offline resource check.
        if (synthesizer == null) {

            Log.e("textToSpeech", "[ERROR], 初始化失败");
            return;
        }

        synthesizer.speak(text);
    }



    /**
     * 检查 TEXT_FILENAME, MODEL_FILENAME 这2个文件是否可读
     */
    private boolean checkOfflineResources() {
        // The check stops at the first unreadable file and logs its absolute path. It returns true
        // only when both files are readable.
        String[] filenames = {TEXT_FILENAME, MODEL_FILENAME};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                Log.e("textToSpecch:","[ERROR] 文件不存在或者不可读取，请从demo的assets目录复制同名文件到：" + f.getAbsolutePath());
                Log.e("textToSpeech:","[ERROR] 初始化失败！！！");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
    }
}
