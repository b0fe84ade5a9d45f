/*
 * Checks that the draggable float button never stacks alpha animators. It counts running animators
 * through AnimationHandler before and after an action: once after three taps and once after the
 * button is detached by replacing the activity's content view.
 */
package com.telrotia.hsdk.view;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.telrotia.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class DragFloatActionButtonTest extends AppTestBase {
    private AppCompatActivity host;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Repeated taps leave one alpha animator running. */
    @Test
    public void tapsKeepOneAnimator() throws Exception {
        int before = animators();
        DragFloatActionButton button = button();
        // Down and up carry the same time and the same point, so each pair has no movement between
        // press and release.
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(before + 1, animators());
    }

    /** The alpha animator stops when the button leaves its screen. */
    @Test
    public void detachStopsAnimator() throws Exception {
        int before = animators();
        button();
        // Swapping in a plain view detaches the button, so the animator count must fall back to
        // the value taken before the button was added.
        host.setContentView(new View(host));
        assertEquals(before, animators());
    }

    private DragFloatActionButton button() {
        DragFloatActionButton button = new DragFloatActionButton(host);
        button.setOnClickListener(v -> { });
        host.setContentView(button);
        return button;
    }

    /** Animators running on this thread. */
    private static int animators() throws Exception {
        // AnimationHandler is not public API, so it is reached by reflection; invoke(null) works
        // because getAnimationCount is static.
        return (int) Class.forName("android.animation.AnimationHandler").getMethod("getAnimationCount").invoke(null);
    }
}
