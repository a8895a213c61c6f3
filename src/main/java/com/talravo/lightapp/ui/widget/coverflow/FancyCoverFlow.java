package com.talravo.lightapp.ui.widget.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.talravo.lightapp.R;

/**
 * 封面流: a Gallery whose covers fade, lose colour, shrink and turn the further they are from the
 * centre. The full effect is reached actionDistance px from the centre (half the width by default).
 * scaleDownGravity 0 shrinks toward the top, 1 toward the bottom.
 */
public class FancyCoverFlow extends Gallery {
	private float unselectedAlpha = 0.3f;
	private float unselectedSaturation = 0.0f;
	private float unselectedScale = 0.75f;
	private int maxRotation = 75;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = Integer.MAX_VALUE;
	private Camera camera = new Camera();
	private Paint saturationPaint = new Paint();
	private ColorMatrix colorMatrix = new ColorMatrix();

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
		unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, unselectedAlpha);
		unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, unselectedSaturation);
		unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, unselectedScale);
		maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, maxRotation);
		scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, scaleDownGravity);
		actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, actionDistance);
		a.recycle();
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	/**
	 * Signed share of the full effect for a child: 0 at the centre, ±1 at actionDistance or more.
	 */
	private float effectOf(View child) {
		int distance = actionDistance == Integer.MAX_VALUE ? getWidth() / 2 : actionDistance;
		if (distance <= 0) {
			return 0;
		}
		float offset = (child.getLeft() + child.getWidth() / 2f) - getWidth() / 2f;
		return Math.max(-1f, Math.min(1f, offset / distance));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float effect = effectOf(child);
		float amount = Math.abs(effect);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1 - (1 - unselectedAlpha) * amount);

		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(-maxRotation * effect);
		camera.getMatrix(matrix);
		camera.restore();
		float pivotX = child.getWidth() / 2f;
		float pivotY = child.getHeight() * scaleDownGravity;
		float scale = 1 - (1 - unselectedScale) * amount;
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postScale(scale, scale);
		matrix.postTranslate(pivotX, pivotY);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (unselectedSaturation >= 1) {
			return super.drawChild(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(1 - (1 - unselectedSaturation) * Math.abs(effectOf(child)));
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
				saturationPaint, Canvas.ALL_SAVE_FLAG);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return result;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
