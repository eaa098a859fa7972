/*
 * Robolectric tests that drive the account screens against a local test server. Each test
 * registers a fresh phone number through UserManager, logs in through PhoneLoginActivity when
 * needed, taps the real buttons, and then checks the next started activity, toasts, stored
 * preferences and the data the server kept. The server starts once for the class and singletons
 * are reset before each test, so tests share the server but not client state. Asynchronous replies
 * are awaited with TestServer.idleUntil and a condition, and every test uses a different phone
 * number.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.activity.HelloActivity2;
import com.evdevik.EvdeVik.activity.WelcomeActivity;
import com.evdevik.EvdeVik.activity.cebianlan.SettingActivity;
import com.evdevik.EvdeVik.activity.cebianlan.SignActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.activity.setting.FeedBackActivity;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.login.LoginActivity;
import com.evdevik.EvdeVik.login.PhoneLoginActivity;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The V1 account jobs: phone login, the stored login on a later start, the signature, feedback, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One password for every registration; the wrong-password test appends "x" to it.
     */
    private static final String PASSWORD = "wt1pass99";

    /**
     * Runs once for the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void freshSingletons() throws Exception {
        // Runs before each test, so client state from one test does not reach the next.
        TestServer.freshSingletons();
    }

    /** Registers the number through the app's client; returns the new user's id. */
    private static String register(String mobile) throws InterruptedException {
        // The callback stores its reply here; a JSONObject counts as success, and anything else is
        // printed as the assertion message.
        AtomicReference<Object> reply = new AtomicReference<>();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).PhoneRegister(mobile, PASSWORD, TestServer.callback(reply));
        TestServer.idleUntil(() -> reply.get() != null);
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof JSONObject);
        // The reply's "data" field holds the new user's id.
        return ((JSONObject) reply.get()).getString("data");
    }

    /** Types the number and password on the phone login screen and taps login. */
    private static void typeLogin(Activity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_pass)).setText(password);
        // Tapping the real button sends the login through the activity's own code path.
        login.findViewById(R.id.login).performClick();
    }

    /** Registers the number and logs it in through the phone login screen; returns the user's id. */
    private static String logIn(String mobile) throws InterruptedException {
        String userid = register(mobile);
        // setup() runs the activity through create, start and resume.
        Activity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        typeLogin(login, mobile, PASSWORD);
        // Waits until the login reply has been handled and the next screen started.
        nextStarted(login);
        return userid;
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda writes into an array because a captured local must be effectively final;
        // getNextStartedActivity removes the intent it returns, so each start is seen once.
        TestServer.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String started(Intent intent) {
        // Returns null for a missing intent, so assertEquals shows a clear mismatch instead of
        // throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The right-hand title action ("确定") of a V1 screen. */
    private static void confirm(Activity activity) {
        activity.findViewById(R.id.righttext).performClick();
    }

    @Test
    public void phoneLoginFromTheLoginScreenLandsOnTheMainScreenWithTheUserStored() throws Exception {
        String userid = register("13910010001");
        Activity entry = Robolectric.buildActivity(LoginActivity.class).setup().get();
        entry.findViewById(R.id.phone).performClick();
        // The entry screen starts the phone screen right away on the tap, so no waiting is needed
        // here.
        Intent phone = shadowOf(entry).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), started(phone));

        // Built with the intent the entry screen produced, as the real navigation would.
        Activity login = Robolectric.buildActivity(PhoneLoginActivity.class, phone).setup().get();
        typeLogin(login, "13910010001", PASSWORD);
        assertEquals(MainActivity.class.getName(), started(nextStarted(login)));
        // The login must leave the same id both in preferences and in the in-memory user held by
        // App.
        assertEquals(userid, SharedPreferencesUtils.getU_Id(login));
        assertEquals(userid, App.getUserInfoBean().getUserid());
        // The login screen finishes, so Back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnThePhoneLoginWithItsMessage() throws Exception {
        register("13910010002");
        Activity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        typeLogin(login, "13910010002", PASSWORD + "x");
        // The toast follows the server reply, so the test waits for that exact text.
        TestServer.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // Nothing started, nothing stored, and the login screen stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(SharedPreferencesUtils.getU_Id(login));
    }

    @Test
    public void phoneLoginRefusesABadNumberOrNoPasswordBeforeSending() throws Exception {
        Activity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // An empty number is rejected.
        typeLogin(login, "", PASSWORD);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 are rejected as well.
        typeLogin(login, "2391001000", PASSWORD);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A valid-looking number with an empty password gets the password prompt.
        typeLogin(login, "13910010003", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Exactly three toasts means each attempt was stopped before any reply could add one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void laterStartWithAStoredLoginLogsInByItselfAndGoesToTheMainScreen() throws Exception {
        String userid = logIn("13910010004");
        // Replacing the in-memory user with an empty bean leaves only the stored login for the
        // start screen to use.
        App.setUserInfoBean(new UserInfoBean()); // a new process: only the stored login is left

        // HelloActivity2 is the screen opened on a later start.
        Activity hello = Robolectric.buildActivity(HelloActivity2.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(nextStarted(hello)));
        assertEquals(userid, App.getUserInfoBean().getUserid());
    }

    @Test
    public void storedLoginTheServerRefusesGoesToTheLoginScreenWithItsMessage() throws Exception {
        logIn("13910010005");
        AtomicReference<Object> changed = new AtomicReference<>(); // the password changed since, on another device
        // Changes the password on the server, so the stored password no longer matches.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).modifyUserPass("13910010005", "changed99", TestServer.callback(changed));
        TestServer.idleUntil(() -> changed.get() != null);
        assertTrue(String.valueOf(changed.get()), changed.get() instanceof JSONObject);

        Activity hello = Robolectric.buildActivity(HelloActivity2.class).setup().get();
        // A refused stored login leads to LoginActivity with the same message as a wrong password.
        assertEquals(LoginActivity.class.getName(), started(nextStarted(hello)));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureIsSavedOnTheServerAndShownByTheCaller() throws Exception {
        String userid = logIn("13910010006");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the drawer, which the test then reads as the latest dialog.
        main.findViewById(R.id.activity_home_msg).performClick();
        // Kept so the test can later check that the drawer shows the new signature.
        TextView drawerSign = ShadowDialog.getLatestDialog().findViewById(R.id.qianming);
        drawerSign.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), started(intent));

        Activity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        ((EditText) sign.findViewById(R.id.name)).setText("天天开心");
        confirm(sign);
        // SignActivity finishes only after the server reply, so the test waits for that.
        TestServer.idleUntil(sign::isFinishing);
        assertTrue(sign.isFinishing());
        // The new signature is both returned to the caller and stored on the server.
        assertEquals("天天开心", shadowOf(sign).getResultIntent().getStringExtra("sign"));
        assertEquals("天天开心", userInfo(userid).getSignatures());

        // Delivers SignActivity's result to the main screen as if the user came back to it.
        shadowOf(main).receiveResult(intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        TestServer.idleUntil(() -> "天天开心".equals(drawerSign.getText().toString()));
        assertEquals("天天开心", drawerSign.getText().toString());
    }

    @Test
    public void emptyOrTooLongInputIsRefusedWithItsToastAndNotSent() throws Exception {
        String userid = logIn("13910010007");
        // Starts the screen with an empty "sign" extra, the same way the main screen passes the
        // current signature.
        Activity sign = Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("sign", "")).setup().get();
        EditText name = sign.findViewById(R.id.name);
        // Spaces only count as empty input.
        name.setText("   ");
        confirm(sign);
        assertEquals("请输入用户星语星愿", ShadowToast.getTextOfLatestToast());
        // Seven characters are one over the six-character limit.
        name.setText("一二三四五六七");
        confirm(sign);
        assertEquals("用户星语星愿不能大于6位", ShadowToast.getTextOfLatestToast());

        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Confirming feedback with nothing selected or typed is refused.
        confirm(feedback);
        assertEquals("请选择或输入要反馈的内容", ShadowToast.getTextOfLatestToast());

        assertFalse(sign.isFinishing());
        assertFalse(feedback.isFinishing());
        // The server still has no signature for this user and no suggestion that mentions this
        // user's id.
        assertNull(userInfo(userid).getSignatures());
        assertFalse(suggestions().toString().contains(userid));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        String userid = logIn("13910010008");
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feed)).setText("地图上的卡片太小了");
        confirm(feedback);
        TestServer.idleUntil(feedback::isFinishing);

        assertTrue(feedback.isFinishing());
        assertEquals("感谢你的真诚反馈，我们会认真处理哒", ShadowToast.getTextOfLatestToast());
        // Suggestions come newest first, so index 0 is the one this test just sent.
        JSONObject latest = suggestions().getJSONObject(0);
        assertEquals(userid, latest.getString("userid"));
        assertEquals("地图上的卡片太小了", latest.getString("content"));
    }

    @Test
    public void logoutClearsTheStoredLoginAndGoesToTheLoginScreen() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup(); // the guide was seen on the first run
        logIn("13910010009");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();

        assertEquals(LoginActivity.class.getName(), started(nextStarted(settings)));
        assertTrue(settings.isFinishing());
        // All three stored credentials must be cleared.
        assertNull(SharedPreferencesUtils.getU_Id(settings));
        assertNull(SharedPreferencesUtils.getOpenId(settings));
        assertNull(SharedPreferencesUtils.getPassword(settings));
        Activity hello = Robolectric.buildActivity(HelloActivity2.class).setup().get(); // the next start
        // The next start goes to the login screen, so no automatic login is left.
        assertEquals(LoginActivity.class.getName(), started(nextStarted(hello)));
    }

    /** The user's own info through the app's client (MainActivity.getUserInfo). */
    private static UserInfoBean userInfo(String userid) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(userid, userid, TestServer.callback(reply));
        TestServer.idleUntil(() -> reply.get() != null);
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof JSONObject);
        // The "data" object is turned back into text and parsed into a UserInfoBean.
        return JSON.parseObject(((JSONObject) reply.get()).getJSONObject("data").toString(), UserInfoBean.class);
    }

    /** The suggestions the server holds, newest first. */
    private static JSONArray suggestions() throws Exception {
        // The server address comes from the "evdevik.server" system property; try-with-resources
        // closes the stream.
        try (InputStream in = new URL(System.getProperty("evdevik.server") + "/admin/list?kind=suggestion").openStream()) {
            // The whole response is read as UTF-8, and its "data" array holds the suggestions.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    @Test
    public void signatureIsSavedWithoutTheSpacesTypedAroundIt() throws Exception {
        String userid = logIn("13910010021");
        // MainActivity's drawer passes the current signature as "sign"
        Activity sign = Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("sign", "")).setup().get();
        ((EditText) sign.findViewById(R.id.name)).setText("  一二三四五六  ");
        confirm(sign);
        TestServer.idleUntil(sign::isFinishing);
        assertTrue(sign.isFinishing());
        // Both the result sent back to the caller and the server copy hold the text without the
        // spaces.
        assertEquals("一二三四五六", shadowOf(sign).getResultIntent().getStringExtra("sign"));
        assertEquals("一二三四五六", userInfo(userid).getSignatures());
    }
}
