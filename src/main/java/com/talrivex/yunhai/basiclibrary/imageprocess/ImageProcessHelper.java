/*
 * Crops an image file or draws a text watermark on it and saves the output next to the source, or
 * returns the image as Base64, answering through a CallBack string. cropRawPhoto and makeMark
 * share one path: parse the JSON request, load the source through loadBitmap, transform it, then
 * saveResult writes the new file and builds the JSON reply with result; an exception anywhere on
 * that path becomes a code "1" reply. imageToBase64 stands apart and replies with a bare string
 * rather than JSON.
 */
package com.talrivex.yunhai.basiclibrary.imageprocess;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talrivex.yunhai.basiclibrary.crop.util.BitmapUtil;
import com.talrivex.yunhai.basiclibrary.imageprocess.util.ImageFileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片处理帮助类：裁剪、加水印、转Base64。
 * 请求参数：{"path":"图片路径", 裁剪时 "x","y","width","height"（像素），
 * 水印时 "text","textSize"（sp，默认16）,"color"（默认#FFFFFF）}。
 * 裁剪和水印的结果另存在原图同目录下（crop_/mark_前缀），
 * 回调 {"code":"0","message":"成功","data":{"path":"新图片路径"}}，失败时code为"1"。
 */
public class ImageProcessHelper {

    /**
     * The methods here call this directly on the thread that invoked them, without switching
     * threads.
     */
    public interface CallBack {
        void call(String result);
    }

    /**
     * 按给定区域裁剪图片
     */
    public void cropRawPhoto(String json, CallBack callBack) {
        try {
            JSONObject req = new JSONObject(json);
            String path = req.optString("path");
            Bitmap bmp = loadBitmap(path);
            // Missing keys read as 0 through optInt; Rect takes left, top, right, bottom, so x=10,
            // y=20, width=100, height=50 gives (10, 20, 110, 70).
            Rect frame = new Rect(req.optInt("x"), req.optInt("y"),
                    req.optInt("x") + req.optInt("width"), req.optInt("y") + req.optInt("height"));
            // A zero or negative width or height, including one left out of the request, is
            // rejected before any cropping.
            if (frame.width() <= 0 || frame.height() <= 0) {
                throw new IllegalArgumentException("裁剪区域为空");
            }
            callBack.call(saveResult(BitmapUtil.createBitmap(bmp, frame), path, "crop_"));
        } catch (Exception e) {
            // getMessage can be null, in which case the message reads "失败：null".
            callBack.call(result("1", "失败：" + e.getMessage(), null));
        }
    }

    /**
     * 在图片右下角加文字水印
     */
    public void makeMark(Activity activity, String json, CallBack callBack) {
        try {
            JSONObject req = new JSONObject(json);
            String path = req.optString("path");
            String text = req.optString("text");
            if (text.isEmpty()) {
                throw new IllegalArgumentException("水印文字为空");
            }
            // Copied to a mutable ARGB_8888 bitmap because a Canvas can only draw into a mutable
            // bitmap.
            Bitmap bmp = loadBitmap(path).copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // An unrecognised color string makes parseColor throw IllegalArgumentException, which
            // ends in a code "1" reply.
            paint.setColor(Color.parseColor(req.optString("color", "#FFFFFF")));
            // The size is given in sp and scaled to pixels, e.g. 16 sp at a scaledDensity of 3.0
            // gives 48 px and a margin of 24 px.
            paint.setTextSize((float) req.optDouble("textSize", 16)
                    * activity.getResources().getDisplayMetrics().scaledDensity);
            float margin = paint.getTextSize() / 2;
            // x is the right edge minus the text width minus the margin, and y is the text
            // baseline, so the text ends margin pixels from the right and sits margin pixels above
            // the bottom; text wider than the image gets a negative x and is cut off on the left.
            new Canvas(bmp).drawText(text, bmp.getWidth() - paint.measureText(text) - margin,
                    bmp.getHeight() - margin, paint);
            callBack.call(saveResult(bmp, path, "mark_"));
        } catch (Exception e) {
            callBack.call(result("1", "失败：" + e.getMessage(), null));
        }
    }

    /**
     * 图片转Base64（JPEG），失败时回调空字符串
     */
    public void imageToBase64(String json, CallBack callBack) {
        String path = "";
        try {
            path = new JSONObject(json).optString("path");
        } catch (Exception e) {
        }
        // If the JSON cannot be parsed, path keeps its initial value and the isFile check decides
        // the reply, which is then "".
        callBack.call(new File(path).isFile() ? ImageFileUtil.getStrBm2Base64(path) : "");
    }

    private Bitmap loadBitmap(String path) {
        // Checking isFile first gives a missing path or a folder the same error as an image that
        // cannot be decoded.
        Bitmap bmp = new File(path).isFile() ? BitmapUtil.loadBitmapFromFile(path) : null;
        if (bmp == null) {
            throw new IllegalArgumentException("图片读取失败：" + path);
        }
        return bmp;
    }

    private String saveResult(Bitmap bmp, String path, String prefix) {
        // The output goes in the folder read from path, named by the prefix followed by the file
        // name read from path.
        String newPath = BitmapUtil.readFolderName(path) + prefix + ImageFileUtil.readFileName(path);
        if (!ImageFileUtil.saveBitmap2File(bmp, newPath)) {
            return result("1", "图片保存失败", null);
        }
        return result("0", "成功", newPath);
    }

    /**
     * data is added only for a non-null path, so failure replies carry just code and message; a
     * JSONException would leave the object partly filled.
     */
    private String result(String code, String message, String path) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", message);
            if (path != null) {
                result.put("data", new JSONObject().put("path", path));
            }
        } catch (JSONException e) {
        }
        return result.toString();
    }
}
