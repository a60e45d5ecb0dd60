/*
 * Modal loading dialog showing a spinning image and optional tip text, which cannot be cancelled
 * by touching outside it. showDialog stores the tip, replaces any visible instance and shows it
 * under a tag equal to the tip. Once the view exists, the animation starts and the stored tip is
 * applied, and destroying the view stops the animation.
 */
package com.talrivex.yunhai.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talrivex.yunhai.R;

public class LoadingDialog extends DialogFragment {
    private View mContentView;
    private ImageView mIv;
    private TextView mTv;
    private ObjectAnimator mAnimation;
    private String mTips;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = getLayoutInflater().inflate(R.layout.loading_dialog, null);
        mIv = mContentView.findViewById(R.id.iv);
        mTv = mContentView.findViewById(R.id.tv);
        // Strips the title, background and padding so only the inflated layout shows over a
        // transparent window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rotate();
        setTips(mTips);
    }

    private void rotate() {
        // With a single target value the image rotates from its current angle to 360 over 1000 ms,
        // then reverses back, forever.
        mAnimation = ObjectAnimator.ofFloat(mIv, "rotation", 360);
        mAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mAnimation.setRepeatMode(ValueAnimator.REVERSE);
        mAnimation.setDuration(1000);
        mAnimation.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation repeats without end, so it must be cancelled when the view goes away.
        mAnimation.cancel();
    }

    public void showDialog(FragmentManager fragmentManager, String tips) {
        mTips = tips;
        if (isVisible()) {
            dismiss();
            // The removal must finish before the fragment is added again: it clears the old tag.
            fragmentManager.executePendingTransactions();
        }
        // The tip text also serves as the fragment tag.
        show(fragmentManager, tips);
    }

    public void dismissDialog() {
        if (isAdded()) {
            dismiss();
            // Clears the tip so a later show without text hides the label.
            mTips = null;
        }
    }

    /**
     * mTv is assigned only in onCreateView, so this may be called only after the view has been
     * created; a null or empty tip hides the label.
     */
    public void setTips(String tips) {
        if (tips != null && !tips.isEmpty()){
            mTv.setVisibility(View.VISIBLE);
            mTv.setText(tips);
        } else{
            mTv.setVisibility(View.GONE);
        }
    }
}
