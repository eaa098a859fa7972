package com.evdevik.EvdeVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.server.StandInServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once per JVM on a free loopback port, and points the app's setting at it. */
public final class TestServer {

    private TestServer() {
    }

    /** Call from @BeforeClass: http.Config1 reads the setting when it is first loaded. */
    public static void start() throws IOException {
        if (System.getProperty("evdevik.server") == null) {
            StandInServer server = StandInServer.start(0);
            System.setProperty("evdevik.server", "http://127.0.0.1:" + server.port() + "/server");
        }
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads), for 30 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first person or card page shown explains itself in a dialog first; tap it away. */
    public static void skipIntroduction() {
        Dialog intro = ShadowDialog.getLatestDialog();
        if (intro != null && intro.isShowing() && intro.findViewById(R.id.introduce) != null) {
            intro.findViewById(R.id.introduce).performClick();
        }
    }

    /** A callback of the app's http.UserManager that keeps the reply, or "failure: " and the message. */
    public static ResultCallBack callback(AtomicReference<Object> reply) {
        return new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                reply.set(result);
            }

            @Override
            public void onFailure(String content) {
                reply.set("failure: " + content);
            }
        };
    }
}
