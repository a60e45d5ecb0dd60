/*
 * Relays a scan request to an external scanner activity, then finishes, returning the scanned text
 * under the extra "scan" along with every extra the caller sent.
 */
package com.talrivex.yunhai.basiclibrary.qrdecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * H5 的扫码界面：打开 com.example.opencv 的扫码器，把识别结果以 "scan" 返回，
 * 并带回调用方给的 callBackKey / callbackId
 */
public class QrDecodeActivity extends Activity {

    private static final int SCAN_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner is only started on first creation; after a recreation the pending result
        // still reaches onActivityResult, so starting again would open a second scanner.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent("com.example.opencv.QrDecodeActivity"), SCAN_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST_CODE) {
            // 扫码器成功时 idResult 是识别出的文字；取消或返回时不回结果
            if (resultCode == RESULT_OK && data != null) {
                Intent intent = new Intent();
                // Copying the incoming extras first lets the caller match the reply, and "scan" is
                // put afterwards so it replaces any caller extra with that key.
                intent.putExtras(getIntent());
                intent.putExtra("scan", data.getStringExtra("idResult"));
                setResult(RESULT_OK, intent);
            }
            // finish also runs on cancel, leaving the default canceled result with no data.
            finish();
        }
    }
}
