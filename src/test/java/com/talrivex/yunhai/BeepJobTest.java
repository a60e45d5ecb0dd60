/*
 * Checks the beep and shock page calls through the YH interface. Beep is verified by reading the
 * private sound pool out of the interface's beep helper by reflection and inspecting the shadow's
 * playbacks. Shock is verified through the shadow vibrator after VIBRATE is granted.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.*;
import android.os.Vibrator;

import com.talrivex.yunhai.basiclibrary.beep.BeepHelper;
import com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import java.lang.reflect.Field;
import java.util.List;

/** beep plays the beep sound at the music volume, shock vibrates for the given milliseconds. */
@RunWith(RobolectricTestRunner.class)
public class BeepJobTest {

    @Test
    public void beepPlaysTheSound() throws Exception {
        Page page = new Page();
        AudioManager audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 5 fixes the expected playback volume as 5 over the stream maximum, checked
        // on the first playback below.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        page.yh().send("beep", "[0]", "cb1");
        page.yh().send("beep", "[\"x\"]", "cb2");
        // The pool sits two private levels down, the interface field mBeepHelper and then the
        // helper field soundPool, so both are opened with setAccessible; renaming either field
        // breaks this test.
        Field helper = YunHaiJavaScripInterface.class.getDeclaredField("mBeepHelper");
        Field pool = BeepHelper.class.getDeclaredField("soundPool");
        helper.setAccessible(true);
        pool.setAccessible(true);
        List<Playback> played = shadowOf((SoundPool) pool.get(helper.get(page.yh()))).getResourcePlaybacks(R.raw.beep);
        assertEquals(2, played.size());
        // A count of 0 plays with loop 0.
        assertEquals(0, played.get(0).loop);
        assertEquals(1, played.get(1).loop); // an unreadable count plays with loop 1
        assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), played.get(0).leftVolume, 1e-6);
    }

    @Test
    public void shockVibrates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        Page page = new Page();
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A non-numeric duration starts no vibration at all; 300 then vibrates for exactly 300
        // milliseconds.
        page.yh().send("shock", "[\"x\"]", "cb1");
        assertFalse(shadowOf(vibrator).isVibrating());
        page.yh().send("shock", "[300]", "cb2");
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
