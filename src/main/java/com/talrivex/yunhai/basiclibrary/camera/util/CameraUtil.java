/*
 * Rewrites a photo file in place as an upright, smaller JPEG. saveCompressionBmFromFile decodes
 * the file with getCompressionBmFromFile so its longer side is about 1024 pixels or less. It then
 * reads the EXIF rotation with readPictureDegree and applies it with rotateBitmap. Finally it
 * lowers JPEG quality in steps of 10 until the encoded size fits the target and writes the bytes
 * back through saveBitmapLocal.
 */
package com.talrivex.yunhai.basiclibrary.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 该工具类提供获取bitmap  储存图片功能
 */
public class CameraUtil {

    private static final String TAG = CameraUtil.class.getSimpleName();

    /**
     * 将图片数据保存到本地
     * @param filePath 保存路径
     * @param data 图片数据
     */
    public static void saveBitmapLocal(String filePath, byte[] data) throws IOException {
        // Overwrites any existing file at filePath. A write failure propagates as IOException,
        // while a failure on close is ignored.
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            fos.write(data);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 旋转Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        // Zero degrees returns the same instance untouched, as does a null bitmap.
        if (orientationDegree == 0) {
            return bitmap;
        }
        if (orientationDegree == 0 || null == bitmap) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, bitmap.getWidth(), bitmap.getHeight());
        try {
            // With filter true, createBitmap returns a new rotated bitmap. When it differs from
            // the input, the input is recycled, so the caller must stop using the bitmap it passed
            // in. If memory runs out, the original is returned unrotated.
            Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (bitmap != bmp2) {
                bitmap.recycle();
                bitmap = bmp2;
            }
        } catch (OutOfMemoryError e) {

        }
        return bitmap;
    }

    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three pure rotation tags map to degrees. Normal, mirrored or transposed
            // orientations, a missing tag, or an unreadable file all give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 压缩获得Bitmap
     * @param path 图片路径
     */
    public static Bitmap getCompressionBmFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;

        int sampleSize = 0;
        // The sample size doubles until the longer side divided by it is at most 1024. For 4000
        // px, 2 gives 2000 and 4 gives 1000, so 4 is used. Sides up to 1024 keep 0, which
        // BitmapFactory treats as 1.
        int size = w>h?w:h;
        if (size > 1024) {
            sampleSize = 2;
            while(size/sampleSize>1024) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        Bitmap bitmap = null;
        try {
            // decodeFile returns null when the file cannot be decoded, so callers may receive
            // null.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 压缩保存图片
     * 质量压缩，不改变图片的尺寸
     * @param path 保存路径
     */
    public static void saveCompressionBmFromFile(String path, float targetSize) throws IOException {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = CameraUtil.getCompressionBmFromFile(path);
        int degree = CameraUtil.readPictureDegree(path);
        bitmap = CameraUtil.rotateBitmap(bitmap, degree);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        boolean isContinue = true;
        while (isContinue) {
            // Size is measured in units of 1000 bytes, so a targetSize of 200 means 200,000 bytes.
            // Quality goes 100, 90, down to 0, at most eleven encodings. If even quality 0 is too
            // large, those quality-0 bytes are written anyway.
            float currentSize = baos.size() / (float)1000;
            if (currentSize <= targetSize) {
                isContinue = false;
            } else {
                quality -= 10;
                if (quality < 0) {
                    isContinue = false;
                } else {
                    baos.reset();
                    // Each retry decodes and rotates the original file again rather than reusing
                    // the previous bitmap. The file is not replaced until the loop ends.
                    bitmap = CameraUtil.getCompressionBmFromFile(path);
                    degree = CameraUtil.readPictureDegree(path);
                    bitmap = CameraUtil.rotateBitmap(bitmap, degree);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                }
            }
        }
        // Writes to the same path it read from, replacing the original photo.
        CameraUtil.saveBitmapLocal(path, baos.toByteArray());
        baos.flush();
        baos.close();
    }

}
