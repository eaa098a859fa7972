package com.evdevik.EvdeVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.server.StandInServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /**
     * Call from @Before: the app's singletons start afresh, as in a new process, since Robolectric gives each test a new
     * app but keeps the classes' statics. The given managers keep their first caller's context (and read the logged-in
     * account through it). The HTTP client always starts afresh: Robolectric drops the main looper's pending messages
     * between tests, and with them the delivery of a reply still under way (a chat screen left open polls on); Volley
     * then holds every later request to that URL behind the one never finished.
     */
    public static void freshSingletons(Class<?>... managers) throws ReflectiveOperationException {
        if (HttpClient.getQueue() != null) {
            HttpClient.getQueue().stop();
        }
        List<Class<?>> singletons = new ArrayList<>(Arrays.asList(managers));
        singletons.add(HttpClient.class);
        for (Class<?> singleton : singletons) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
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
