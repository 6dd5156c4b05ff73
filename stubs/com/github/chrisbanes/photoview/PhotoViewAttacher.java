// Stands in for PhotoView's attacher: the zoom state (base fit and user matrix) and the pinch, drag and double-tap gestures.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView mImageView;
    /** Fits the drawable into the view (centred, aspect kept). */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base fit. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private float mMinScale = 1.0f;
    private float mMidScale = 1.75f;
    private float mMaxScale = 3.0f;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnScaleChangedListener mScaleChangeListener;
    private OnViewDragListener mDragListener;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                        float scale = getScale();
                        if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale || factor > 1f)) {
                            // the step is cut so that the scale stays inside the limits
                            float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
                            // The scale listener hears this clamped factor. PhotoView passes the
                            // pinch's own factor, lets the scale go past the limits and springs
                            // back on release.
                            onScaleStep(target / scale, detector.getFocusX(), detector.getFocusY());
                        }
                        return true;
                    }
                });
        // This listener has no onFling, so a fling leaves the picture where the finger lifts,
        // while PhotoView keeps it gliding. It has no onLongPress either: as this touch listener
        // takes every event, a long-click listener set on the view never runs, whereas PhotoView
        // forwards long presses to it.
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (mScaleDetector.isInProgress()) return false;
                        onDragStep(-distanceX, -distanceY);
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // steps through medium and maximum zoom, then back to the minimum
                        float scale = getScale();
                        float target = scale < mMidScale ? mMidScale : scale < mMaxScale ? mMaxScale : mMinScale;
                        // The jump happens at once, whereas PhotoView animates a double-tap zoom.
                        zoomTo(target, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return mImageView.performClick();
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) return false;
        ViewParent parent = v.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // keep the gesture from a surrounding pager until the picture reaches an edge
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The snap back happens at once and about the view's centre. PhotoView animates it about
        // the picture's centre and also brings a scale above the maximum back down.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < mMinScale) {
            zoomTo(mMinScale, getImageViewWidth() / 2f, getImageViewHeight() / 2f);
        }
        return true;
    }

    private void onScaleStep(float factor, float focusX, float focusY) {
        if (mScaleChangeListener != null) mScaleChangeListener.onScaleChange(factor, focusX, focusY);
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private void onDragStep(float dx, float dy) {
        if (mDragListener != null) mDragListener.onDrag(dx, dy);
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        RectF rect = getDisplayRect(getDrawMatrix());
        ViewParent parent = mImageView.getParent();
        if (rect != null && parent != null) {
            boolean atLeft = rect.left >= 0f && dx > 0f;
            boolean atRight = rect.right <= getImageViewWidth() && dx < 0f;
            if (atLeft || atRight) parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float current = getScale();
        if (current <= 0f) return;
        mSuppMatrix.postScale(scale / current, scale / current, focusX, focusY);
        checkAndDisplayMatrix();
    }

    /** Fits the current drawable into the view again and drops the user's zoom. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int vw = getImageViewWidth();
        int vh = getImageViewHeight();
        mBaseMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0f, 0f, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0f, 0f, vw, vh);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Moves the user matrix so that the picture covers the view where it is large enough and is
     * centred where it is smaller. False when there is no picture to place.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) return false;
        float dx = boundsShift(rect.left, rect.right, getImageViewWidth());
        float dy = boundsShift(rect.top, rect.bottom, getImageViewHeight());
        mSuppMatrix.postTranslate(dx, dy);
        return true;
    }

    private static float boundsShift(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) return (viewSize - size) / 2f - start;
        if (start > 0f) return -start;
        if (end < viewSize) return viewSize - end;
        return 0f;
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            Matrix matrix = getDrawMatrix();
            mImageView.setImageMatrix(matrix);
            if (mMatrixChangeListener != null) {
                mMatrixChangeListener.onMatrixChanged(getDisplayRect(matrix));
            }
        }
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return null;
        mDisplayRect.set(0f, 0f, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /** Copies the user's zoom and pan. */
    public void getSuppMatrix(Matrix matrix) {
        matrix.set(mSuppMatrix);
    }

    /** Replaces the user's zoom and pan; false while there is no picture. */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (finalMatrix == null) throw new IllegalArgumentException("Matrix cannot be null");
        if (mImageView.getDrawable() == null) return false;
        mSuppMatrix.set(finalMatrix);
        checkAndDisplayMatrix();
        return true;
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    /** Zooms to the given scale about the view's centre. */
    public void setScale(float scale) {
        if (scale < mMinScale || scale > mMaxScale) {
            throw new IllegalArgumentException("Scale must be within the minimum and maximum scale");
        }
        // PhotoView sets the user matrix to a fresh scale here. This stub applies a ratio to the
        // current matrix, so an existing pan is kept before the bounds check.
        zoomTo(scale, getImageViewWidth() / 2f, getImageViewHeight() / 2f);
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public void setMinimumScale(float scale) {
        checkScaleLevels(scale, mMidScale, mMaxScale);
        mMinScale = scale;
    }

    public float getMediumScale() {
        return mMidScale;
    }

    public void setMediumScale(float scale) {
        checkScaleLevels(mMinScale, scale, mMaxScale);
        mMidScale = scale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    public void setMaximumScale(float scale) {
        checkScaleLevels(mMinScale, mMidScale, scale);
        mMaxScale = scale;
    }

    private static void checkScaleLevels(float min, float mid, float max) {
        if (min >= mid) throw new IllegalArgumentException("Minimum scale has to be less than medium scale");
        if (mid >= max) throw new IllegalArgumentException("Medium scale has to be less than maximum scale");
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        mScaleChangeListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        mDragListener = listener;
    }
}
