/*
 * Tests the boot activity's routing with Robolectric and TestServer. Each test builds
 * HelloActivity2, lets the looper and server run until another activity is started, and checks the
 * class that intent names. The server starts once per class, the app's singletons are reset before
 * each test, and the server.version system property set by the update test is cleared after each,
 * so later tests see no newer version. Guide pages are driven with synthetic touch swipes, and the
 * update dialog's button is found by its text.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdevik.EvdeVik.View.PagedView;
import com.evdevik.EvdeVik.activity.HelloActivity2;
import com.evdevik.EvdeVik.activity.WelcomeActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The boot page: its version check and timer route a first run to the guide, a later one to the login. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void freshSingletons() throws Exception {
        TestServer.freshSingletons();
    }

    @After
    public void noNewerVersion() {
        System.clearProperty("server.version");
    }

    /**
     * Waits until the activity has started another one and returns that intent; the one-element
     * array carries the value out of the lambda, and null comes back if the wait ends first.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Sends a down, two moves and an up along y = 100, from 90% to 10% of the width over 30 ms;
     * for a 480-pixel-wide view that is 432 → 240 → 48. The test below relies on each such drag
     * moving the paged view one page forward.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.5f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.1f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
    }

    @Test
    public void firstRunGoesThroughTheGuidePagesToTheMainScreenAndTheNextStartToTheLogin() throws Exception {
        Activity hello = Robolectric.buildActivity(HelloActivity2.class).setup().get();
        Intent guide = nextStarted(hello);
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
        PagedView pages = welcome.findViewById(R.id.paged_view);
        // The first guide page hides its entry button; only after the two swipes, on page 2, is
        // the button clicked.
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.button_guideview).getVisibility());
        swipeLeft(pages);
        swipeLeft(pages);
        assertEquals(2, pages.getCurrentPage());
        pages.getChildAt(2).findViewById(R.id.button_guideview).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());

        // the next start, with no stored login, goes to the login instead of the guide
        Activity again = Robolectric.buildActivity(HelloActivity2.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndCancelGoesOn() throws Exception {
        // Set before the boot activity is built so its version check sees it; the @After step
        // clears it again.
        System.setProperty("server.version", "2");
        Activity hello = Robolectric.buildActivity(HelloActivity2.class).setup().get();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View cancel = findText(dialog.getWindow().getDecorView(), "取消");
        cancel.performClick();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(hello).getComponent().getClassName());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when no view in the tree matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
