package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.projection.MediaProjectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * screenShot asks the system for screen capture (request code 3) from both interfaces. The
 * capture itself (MediaProjection, virtual display) is the device's part: Robolectric has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotJobTest {

    @Test
    public void screenShotAsksForScreenCapture() {
        Page page = new Page();
        Intent consent = ((MediaProjectionManager) page.activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        page.yh().screenShot("{}", "cb1");
        page.mj().screenShot("{\"params\":{}}", "cb2");
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
            assertEquals(3, started.requestCode);
            assertEquals(consent.getComponent(), started.intent.getComponent());
        }
    }
}
