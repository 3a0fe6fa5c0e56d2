/*
 * Checks the photo viewer by dispatching made-up MotionEvents to its picture view rather than
 * calling handlers directly. Setup puts photos 2 and 5 in the ax table, opens the list through the
 * menu, taps its second row and starts the viewer from the queued intent, so AxActivity.counter
 * begins at 5. The tests then follow counter through taps and swipes, check the share intent built
 * from it, and check that a pinch zooms while counter stays put.
 */
package ir.norvorio.modafeaneharam;

import static ir.norvorio.modafeaneharam.FehrestTest.darj;
import static ir.norvorio.modafeaneharam.MainActivityTest.azMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo viewer, opened from the photo list, driven by real touch events. */
@RunWith(RobolectricTestRunner.class)
public class AxActivityTest {

    private AxActivity ax;
    private View touch;

    @Before
    public void azFehrest() throws Exception {
        darj("INSERT INTO ax (id, guid, onvan, matn) VALUES (2, 'g2', 'P2', 'm2')");
        darj("INSERT INTO ax (id, guid, onvan, matn) VALUES (5, 'g5', 'P5', 'm5')");
        AxFehrestActivity fehrest = azMenu(R.id.btnAx, AxFehrestActivity.class);
        ListView list = (ListView) fehrest.findViewById(R.id.list);
        // Position 1 is the row for id 5; the assert below shows the viewer takes the row's id,
        // not its position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ax = Robolectric.buildActivity(AxActivity.class, shadowOf(fehrest).getNextStartedActivity()).setup().get();
        touch = ax.findViewById(R.id.ImageViewax_s4);
        assertEquals(5, AxActivity.counter);
    }

    /** One finger from (x0, y0) to (x1, y1) in 40 ms; the same point twice is a tap. */
    private void harekat(float x0, float y0, float x1, float y1) {
        // All events share down time t; the moves fall at 10, 20 and 30 ms on the quarter points.
        // A 300-pixel swipe thus moves about 7500 pixels per second, far above the thresholds of
        // 100; a tap has no movement and so no fling.
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 3; i++)
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        // A view posts its click after the up, so the main looper is run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsAndSwipesStepThroughPhotosOneToSix() {
        // A tap moves the counter from 5 to 6.
        harekat(200, 300, 200, 300);
        assertEquals(6, AxActivity.counter);
        harekat(200, 300, 200, 300);
        // At 6 a second tap and then a rightward swipe both leave the counter at 6.
        harekat(100, 300, 400, 300);
        assertEquals(6, AxActivity.counter);
        // A leftward swipe steps back one.
        harekat(400, 300, 100, 300);
        assertEquals(5, AxActivity.counter);
        // A downward swipe of 350 pixels steps back, from 5 to 4.
        harekat(200, 100, 200, 450);
        assertEquals(4, AxActivity.counter);
        // An upward swipe steps forward again.
        harekat(200, 450, 200, 100);
        assertEquals(5, AxActivity.counter);
        // From 5, four leftward swipes reach 1; the remaining two show it stays there.
        for (int i = 0; i < 6; i++)
            harekat(400, 300, 100, 300);
        assertEquals(1, AxActivity.counter);

        ax.findViewById(R.id.ImageViewEshterak).performClick();
        Intent share = shadowOf(ax).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The shared file's name comes from the counter, here 1.
        assertEquals(Uri.parse("file:///sdcard/modafeaneharam/ax/1.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pinchZoomsWithoutTurningThePage() {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // PointerProperties ids default to 0, so the second finger needs its own id.
        ids[1].id = 1;
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(pinch(t, 0, MotionEvent.ACTION_DOWN, ids, 1, 200));
        // The pointer index, 1, sits in the action's high bits to say which finger went down.
        touch.dispatchTouchEvent(pinch(t, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 2, 200));
        for (int i = 1; i <= 5; i++)
            touch.dispatchTouchEvent(pinch(t, 10 + 20 * i, MotionEvent.ACTION_MOVE, ids, 2, 200 + 60 * i));
        touch.dispatchTouchEvent(pinch(t, 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 2, 500));
        touch.dispatchTouchEvent(pinch(t, 140, MotionEvent.ACTION_UP, ids, 1, 500));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(touch.getScaleX()), touch.getScaleX() > 1.5f);
        // No swipe or tap got through: the page did not turn.
        assertEquals(5, AxActivity.counter);
    }

    /** Two fingers on a horizontal line, span apart around x = 400. */
    private static MotionEvent pinch(long t, int after, int action, MotionEvent.PointerProperties[] ids, int count, float span) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Fingers sit at 400 ± span/2: a span of 200 puts them at 300 and 500.
        at[0].x = 400 - span / 2;
        at[1].x = 400 + span / 2;
        at[0].y = at[1].y = 400;
        at[0].pressure = at[1].pressure = at[0].size = at[1].size = 1;
        // After the pointers come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(t, t + after, action, count, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
