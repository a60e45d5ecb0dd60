package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.*;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;

/** Pictures from the album (pickPic, getPicture) and saveImageToAlbum from a file or a URL. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumJobTest {

    /**
     * The width is what tells one test picture from another once it has been saved and decoded.
     */
    static byte[] jpeg(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static File picture(String name, int width) throws IOException {
        // Written into the public Pictures directory, where the selector and the path checks
        // expect them; mkdirs covers a fresh emulated storage.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(width));
        }
        return file;
    }

    /** The user in the image selector: taps the rows (and "done" when several may be chosen). */
    static void select(Page page, int... rows) {
        // Takes the selector launch the previous call made, so a launch must be pending.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        for (int row : rows) {
            // Row taps go to the selector's list, the first child of its layout root.
            shadowOf((ListView) root.getChildAt(0)).performItemClick(row);
        }
        // A single-choice selector finishes on the first tap; only multi-choice still needs the
        // "done" button, the second child.
        if (!selector.isFinishing()) {
            root.getChildAt(1).performClick();
        }
        // The selector's result code and intent are handed back to the page's activity as its
        // onActivityResult.
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /**
     * With two pictures and picNum 2, both rows are chosen. The answer has code "0" and two
     * entries, each with a path ending in Pictures/<name> followed by its photoName.
     */
    @Test
    public void pickPicAnswersTheChosenPictures() throws Exception {
        picture("a.jpg", 40);
        picture("b.jpg", 50);
        Page page = new Page();
        page.mj().pickPic("{\"params\":{\"picNum\":2}}", "cb1");
        select(page, 0, 1);
        JSONObject answer = JSONObject.parseObject(page.answer("cb1"));
        assertEquals("0", answer.getString("code"));
        String photos = answer.getJSONArray("data").toJSONString();
        assertEquals(2, answer.getJSONArray("data").size());
        assertTrue(photos, photos.contains("Pictures/a.jpg\",\"photoName\":\"a.jpg") && photos.contains("Pictures/b.jpg\",\"photoName\":\"b.jpg"));
    }

    /**
     * "1" answers the chosen file's path; "0" answers a JPEG data URL in the tumbnail field.
     */
    @Test
    public void getPictureAnswersPathOrBase64() throws Exception {
        File a = picture("a.jpg", 40);
        Page page = new Page();
        page.yh().send("getPicture", "[\"1\"]", "cb1");
        select(page, 0);
        assertEquals(a.getPath(), JSONObject.parseObject(page.answer("cb1")).getString("path"));
        page.yh().send("getPicture", "[\"0\"]", "cb2");
        select(page, 0);
        assertTrue(JSONObject.parseObject(page.answer("cb2")).getString("tumbnail").startsWith("data:image/jpeg;base64,/9j/"));
    }

    /**
     * Saves from a file, from a served URL and from a URL that answers 404. MediaStore then holds
     * exactly the 40- and 60-pixel images in insertion order, and exactly two media-scanner
     * broadcasts with file: URIs were sent.
     */
    @Test
    public void saveImageToAlbumFromFileAndUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.jpg", exchange -> {
            // A length of 0 makes the server send a chunked body.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(jpeg(60));
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Page page = new Page();
            page.yh().send("saveImageToAlbum", "[\"file://" + picture("a.jpg", 40) + "\"]", "cb1");
            page.yh().send("saveImageToAlbum", "[\"" + url + "/p.jpg\"]", "cb2");
            // No context handles /missing.jpg, so the server answers 404 and nothing may be saved.
            page.yh().send("saveImageToAlbum", "[\"" + url + "/missing.jpg\"]", "cb3");
            List<Integer> widths = new ArrayList<>();
            try (Cursor cursor = page.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media._ID)) {
                while (cursor.moveToNext()) {
                    widths.add(BitmapFactory.decodeFile(cursor.getString(0)).getWidth());
                }
            }
            // Ordered by _ID, so the widths list the saved images in the order they were inserted.
            assertEquals("[40, 60]", widths.toString());
            List<String> scans = new ArrayList<>(); // the media scanner is asked (MEDIA_MOUNTED is the system's)
            for (Intent sent : shadowOf(page.activity.getApplication()).getBroadcastIntents()) {
                scans.add(sent.getAction() + " " + sent.getData().getScheme());
            }
            assertEquals(Collections.nCopies(2, Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " file"), scans);
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }
}
