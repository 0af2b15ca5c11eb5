/*
 * Pinch and drag both edit one Matrix, which onTouchEvent applies after every event. The
 * detector's listener post-scales it around the gesture focus, and a one-pointer move
 * post-translates it by the distance since the previous event. lastX and lastY are updated on
 * every event, including down and two-finger ones, so a drag is always measured from the most
 * recent touch position.
 */
package de.caltaro.mobileapps;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch and pans with a one-finger drag.
 */
public class TouchImageView extends ImageView
{
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The first touch takes over the image as the scale type placed it.
        if (getScaleType() != ScaleType.MATRIX)
        {
            // Copying the current image matrix first keeps the image where its scale type drew it,
            // instead of letting it jump when the type switches to MATRIX.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1)
        {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        setImageMatrix(matrix);
        return true;
    }
}
