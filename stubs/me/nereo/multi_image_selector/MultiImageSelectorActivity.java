// Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity (image picker library,
// not served): lists the device's images (MediaStore, else the external Pictures directory) in a
// list built in code, honours show_camera, select_count_mode and max_select_count, and returns
// the chosen paths as the String ArrayList extra select_result.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 100;
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    /** 列表各行对应的图片路径；显示拍照时第 0 行为拍照，路径为 null */
    private final ArrayList<String> mRows = new ArrayList<>();
    private ListView mListView;
    private Button mBtnDone;
    private boolean mMulti;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMulti = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        if (intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            mRows.add(null);
        }
        mRows.addAll(findImages());
        ArrayList<String> names = new ArrayList<>();
        for (String path : mRows) {
            names.add(path == null ? "拍照" : new File(path).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        mListView.setChoiceMode(mMulti ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        mListView.setAdapter(new ArrayAdapter<>(this, mMulti ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mBtnDone = new Button(this);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(checkedPaths());
            }
        });
        mBtnDone.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        root.addView(mBtnDone);
        setContentView(root);
        updateDone();
    }

    private void onRowClick(int position) {
        String path = mRows.get(position);
        if (path == null) {
            mListView.setItemChecked(position, false);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (!mMulti) {
            finishWith(new ArrayList<>(Collections.singletonList(path)));
        } else if (mListView.getCheckedItemCount() > mMaxCount) {
            mListView.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateDone();
    }

    private void updateDone() {
        int count = mListView.getCheckedItemCount();
        mBtnDone.setText("完成(" + count + "/" + mMaxCount + ")");
        mBtnDone.setEnabled(count > 0);
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                paths.add(mRows.get(checked.keyAt(i)));
            }
        }
        return paths;
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 相机返回的缩略图存为外部 Pictures 目录下的 JPEG，连同已勾选的图片一起返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        // No EXTRA_OUTPUT was given to the capture intent, so Android returns only a small preview
        // bitmap under data, and the saved JPEG is thumbnail-sized; the library instead has the
        // camera write the full-size photo to a file.
        Bitmap bitmap = data.getParcelableExtra("data");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> paths = checkedPaths();
        paths.add(photo.getAbsolutePath());
        finishWith(paths);
    }

    /**
     * 先查 MediaStore；没有结果时列出外部 Pictures 目录（含子目录）中的图片，新的在前
     */
    private ArrayList<String> findImages() {
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            // 没有媒体库时改为扫描目录
        }
        if (paths.isEmpty()) {
            ArrayList<File> files = new ArrayList<>();
            scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private static void scan(File dir, ArrayList<File> out) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file, out);
            } else if (Arrays.stream(IMAGE_SUFFIXES).anyMatch(name::endsWith)) {
                out.add(file);
            }
        }
    }
}
