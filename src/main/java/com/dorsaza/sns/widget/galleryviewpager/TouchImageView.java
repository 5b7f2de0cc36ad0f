package com.dorsaza.sns.widget.galleryviewpager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image page of the gallery: the picture fits the view, two fingers zoom it (up to 3x), one finger
 * pans it while zoomed and a double tap zooms in or back. The pager may page while the picture is
 * not zoomed; when zoomed, onLeftSide / onRightSide tell that its left / right edge is in view, so a
 * swipe outward there pages too.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private float lastX;
	private float lastY;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	/** True while the picture is not zoomed, so a swipe pages. */
	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Centres the whole picture in the view, unzoomed. */
	private void fit() {
		Drawable d = getDrawable();
		if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return;
		}
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
		scale = 1f;
		apply();
	}

	private void zoomTo(float newScale, float focusX, float focusY) {
		newScale = Math.max(1f, Math.min(newScale, MAX_SCALE));
		matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
		scale = newScale;
		apply();
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Keeps the picture centred where it is smaller than the view, else covering it; updates the sides. */
	private void apply() {
		if (getDrawable() != null) {
			RectF r = imageRect();
			float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
					: r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
			float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
					: r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
			matrix.postTranslate(dx, dy);
			r = imageRect();
			onLeftSide = r.left >= -1;
			onRightSide = r.right <= getWidth() + 1;
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress() && scale > 1f) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					apply();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
		}
		return true;
	}
}
