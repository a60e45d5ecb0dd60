/*
 * Launcher screen that opens the QR scanner by its action name with a service address, then logs
 * the decoded text and saved image path the scanner returns.
 */
package com.example.opencv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }

    public void opc(View view){
        Intent intent = new Intent("com.example.opencv.QrDecodeActivity");
        intent.putExtra("address", "http://qr-service.example/rms-mobile/webservice/jaxrs/mobileService/validateSDK");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            Bundle extras = data.getExtras();
            if (extras != null){
                // Either extra may be absent; getString then yields null, which concatenates as
                // the text null.
                Log.e("-----", extras.getString("idResult") + extras.getString("filePath"));
            }
        }
    }
}
