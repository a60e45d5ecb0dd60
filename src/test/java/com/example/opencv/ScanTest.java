/*
 * Robolectric tests of the QR scanner. A synthetic PNG camera frame is supplied through the
 * yunhai.cameraInput system property, and runCamera advances time until QrDecodeActivity finishes.
 * The tests cover the path from MainActivity's button to a decoded result, the drawn scan guide,
 * the back dialog and the flash label. They also check the light sensor's two thresholds.
 */
package com.example.opencv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.QRCodeEncoder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

/** The scanner module's button, QrDecodeActivity on camera frames, its dialog, flash and light sensor. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * A 1080x1920 white camera frame (PNG) with a QR code of text, 12 pixels a module, centred at
     * (x, y); no code when text is null. Set as the camera's input.
     */
    public static void cameraSees(String text, int x, int y) throws Exception {
        // The native OpenCV library must be loaded before any Mat is created.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
        // Mat takes rows then columns: 1920 rows by 1080 columns, one 8-bit channel, all set to
        // 255.
        Mat frame = new Mat(1920, 1080, CvType.CV_8UC1, new Scalar(255));
        if (text != null) {
            Mat code = new Mat();
            QRCodeEncoder.create().encode(text, code);
            // Nearest-neighbour scaling by 12 turns each module into a sharp 12x12 block, without
            // grey edges.
            Imgproc.resize(code, code, new Size(), 12, 12, Imgproc.INTER_NEAREST);
            // The code's top-left corner is its centre minus half its size; the code must fit
            // inside the frame for submat to succeed.
            code.copyTo(frame.submat(new Rect(x - code.cols() / 2, y - code.rows() / 2, code.cols(), code.rows())));
        }
        File png = File.createTempFile("frame", ".png");
        png.deleteOnExit();
        Imgcodecs.imwrite(png.getPath(), frame);
        // The scanner reads its camera input from the path set in this property.
        System.setProperty("yunhai.cameraInput", png.getPath());
    }

    /** Lets the camera deliver frames (33 ms apart) until the activity finishes, at most frames of them. */
    public static void runCamera(Activity activity, int frames) throws InterruptedException {
        // Stops early once the activity is finishing, so 300 frames is an upper bound of about 9.9
        // s of looper time, not a fixed wait.
        for (int i = 0; i < frames && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            // Real time rather than looper time, because decoding runs on a separate thread.
            Thread.sleep(10);  // the decode thread's turn
        }
    }

    private static ActivityController<QrDecodeActivity> scanner() {
        // Built from an intent carrying the scanner's action, the way it is opened from outside.
        return Robolectric.buildActivity(QrDecodeActivity.class, new Intent("com.example.opencv.QrDecodeActivity")).setup();
    }

    private static View child(Activity activity, int index) {
        // Child index into the root of the activity's layout: 0 is MainActivity's scan button, and
        // in the scanner 1 is back and 2 is flash.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /**
     * The text mixes Chinese characters, a comma, quotes and an ampersand, so it must come back
     * byte-for-byte. A centred code is read, and the result carries the text and a non-empty saved
     * frame.
     */
    @Test
    public void buttonOpensScannerThatReturnsTheCodeAndTheSavedFrame() throws Exception {
        cameraSees("云海 SN-42, \"A&B\"", 540, 960);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        child(main.get(), 0).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // resolveActivity checks that the started intent leads to QrDecodeActivity.
        assertEquals(QrDecodeActivity.class.getName(),
                started.resolveActivity(main.get().getPackageManager()).getClassName());

        // The scanner is started with a copy of that very intent, as the system would do.
        ActivityController<QrDecodeActivity> scan = Robolectric.buildActivity(QrDecodeActivity.class, new Intent(started)).setup();
        runCamera(scan.get(), 300);

        assertTrue(scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        Intent result = shadowOf(scan.get()).getResultIntent();
        assertEquals("云海 SN-42, \"A&B\"", result.getStringExtra("idResult"));
        assertTrue(new File(result.getStringExtra("filePath")).length() > 0);

        // CapMeter's guide: a 540-pixel square centred on the view, four corners (two bars each), then the scan line
        View camera = scan.get().findViewById(R.id.camera_gls);
        // Drawing into a shadowed canvas records each drawRect, so the guide's geometry can be
        // checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(camera.getWidth(), camera.getHeight(), Bitmap.Config.ARGB_8888));
        camera.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Eight corner bars plus the scan line give nine rectangles; rect 0 is the top-left corner
        // and rect 7 the bottom-right.
        assertEquals(9, drawn.getRectPaintHistoryCount());
        // Half of 540 is 270, so the square spans centre ± 270 on both axes.
        assertEquals(camera.getWidth() / 2 - 270, drawn.getDrawnRect(0).left, 0);
        assertEquals(camera.getHeight() / 2 - 270, drawn.getDrawnRect(0).top, 0);
        assertEquals(camera.getWidth() / 2 + 270, drawn.getDrawnRect(7).right, 0);
        assertEquals(camera.getHeight() / 2 + 270, drawn.getDrawnRect(7).bottom, 0);
        // The scan line is 520 pixels wide, 20 narrower than the square.
        assertEquals(520, drawn.getDrawnRect(8).right - drawn.getDrawnRect(8).left, 0);
        scan.pause().stop().destroy();
    }

    /**
     * First the code is placed where it cannot be read. Then the back dialog is answered both
     * ways: "yes" keeps scanning until a cancelled result arrives, and "no" finishes at once.
     */
    @Test
    public void backDialogKeepsScanningOrLeaves() throws Exception {
        // the code lies outside the centre crop that readDecodeWidth sizes: nothing is read
        cameraSees("outside", 200, 200);
        ActivityController<QrDecodeActivity> scan = scanner();
        // 30 frames with no readable code: still running, and no result set.
        runCamera(scan.get(), 30);
        assertFalse(scan.get().isFinishing());
        assertNull(shadowOf(scan.get()).getResultIntent());

        // "yes": scanning goes on; the next frame that fails is saved and returned as cancelled
        child(scan.get(), 1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Up to 100 more frames for the next failed frame to be saved and returned.
        runCamera(scan.get(), 100);
        assertTrue(scan.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan.get()).getResultCode());
        Intent result = shadowOf(scan.get()).getResultIntent();
        // A cancelled result has an empty idResult but still a saved frame.
        assertEquals("", result.getStringExtra("idResult"));
        assertTrue(new File(result.getStringExtra("filePath")).length() > 0);
        scan.pause().stop().destroy();

        // "no": leaves at once without a result
        scan = scanner();
        child(scan.get(), 1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the tasks the dialog posted, so the finish takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.get().isFinishing());
        assertNull(shadowOf(scan.get()).getResultIntent());
        scan.pause().stop().destroy();
    }

    /**
     * The flash button flips between two labels and leaves any other label alone. The light sensor
     * switches isToastLight with a gap between its on and off thresholds.
     */
    @Test
    public void flashButtonSwitchesItsLabelAndTheLightSensorHasHysteresis() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // A light sensor must be registered before the activity starts, or it has nothing to
        // listen to.
        shadowOf(sensors).addSensor(light);
        ActivityController<QrDecodeActivity> scan = scanner();
        QrDecodeActivity activity = scan.get();

        TextView flash = (TextView) child(activity, 2);
        flash.performClick();
        assertEquals("关灯", flash.getText().toString());
        flash.performClick();
        assertEquals("开灯", flash.getText().toString());
        // With a label that is neither of the two, a tap leaves the text unchanged.
        flash.setText("闪光");
        flash.performClick();
        assertEquals("闪光", flash.getText().toString());

        // Readings drop the flag below 45 and raise it above 190, and between them the previous
        // value stays. 100 keeps the initial true, 44 clears it, and 100 and 190 keep it false.
        // 191 sets it, 45 keeps it, and 44 clears it again.
        float[] lux = {100, 44, 100, 190, 191, 45, 44};
        boolean[] expected = {true, false, false, false, true, true, false};
        for (int i = 0; i < lux.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{lux[i]}).setTimestamp(i).build());
            assertEquals("after " + lux[i] + " lux", expected[i], activity.isToastLight);
        }
        scan.pause();
        // Pausing must unregister the activity as a sensor listener.
        assertFalse(shadowOf(sensors).hasListener(activity));
        scan.stop().destroy();
    }
}
