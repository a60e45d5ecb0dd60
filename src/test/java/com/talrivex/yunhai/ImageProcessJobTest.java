/*
 * Checks cropping, watermarking and Base64 export of an image through both interfaces, in native
 * graphics mode so that bitmaps hold real pixels. picture writes a solid red 200 by 100 image to
 * img/a.jpg in the app's files directory. result checks the answer's code "0" and that the output
 * path ends in /img/ plus the expected name, then decodes that file. Tests cover crop size, text
 * pixels drawn in the lower right, a name with parentheses, and the answers to an empty crop,
 * empty watermark text and a missing file.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.*;

import android.graphics.*;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

/** cropRawPhoto, makeMark and imgToBase64 on a picture made here, through both interfaces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessJobTest {

    static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img/a.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are PNG under a .jpg name; BitmapFactory decodes by content, not by
            // extension.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static Bitmap result(String answer, String name) {
        JSONObject json = JSONObject.parseObject(answer);
        // The whole answer is the assertion message, so a failure shows what came back.
        assertEquals(answer, "0", json.getString("code"));
        String path = json.getJSONObject("data").getString("path");
        assertTrue(path.endsWith("/img/" + name));
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void cropMarkAndBase64() throws Exception {
        String path = picture();
        Page page = new Page();
        // A 50 by 40 region at (10, 20) lies inside the 200 by 100 picture, so the crop keeps
        // exactly that size.
        page.yh().cropRawPhoto("{\"path\":\"" + path + "\",\"x\":10,\"y\":20,\"width\":50,\"height\":40}", "cb1");
        Bitmap crop = result(page.answer("cb1"), "crop_a.jpg");
        assertEquals(50, crop.getWidth());
        assertEquals(40, crop.getHeight());

        page.mj().makeMark("{\"params\":{\"path\":\"" + path + "\",\"text\":\"YH 2024\",\"textSize\":14,\"color\":\"#00FF00\"}}", "cb2");
        Bitmap mark = result(page.answer("cb2"), "mark_a.jpg");
        int green = 0;
        // The scan covers x 100 to 199 and y 70 to 99, the lower right of the image, and counts
        // pixels whose green channel is above 128; more than 20 means green text was drawn there
        // on the red.
        for (int x = 100; x < 200; x++) {
            for (int y = 70; y < 100; y++) {
                green += Color.green(mark.getPixel(x, y)) > 128 ? 1 : 0;
            }
        }
        assertTrue("text pixels in the lower right: " + green, green > 20);
        assertTrue(Color.green(mark.getPixel(5, 5)) < 50); // the rest stays red

        page.mj().imgToBase64("{\"params\":{\"path\":\"" + path + "\"}}", "cb3");
        // imgToBase64 answers imgBase64 at the top level, not under data; decoded, it must give
        // back an image 200 pixels wide.
        byte[] jpeg = Base64.decode(JSONObject.parseObject(page.answer("cb3")).getString("imgBase64"), Base64.DEFAULT);
        assertEquals(200, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void cropKeepsANameWithParentheses() throws Exception {
        String path = picture();
        // Renamed to a(1).jpg, so the crop's name must keep the parentheses: crop_a(1).jpg.
        File named = new File(path.replace("a.jpg", "a(1).jpg"));
        assertTrue(new File(path).renameTo(named));
        Page page = new Page();
        page.yh().cropRawPhoto("{\"path\":\"" + named + "\",\"x\":0,\"y\":0,\"width\":50,\"height\":40}", "cb1");
        assertEquals(50, result(page.answer("cb1"), "crop_a(1).jpg").getWidth());
    }

    @Test
    public void mistakesAnswerCodeOneOrEmpty() throws Exception {
        String path = picture();
        Page page = new Page();
        // A zero width makes the crop area empty, which is answered with a failure message.
        page.mj().cropRawPhoto("{\"params\":{\"path\":\"" + path + "\",\"x\":0,\"y\":0,\"width\":0,\"height\":40}}", "cb1");
        assertEquals("失败：裁剪区域为空", JSONObject.parseObject(page.answer("cb1")).getString("message"));
        page.yh().makeMark("{\"path\":\"" + path + "\",\"text\":\"\"}", "cb2");
        assertEquals("失败：水印文字为空", JSONObject.parseObject(page.answer("cb2")).getString("message"));
        // A missing file answers an empty imgBase64 rather than a failure code.
        page.yh().imgToBase64("{\"path\":\"/no/such.jpg\"}", "cb4");
        assertEquals("", JSONObject.parseObject(page.answer("cb4")).getString("imgBase64"));
    }
}
