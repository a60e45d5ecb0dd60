/*
 * Wraps the inflated qr_decode_activity layout, whose root must be a FrameLayout holding the
 * JavaCamera2View with id camera_gls. Both inflate overloads inflate the layout, add it to the
 * parent only when asked, then pass the root to bind. bind looks up the camera view and throws a
 * NullPointerException naming the missing id when it is absent.
 */
package com.example.opencv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.opencv.R;

import org.opencv.android.JavaCamera2View;

public final class QrDecodeActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final JavaCamera2View cameraGls;

    private QrDecodeActivityBinding(@NonNull FrameLayout rootView, @NonNull JavaCamera2View cameraGls) {
        this.rootView = rootView;
        this.cameraGls = cameraGls;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QrDecodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrDecodeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, so bind
        // receives the right view; attaching is done by hand below.
        View root = inflater.inflate(R.layout.qr_decode_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrDecodeActivityBinding bind(@NonNull View rootView) {
        // Leaves the block when the required view is missing and reports its id below.
        int id;
        missingId: {
            id = R.id.camera_gls;
            JavaCamera2View cameraGls = ViewBindings.findChildViewById(rootView, id);
            if (cameraGls == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout, and any other root type throws
            // ClassCastException here.
            return new QrDecodeActivityBinding((FrameLayout) rootView, cameraGls);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
