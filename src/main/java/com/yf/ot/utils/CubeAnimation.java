/*
 * A view animation that spins its target one full turn around the vertical axis, using a 3D Camera
 * to project the rotation.
 */
package com.yf.ot.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeAnimation extends Animation{
	Camera camera = new Camera();
	
	int pivotX;
	int pivotY;
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		// interpolatedTime runs from 0 to 1, so the angle sweeps 0 to 360 degrees; at 0.25 the
		// view is edge-on at 90.
		float valueY = 360 * interpolatedTime;
		camera.rotateY(valueY);
		camera.getMatrix(matrix);
		// Moving the origin to the view centre before the rotation and back after it makes the
		// spin turn around the centre instead of the left edge.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		camera.restore();
	}
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The framework calls initialize before any frame, so the pivot is ready when
		// applyTransformation first runs.
		pivotX = width / 2;
		pivotY = height / 2;
	}
}
