/*
 * Each touch goes to a ScaleGestureDetector. Its onScale callback multiplies the running zoom by
 * the gesture's factor, clamps the result, and posts only the clamped change onto one matrix that
 * persists between gestures, so zoom builds up over separate pinches.
 */
package com.dormevo.ixvovex.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that the user zooms with two fingers, between the image's own size and four
 * times it, around the point between the fingers.
 */
public class ZoomImageView extends AppCompatImageView {

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at scale 3.5, a factor of 1.5 would give 5.25, so next becomes 4 and
                // the factor applied to the matrix becomes 4 / 3.5, about 1.14.
                float next = Math.max(1f, Math.min(4f, scale * factor));
                factor = next / scale;
                scale = next;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims the gesture from its first down event, so the detector keeps
        // receiving the later pointer events it needs.
        return true;
    }
}
