/*
 * Loads a bitmap from a file, crops it to a rectangle covering the whole image, and saves the copy
 * through BitmapUtil, with cropInfo as the subdirectory under the external storage root and path
 * as the file name.
 */
package com.talrivex.yunhai.basiclibrary.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.talrivex.yunhai.basiclibrary.crop.util.BitmapUtil;
import com.google.gson.Gson;

public class CropHelper {

    private static final String TAG = CropHelper.class.getSimpleName();

    private Activity mActivity;

    private Gson mGson = new Gson();

    /**
     * 读取图片，按整图裁剪后保存
     */
    public void cropWholeImage() {
        String cropInfo = "";
        String path = "";

        Bitmap bmp = BitmapUtil.loadBitmapFromFile(path);

        // The rectangle runs from (0,0) to the bitmap's own width and height, so a 640x480 source
        // yields a 640x480 copy.
        BitmapUtil.saveTakePictureResult(mActivity, cropInfo, path, BitmapUtil
                .createBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight())));

    }

}
