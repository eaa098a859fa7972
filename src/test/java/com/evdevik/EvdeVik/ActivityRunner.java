/*
 * Drives the app the way a launch would inside Robolectric. It builds the launcher activity, waits
 * with TestServer.idleUntil for the current activity to start another, and builds that one from
 * the intent it was given, for at most five hops. The last activity built is the one reported: its
 * decor view tree is printed by the recursive dump, then drawn into an ARGB_8888 bitmap and saved
 * as a PNG named after its simple class name.
 */
package com.evdevik.EvdeVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevik.EvdeVik.activity.HelloActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the start command (see README). Starts the stand-in server, then the app from its manifest (App,
 * then the launcher HelloActivity2), follows the screens it starts by itself, prints the screen it stays on with
 * the texts of its views, and writes a PNG of it to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityRunner {

    @Test
    public void run() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(HelloActivity2.class).setup().get();
        // Caps the chain at five hops so screens that keep starting each other cannot loop
        // forever.
        for (int hop = 0; hop < 5; hop++) {
            Activity current = activity;
            // A one-element array lets the lambda store the intent it reads, since a lambda can
            // only capture effectively final locals; getNextStartedActivity removes the intent it
            // returns, so it is read once here.
            Intent[] next = new Intent[1];
            TestServer.idleUntil(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            // When the wait ends with no started screen, the current activity is the one that
            // stays on screen.
            if (next[0] == null) {
                break;
            }
            System.out.println(current.getClass().getName() + " -> " + next[0].getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
        System.out.println("on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        // The bitmap takes the decor view's laid-out size; the native graphics mode set on the
        // class lets draw() render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    /**
     * Prints one line per visible view, TextViews with their text in quotes, two more spaces per
     * level; an INVISIBLE or GONE view is skipped together with its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
