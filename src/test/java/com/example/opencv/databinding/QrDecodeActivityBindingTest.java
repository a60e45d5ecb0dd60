/*
 * Checks the generated view binding for the scanner's layout: inflating attaches the root, and the
 * camera_gls field refers to the view with that id. The root must have exactly three children.
 * bind must fail, naming the view, when camera_gls is absent.
 */
package com.example.opencv.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.example.opencv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The binding of the scanner's layout (qr_decode_activity). */
@RunWith(RobolectricTestRunner.class)
public class QrDecodeActivityBindingTest {
    /**
     * A plain activity supplies only the context and theme for inflation.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bindsTheScannersLayout() {
        FrameLayout parent = new FrameLayout(activity);
        // With attachToParent true the inflated root is added to parent as its first child.
        QrDecodeActivityBinding binding = QrDecodeActivityBinding.inflate(LayoutInflater.from(activity), parent, true);
        assertSame(binding.getRoot(), parent.getChildAt(0));
        assertSame(binding.cameraGls, binding.getRoot().findViewById(R.id.camera_gls));
        // Camera view, back button and flash button: three children in all.
        assertEquals(3, binding.getRoot().getChildCount());
    }

    @Test
    public void namesTheMissingView() {
        try {
            // An empty FrameLayout has no camera_gls, so bind must throw.
            QrDecodeActivityBinding.bind(new FrameLayout(activity));
            fail();
        } catch (NullPointerException e) {
            // The message names the missing view by its full resource name.
            assertEquals("Missing required view with ID: com.talrivex.yunhai:id/camera_gls", e.getMessage());
        }
    }
}
