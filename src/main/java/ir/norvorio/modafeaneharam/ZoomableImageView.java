/*
 * Lets a pinch scale the image between 1x and 5x by setting the view's scale properties, which
 * leave its layout size alone. Every touch event goes to a ScaleGestureDetector first, and events
 * with more than one finger reach ImageView only as a cancel.
 */
package ir.norvorio.modafeaneharam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a two-finger pinch zooms in and out.
 */
public class ZoomableImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // scale is the running product of pinch factors, clamped: at 4 a factor of 1.5
                // gives 6, kept at 5; at 1.5 a factor of 0.5 gives 0.75, kept at 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed single-finger events too, so it sees the down and up that bound each
        // gesture.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // A pinch is no tap: the view forgets the press so that no click follows.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // An event from obtain is a pooled copy and is handed back once used.
            cancel.recycle();
            return true;
        }
        // One-finger events go on to the normal view handling, so taps still click.
        return super.onTouchEvent(event);
    }
}
