/*
 * Base activity that fetches the application singleton in onCreate and shows at most one loading
 * dialog at a time.
 */
package com.talrivex.yunhai.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.talrivex.yunhai.dataprocess.MosApp;
import com.talrivex.yunhai.widget.LoadingDialog;

/**
 * Activity基类：进度框和Application
 */
public abstract class BasicActivity extends FragmentActivity {
    protected MosApp mosApp;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use mosApp only after they have called super.onCreate.
        mosApp = MosApp.getInstance();
    }

    protected abstract void initView();

    protected abstract void registerListener();

    public void showProcessDialog(String tips) {
        // Closing first keeps a second call from leaving the earlier dialog on screen.
        closeProcessDialog();
        mLoadingDialog = new LoadingDialog();
        mLoadingDialog.showDialog(getSupportFragmentManager(), tips);
    }

    public void closeProcessDialog() {
        // Does nothing when no dialog was shown or the dialog is no longer attached.
        if (mLoadingDialog == null || !mLoadingDialog.isAdded()) {
            return;
        }
        if (getSupportFragmentManager().isStateSaved()) {
            // onStop 之后（如 onDestroy 中）只能不保存状态地关闭
            mLoadingDialog.dismissAllowingStateLoss();
        } else {
            mLoadingDialog.dismissDialog();
        }
    }
}
