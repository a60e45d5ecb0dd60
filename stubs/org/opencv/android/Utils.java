package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's org.opencv.android.Utils, whose JNI half exists only on Android:
 * matToBitmap copies the pixels of an RGBA Mat (CV_8UC4, as the camera frames are) into an
 * ARGB_8888 bitmap of the same size.
 */
public class Utils {

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        byte[] rgba = new byte[width * height * 4];
        mat.get(0, 0, rgba);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (rgba[4 * i + 3] & 0xff) << 24 | (rgba[4 * i] & 0xff) << 16
                    | (rgba[4 * i + 1] & 0xff) << 8 | (rgba[4 * i + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
