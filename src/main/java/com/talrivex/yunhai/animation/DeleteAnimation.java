/*
 * Slides a view horizontally between two x offsets while fading it in step with the offset.
 * mCamera is created in initialize, which Animation runs before any applyTransformation call.
 */
package com.talrivex.yunhai.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 删除指定行的动画扩展类<br>
 */
public class DeleteAnimation extends Animation {

	private Camera mCamera;
	private float mCenterY;
	private float mCenterX;
	private float mFromX;
	private float mToX;

	public DeleteAnimation(float fromX, float toX, float centerX, float centerY) {

		mCenterX = centerX;
		mCenterY = centerY;
		mFromX = fromX;
		mToX = toX;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		final Matrix matrix = t.getMatrix();

		// The offset is interpolated linearly: with fromX 0, toX 200 and time 0.5, the offset is
		// 100.
		float toX = mFromX + (mToX - mFromX) * interpolatedTime;

		mCamera.save();
		mCamera.getMatrix(matrix);
		// setTranslate resets the matrix to a pure translation, so the applied transform is only
		// the horizontal shift.
		matrix.setTranslate(toX, 0f);
		// 透明度随水平位移线性变化
		float alpha = (mCenterX * 2 - mFromX) / (mCenterX * 2)
				+ ((mCenterX * 2 - mToX) / (mCenterX * 2) - (mCenterX * 2 - mFromX)
						/ (mCenterX * 2)) * interpolatedTime;
		// Alpha moves from (2c - fromX)/(2c) to (2c - toX)/(2c), where c is centerX. With c 100,
		// fromX 0 and toX 200, it is 1 at the start, 0.5 at half time and 0 at the end.
		t.setAlpha(alpha);
		mCamera.restore();
	}

}
