/*
 * Camera screen that decodes a QR code from preview frames on a background thread and returns the
 * text and a saved snapshot to its caller. MyHandler, created in onResume, starts a DecodeThread
 * and publishes its handler as mDecodeHandler. detectQr clones one frame into the shared
 * mDecodeMat, posts it, and clears mDecodeHandler so only one decode runs at a time. DecodeHandler
 * crops a square around the given point, decodes it, and reports success, back-out or failure to
 * MyHandler on the main thread. A failure re-arms mDecodeHandler for the next frame, and success
 * or back-out finishes the activity with a result.
 */
package com.example.opencv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.opencv.util.PicUtil;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.opencv.android.CameraActivity;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCamera2View;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.utils.StringUtil;

public class QrDecodeActivity extends CameraActivity implements CameraBridgeViewBase.CvCameraViewListener2, SensorEventListener {

    private String address;
    private JavaCamera2View glSurfaceView;
    private DecodeQRCode decodeQRCode;
    /**
     * Set by the dialog's positive button; the next decode with no result then returns the
     * snapshot as a cancelled result instead of retrying.
     */
    private boolean isBack = false;
    private Handler mDecodeHandler;
    /**
     * Written on the camera callback by detectQr and released and nulled by DecodeHandler after
     * each decode.
     */
    private Mat mDecodeMat;
    /**
     * Toggled by the light sensor with hysteresis: below 45 lux it becomes false, above 190 lux
     * true, and readings in between leave it as it was.
     */
    boolean isToastLight = true;
    private MyHandler myHandler;
    private SensorManager mSensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_decode_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            address = extras.getString("address");
        }
        glSurfaceView = findViewById(R.id.camera_gls);
        glSurfaceView.setMaxFrameSize(1080, 1920);
        glSurfaceView.setCvCameraViewListener(this);
        glSurfaceView.setCameraPermissionGranted();
        decodeQRCode = new DecodeQRCode(address, this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.enableView();
        glSurfaceView.disableFpsMeter();
        // A new MyHandler, and with it a new decode thread, is made only when onPause has
        // discarded the previous one.
        glSurfaceView.enableCaMeter();
        if (myHandler == null){
            myHandler = new MyHandler();
        }
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.disableView();
        // Stops and joins the decode thread; nulling myHandler makes onResume build a fresh thread
        // next time.
        myHandler.quitSynchronously();
        myHandler = null;
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        if (decodeQRCode != null){
            // Frees the native decoder; this runs after onPause has already joined the decode
            // thread.
            decodeQRCode.finalized();
        }
        decodeQRCode = null;
        super.onDestroy();
    }



    public void onBack(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.qr_decode_dialog_title);
        builder.setMessage(R.string.qr_decode_dialog_message);
        // Does not close the screen; it only sets isBack, so the next unreadable frame ends the
        // scan with a snapshot.
        builder.setPositiveButton(R.string.qr_decode_dialog_y, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isBack = true;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.qr_decode_dialog_n, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaves without calling setResult, so the caller gets RESULT_CANCELED and no
                // data.
                dialog.dismiss();
                onBackPressed();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onSwitchFlash(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Flips the torch based on the button's current label and swaps the label to the other
            // of the two strings; any other label does nothing.
            String text = StringUtil.toString(textView.getText());
            if ("开灯".equalsIgnoreCase(text)) {
                glSurfaceView.switchFlash(true);
                textView.setText("关灯");
            } else if ("关灯".equalsIgnoreCase(text)) {
                glSurfaceView.switchFlash(false);
                textView.setText("开灯");
            }
        }
    }

    @Override
    public void onCameraViewStarted(int width, int height) {

    }

    @Override
    public void onCameraViewStopped() {

    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Shows the unmodified RGBA frame; decoding is started separately through detectQr.
        return inputFrame.rgba();
    }

    /**
     * Runs on DecodeThread's looper and handles two messages: one decode request, or quitting the
     * looper.
     */
    class DecodeHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode){
                decode((Bundle) message.obj);
            } else if (message.what == R.id.quit){
                Looper.myLooper().quit();
            }
        }

        private void decode(Bundle obj){
            if (obj == null){
                return;
            }
            Message message;
            String result;
            try {
                float scale = obj.getFloat("scale");
                int x = obj.getInt("x");
                int y = obj.getInt("y");
                int decodeWidth = decodeQRCode.readDecodeWidth(scale);
                // The crop is centred on (x, y) with side decodeWidth from the native call; for
                // example x=540, y=960, decodeWidth=400 gives Rect(340, 760, 400, 400).
                Rect rect = new Rect(x - (decodeWidth/2),y - (decodeWidth/2), decodeWidth, decodeWidth);
                // A rectangle reaching outside the frame makes this constructor throw, which lands
                // in the catch and is reported as a failure.
                Mat decodePart = new Mat(mDecodeMat, rect);
                if (!decodePart.empty() && decodePart.cols() >= 1 && decodePart.rows() >= 1){
                    result = decodeQRCode.detect(decodePart);
                } else {
                    result = "";
                }
                decodePart.release();
                if (!StringUtil.isBlank(result)){
                    obj.putString("idResult", result);
                    // On success the whole frame, not just the crop, is written to a new JPEG path
                    // that is sent back as filePath.
                    Bitmap bitmap = Bitmap.createBitmap(mDecodeMat.cols(), mDecodeMat.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(mDecodeMat, bitmap);
                    String newPath = getNewPath();
                    PicUtil.saveBitmap2File(bitmap, newPath);
                    obj.putString("filePath", newPath);
                    message = Message.obtain(myHandler, R.id.decode_succeeded, obj);
                } else if (isBack){
                    obj.putString("idResult", "");
                    Bitmap bitmap = Bitmap.createBitmap(mDecodeMat.cols(), mDecodeMat.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(mDecodeMat, bitmap);
                    String newPath = getNewPath();
                    PicUtil.saveBitmap2File(bitmap, newPath);
                    obj.putString("filePath", newPath);
                    message = Message.obtain(myHandler, R.id.decode_backed, obj);
                } else {
                    obj.putString("idResult", "");
                    message = Message.obtain(myHandler, R.id.decode_failed, obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The bundle may lack idResult here, since the exception can occur before it is
                // set.
                message = Message.obtain(myHandler, R.id.decode_failed, obj);
            } finally {
                // The frame is freed on every path, so detectQr must clone a fresh one before the
                // next decode.
                mDecodeMat.release();
                mDecodeMat = null;
            }
            message.sendToTarget();
        }

        private String getNewPath(){
            // Each call names a new file under DCIM/Camera on external storage, made of a UUID's
            // 32 hex digits with no dashes.
            return Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + UUID.randomUUID().toString().replace("-","") + ".jpg";
        }
    }

    @Override
    public void detectQr(Mat inputFrame, int x, int y, float scale) {
        if (mDecodeHandler != null){
            Bundle bundle = new Bundle();
            bundle.putFloat("scale", scale);
            bundle.putInt("x", x);
            bundle.putInt("y", y);
            // The frame is cloned because the decode runs on another thread while the camera keeps
            // reusing its own buffer.
            mDecodeMat = inputFrame.clone();
            mDecodeHandler.obtainMessage(R.id.decode,bundle).sendToTarget();
        }
        mDecodeHandler = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_LIGHT) {
            float lux = event.values[0];
            if(lux < 45 && isToastLight) {
                isToastLight = false;
            } else if(lux > 190) {
                isToastLight = true;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Thread running its own Looper for DecodeHandler; the latch lets other threads wait until
     * that handler exists.
     */
    class DecodeThread extends Thread{
        private Handler handler;
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

        DecodeThread(String name) {
            // A null thread group and zero stack size leave both choices to the platform defaults.
            super(null, null, name, 0);
        }
        Handler getHandler() {
            try {
                // Blocks until run has created the handler; if interrupted first, it returns
                // whatever handler holds, possibly null.
                handlerInitLatch.await();
            } catch (InterruptedException ie) {
            }
            return handler;
        }
        @Override
        public void run() {
            Looper.prepare();
            handler = new DecodeHandler();
            handlerInitLatch.countDown();
            Looper.loop();
        }
    }

    /**
     * Created on the main thread, so its messages run there; it owns the decode thread and turns
     * decode outcomes into results.
     */
    class MyHandler extends Handler {
        private DecodeThread decodeThread;
        private long lastTime = System.currentTimeMillis();
        private final int UNRECOGNIZED_TIME = 10*1000;
        MyHandler(){
            decodeThread = new DecodeThread("DecodeThread");
            decodeThread.start();
            // Blocks the main thread briefly until the new thread's handler is ready.
            mDecodeHandler = decodeThread.getHandler();
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == R.id.decode_succeeded){
                Intent intent = new Intent();
                intent.putExtras((Bundle) message.obj);
                setResult(RESULT_OK, intent);
                onBackPressed();
            } else if (message.what == R.id.decode_failed){
                // Failures repeat for each frame, so the hint toast appears at most once per 10000
                // ms (10*1000).
                if ((System.currentTimeMillis() - lastTime) > UNRECOGNIZED_TIME){
                    Toast.makeText(QrDecodeActivity.this, "请调整角度后继续识别", Toast.LENGTH_SHORT).show();
                    lastTime = System.currentTimeMillis();
                }
                // Re-arms detectQr so the next camera frame is sent for decoding.
                mDecodeHandler = decodeThread.getHandler();
            } else if (message.what == R.id.decode_backed){
                Intent intent = new Intent();
                intent.putExtras((Bundle) message.obj);
                setResult(RESULT_CANCELED, intent);
                onBackPressed();
            }
        }

        public void quitSynchronously() {
            // The quit message makes DecodeHandler stop the looper, which lets run return so join
            // can finish.
            Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
            quit.sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                // continue
            }
            // Drops any decode request or result still queued so none arrives after the thread is
            // gone.
            decodeThread.getHandler().removeCallbacksAndMessages(null);
            this.removeCallbacksAndMessages(null);
        }
    }
}
