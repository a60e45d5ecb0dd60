/*
 * Callbacks a JS interface receives from its host Activity: creation, activity results and
 * permission results, with the same parameters as Activity's own methods.
 */
package com.talrivex.yunhai.jsinterface;

import android.app.Activity;
import android.content.Intent;

/**
 * JS接口随宿主Activity的生命周期回调
 */
public interface IActivity {
    void onCreate(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
