/*
 * Plays one bundled beep through a SoundPool built in the constructor, at a volume matched to the
 * device's current music-stream level.
 */
package com.talrivex.yunhai.basiclibrary.beep;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talrivex.yunhai.basiclibrary.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class BeepHelper {

    private final static String TAG = "BeepHelper";
    private Gson mGson = new Gson();

    private SoundPool soundPool;
    private HashMap<Integer,Integer> hashMap;

    private Activity mActivity;

    public BeepHelper(Activity mActivity) {
        this.mActivity = mActivity;
        initSoundPool();
    }

    // 初始化声音池
    private void initSoundPool() {
        soundPool = new SoundPool(3,AudioManager.STREAM_MUSIC,0);
        hashMap = new HashMap<>();
        // Key 1 holds the sample id that playSound looks up; loading finishes asynchronously, so a
        // play right after construction may find the sample not ready.
        hashMap.put(1,soundPool.load(mActivity, R.raw.beep,1));
    }


    public void playSound(int loop) {

        // 获取系统音量
        AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Scales the stream level into SoundPool's 0 to 1 range, e.g. level 6 of 15 gives 0.4.
        float audioCurrentVolume =  volumeCurrent/maxVolume ;

        //播放声音
        soundPool.play(hashMap.get(1), audioCurrentVolume, audioCurrentVolume,1,loop,1f);

    }
}
