/*
 * Drives the registration, password-reset and profile-name screens end to end under Robolectric
 * against the shared TestServer, judging each step by its toast, the intent it starts, the stored
 * account or the server's copy of the user. Each chaining helper fills one screen, clicks its next
 * button and returns the started intent, which the following helper opens only after checking its
 * target class. Waits go through TestServer.idleUntil with a condition, so server replies land
 * before anything is asserted. Every screen built through start is recorded and closed after the
 * test, and the refusal tests type bad input one field at a time and compare the toast each check
 * shows.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evdevik.EvdeVik.login.PhoneLoginActivity;
import com.evdevik.EvdeVik.activity.HelloActivity2;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.ui.login.BeginActivity;
import com.evdevik.EvdeVik.ui.login.LoginActivity;
import com.evdevik.EvdeVik.ui.login.UserAgreementActivity;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import android.widget.ScrollView;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_1;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.model.login.RegisterInfoManager;
import com.evdevik.EvdeVik.model.login.RegisterPhoneNumberManager;
import com.evdevik.EvdeVik.ui.login.GetBackPWActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_2;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_4;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_5;
import com.evdevik.EvdeVik.ui.album.ClipImageActivity;
import com.evdevik.EvdeVik.ui.my.ModifyNameActivity;
import com.evdevik.EvdeVik.ui.my.ModifyUserInfoActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The V2 register and password screens V1 joins in: register from the phone login (RegisterActivity_1 to _5, then
 * the V1 main screen and the V1 phone login), the forgotten password (GetBackPWActivity) and the profile name
 * (ModifyUserInfoActivity, ModifyNameActivity), with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Runs once, before any test in the class, so every test talks to the same started TestServer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void freshSingletons() throws Exception {
        // Runs before each test, after the class-level start, so each test begins from the state
        // freshSingletons sets rather than what an earlier test left behind.
        TestServer.freshSingletons();
    }

    /**
     * Polls until the activity has queued a start, since many starts only follow a server reply;
     * the one-slot array keeps the intent the lambda pulled, because getNextStartedActivity
     * removes it from the queue and a second call would not return it again.
     */
    private Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // If idleUntil returns without a start, this fails with the name of the screen that stayed
        // put.
        assertNotNull("no screen started from " + activity.getClass().getSimpleName(), next[0]);
        return next[0];
    }

    /** Every screen the test opened: closed after it, as the phone closes them, so no countdown outlives the test. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Drives each screen through pause, stop and destroy in the order it was opened, so timers
        // and callbacks started in onResume or onCreate end with the test.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // and clickable when this returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails on wrong navigation before building, instead of building the expected screen from
        // an intent meant for another.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a view without one fails
        // here rather than silently doing nothing.
        assertTrue(view.performClick());
    }

    /** The screen's toast after the click, waiting for a reply; the code screens show the code they are given. */
    private String toastAfter(Runnable action) throws InterruptedException {
        // Cleared first so a toast left from an earlier step is never taken as this action's
        // answer.
        ShadowToast.reset();
        action.run();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** RegisterActivity_1 from PhoneLoginActivity's register entry. */
    private RegisterActivity_1 registerScreen() throws InterruptedException {
        PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
        click(login, R.id.register);
        return open(RegisterActivity_1.class, nextStarted(login));
    }

    /** RegisterActivity_1: number, the code the app shows, password, the agreement left ticked. */
    private Intent registerStep1(RegisterActivity_1 screen, String mobile, String password) throws InterruptedException {
        // The test server's code screens put the sent code in a toast, so the code is read back
        // from there and must be exactly four digits.
        type(screen, R.id.register_phonenumber, mobile);
        String code = toastAfter(() -> click(screen, R.id.register_send_check_munber));
        assertTrue(code, code.matches("\\d{4}"));
        type(screen, R.id.register_check_number, code);
        type(screen, R.id.register_password, password);
        click(screen, R.id.button_next);
        return nextStarted(screen);
    }

    /** RegisterActivity_2: name, sex, birthday and city through their pickers, as a user sets them. */
    private Intent basicInfoStep(Intent intent, String name) throws InterruptedException {
        // Fills RegisterActivity_2 the way a user does, through the real pickers, and returns the
        // intent it starts.
        RegisterActivity_2 screen = open(RegisterActivity_2.class, intent);
        type(screen, R.id.register_name_text, name);
        click(screen, R.id.register_check_box_female);

        click(screen, R.id.register_birth_day_wrap);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog finish showing so its view tree exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePicker picker = find(date.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months are zero-based: year 1995, month 4, day 20 is 20 May, which the field
        // shows unpadded as 1995-5-20.
        picker.updateDate(1995, 4, 20);
        confirm(date);
        assertEquals("1995-5-20", ((EditText) screen.findViewById(R.id.register_birth_text)).getText().toString());

        click(screen, R.id.register_city_wrap);
        AlertDialog city = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows up moves the province wheel from its first entry to its third.
        swipeUp(city.findViewById(R.id.province), 2); // 北京市, 上海市, 广东省
        // One row up moves the city wheel from its first entry to its second.
        swipeUp(city.findViewById(R.id.city), 1); // 广州市, 深圳市
        confirm(city);
        assertEquals("广东省-深圳市", ((EditText) screen.findViewById(R.id.register_city_text)).getText().toString());

        click(screen, R.id.button_next);
        return nextStarted(screen);
    }

    /**
     * Presses the dialog's positive button and runs the queued main-looper work so the chosen
     * value reaches the screen's field.
     */
    private void confirm(AlertDialog dialog) {
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a picker wheel up by the given number of rows. */
    private void swipeUp(View wheel, int rows) {
        // A row is taken as one fifth of the wheel's height: a 500-pixel wheel gives 100 per row,
        // so two rows end the drag 200 pixels above the centre where it began.
        float row = wheel.getHeight() / 5f, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One down event, one move per row 10 ms apart, then the up at the last position; the
        // rising times keep the events in order.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - row * i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * rows + 10, MotionEvent.ACTION_UP, x, y - row * rows, 0));
    }

    /**
     * Depth-first, parents before children; returns the first view of the type or null when the
     * tree holds none.
     */
    private <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** RegisterActivity_3: the tags the sex preselects plus the taps; then RegisterActivity_4: a normal user. */
    private Intent tagsAndTypeSteps(Intent intent, String... tap) throws InterruptedException {
        // Opens RegisterActivity_3, taps each named tag, then picks the normal-user type on
        // RegisterActivity_4 and returns the intent that screen starts.
        RegisterActivity_3 tags = open(RegisterActivity_3.class, intent);
        GridView grid = tags.findViewById(R.id.grids);
        // The grid fills asynchronously, so the taps wait until it has child views; only tags with
        // a child view at this moment can be matched.
        TestServer.idleUntil(() -> grid.getChildCount() > 0);
        for (String tag : tap) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                if (tag.equals(((TextView) item.findViewById(R.id.tv_tag)).getText().toString())) {
                    // Every child whose label equals the name is tapped, so a label shown twice is
                    // tapped twice.
                    assertTrue(item.findViewById(R.id.rl_background).performClick());
                }
            }
        }
        click(tags, R.id.button_next);
        RegisterActivity_4 type = open(RegisterActivity_4.class, nextStarted(tags));
        click(type, R.id.register_identity_normal_image);
        return nextStarted(type);
    }

    /** RegisterActivity_5: a photo from the camera, cropped in ClipImageActivity, then complete. */
    private Intent headPictureStep(Intent intent) throws Exception {
        // Marks external storage mounted so the screen has somewhere to put the camera photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with storage for the photo
        // Registers MediaScanner under the media store authority, so calls the platform makes
        // there reach it and hand out content URIs for the photo files.
        MediaScanner media = Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        RegisterActivity_5 screen = open(RegisterActivity_5.class, intent);
        click(screen, R.id.tv_upload_photo);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.btn_popup_take_photo).performClick());

        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The content URI MediaScanner returned; media.file maps it back to the real file the
        // camera would write.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 200 by 300 red photo, deliberately not square, so the square picture on the server
        // later proves the crop step ran.
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(media.file(output))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera writes to EXTRA_OUTPUT, so the returned intent carries nothing and only
        // RESULT_OK matters.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        ClipImageActivity clip = open(ClipImageActivity.class, crop.intent);
        click(clip, R.id.action_bar_righttext);
        assertTrue(clip.isFinishing());
        // Hands ClipImageActivity's own result code and intent back to RegisterActivity_5, as the
        // platform does when the crop screen finishes.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The upload entry hides once a photo is set, showing the cropped picture was accepted.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_upload_photo).getVisibility());

        // Without this the queued camera and crop starts would come out of nextStarted before the
        // intent tv_complete starts.
        shadowOf(screen).clearNextStartedActivities(); // the camera and the crop screen
        click(screen, R.id.tv_complete);
        return nextStarted(screen);
    }

    /**
     * The platform's media store as far as the camera meets it: for an app targeting below API 30 the platform scans a
     * camera intent's file:// output into it and hands the camera the content:// URI it answers for that file.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Paths in the order they arrived; the id in each handed-out URI is its index plus one.
         */
        private final List<String> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            files.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://" + MediaStore.AUTHORITY + "/external/file/" + files.size()));
            return out;
        }

        File file(Uri uri) {
            // Reads the URI's last segment as the 1-based id; a non-numeric segment throws
            // NumberFormatException and an id never handed out throws IndexOutOfBoundsException.
            return new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row operations answer null or zero, so call is the only path that carries data.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An account registered and given its basic info as RegisterActivity_1 and _2 send them; returns its id. */
    private String registered(String mobile, String password, String name) throws InterruptedException {
        // Creates an account straight through the two managers RegisterActivity_1 and _2 use,
        // skipping the screens, for tests that need an existing account.
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<String> userid = new AtomicReference<>();
        new RegisterPhoneNumberManager(context, (ok, result, id, token) -> userid.set(id)).registerPhoneNumber(mobile, "", password, "mobile");
        // The register callback delivers the new id; the info call needs it, so it must arrive
        // first.
        TestServer.idleUntil(() -> userid.get() != null);
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // Fixed birthday and area; the name is the only value a caller chooses.
        new RegisterInfoManager(context, saved::set).registerInfo(name, userid.get(), "1992-3-4", "1", "330000-330100", "");
        TestServer.idleUntil(() -> saved.get() != null);
        // The info call must report success, otherwise the account is left without basic info.
        assertTrue(saved.get());
        return userid.get();
    }

    /** PhoneLoginActivity: number and password, then the login button; returns the screen for its toast or next screen. */
    private PhoneLoginActivity logInOnV1(String mobile, String password) {
        // Builds a fresh PhoneLoginActivity each call, so a caller waits on this screen's toast or
        // start, not an earlier one's.
        PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_pass, password);
        click(login, R.id.login);
        return login;
    }

    /** The server's view of the account, as the V2 screens load it (UserManager.getUserInfo). */
    private UserData serverUser(String userid) throws InterruptedException {
        AtomicReference<UserData> user = new AtomicReference<>();
        // Waits until the callback hands over data; a reply with null data would leave idleUntil
        // waiting.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(userid, userid, (ok, msg, data) -> user.set((UserData) data));
        TestServer.idleUntil(() -> user.get() != null);
        return user.get();
    }

    @Test
    public void registerFromThePhoneLoginStoresTheNewAccountAndGoesToTheBasicInfo() throws Exception {
        RegisterActivity_1 screen = registerScreen();
        Intent next = registerStep1(screen, "13904000001", "wt4pass01");

        assertEquals(RegisterActivity_2.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Step 1 stores the number, password and server-given id as the account, read back here
        // through SharePreferenceUtil.
        assertEquals("13904000001", SharePreferenceUtil.getAccount(screen).getPhoneNumber());
        assertEquals("wt4pass01", SharePreferenceUtil.getAccount(screen).getPassword());
        // The id the server assigns is digits only.
        assertTrue(SharePreferenceUtil.getAccount(screen).getUserId().matches("\\d+"));
    }

    @Test
    public void basicInfoTagsAndTypeAreSavedOnTheServerAndLeadToTheHeadPicture() throws Exception {
        Intent info = registerStep1(registerScreen(), "13904000002", "wt4pass02");

        Intent tags = basicInfoStep(info, "林小雨");
        assertEquals(RegisterActivity_3.class.getName(), tags.getComponent().getClassName());
        // The extras RegisterActivity_3 gets: register set to true, and sex 0 for the female box
        // ticked in basicInfoStep.
        assertTrue(tags.getBooleanExtra("register", false));
        assertEquals(0, tags.getIntExtra("sex", -1));
        Intent head = tagsAndTypeSteps(tags, "旅行");
        assertEquals(RegisterActivity_5.class.getName(), head.getComponent().getClassName());

        UserData user = serverUser(SharePreferenceUtil.getAccount(RuntimeEnvironment.getApplication()).getUserId());
        assertEquals("林小雨", user.getNickname());
        assertEquals(0, user.getSex());
        assertEquals("1995-5-20", user.getBirthday());
        // The server keeps the area as code and name for each level joined by dashes, not the
        // shorter province-city text the field showed.
        assertEquals("440000-广东省--440300-深圳市", user.getArea());
        // Taste holds the tag the sex preselected followed by the tapped one, joined by a dash.
        assertEquals("美发-旅行", user.getTaste());
        // The normal-user choice on RegisterActivity_4 is stored as type 1.
        assertEquals("1", user.getSftype());
    }

    @Test
    public void headPictureEndsOnTheMainScreenAndANewStartLogsTheAccountInByItself() throws Exception {
        Intent info = registerStep1(registerScreen(), "13904000003", "wt4pass03");
        Intent head = tagsAndTypeSteps(basicInfoStep(info, "林小雪"), "旅行");

        MainActivity main = open(MainActivity.class, headPictureStep(head));
        drawerShows(main, "林小雪");
        String userid = SharePreferenceUtil.getAccount(main).getUserId();
        String headurl = serverUser(userid).getHeadurl();
        // Downloads the head picture the server now serves for the account.
        Bitmap served = BitmapFactory.decodeStream(new URL(headurl).openStream());
        // The 200 by 300 photo comes back square, so the crop result, not the raw photo, was
        // uploaded.
        assertEquals("the cropped square", served.getWidth(), served.getHeight());

        newStartLogsInByItself(userid, "林小雪");
        // The automatic login loaded the same head picture URL the server holds.
        assertEquals(headurl, App.getUserInfoBean().getHeadurl());
    }

    /** The main screen's left drawer shows the account's name. */
    private void drawerShows(MainActivity main, String name) throws InterruptedException {
        // The drawer opens as a dialog; its name field fills from a later reply, hence the wait.
        click(main, R.id.activity_home_msg);
        TextView nick = ShadowDialog.getLatestDialog().findViewById(R.id.nick_name);
        TestServer.idleUntil(() -> name.equals(nick.getText().toString()));
        assertEquals(name, nick.getText().toString());
    }

    /** A new start of the app: HelloActivity2 logs the stored login in by itself and goes to the main screen. */
    private void newStartLogsInByItself(String userid, String name) throws InterruptedException {
        App.setUserInfoBean(new UserInfoBean()); // a new process: only the stored login is left
        SharedPreferencesUtils.setIsFristLogin(RuntimeEnvironment.getApplication(), "1"); // the guide was seen
        // HelloActivity2 decides from the stored login alone where to go; it must start
        // MainActivity and set the logged-in user id.
        MainActivity main = open(MainActivity.class, nextStarted(start(HelloActivity2.class, null)));
        assertEquals(userid, App.getUserInfoBean().getUserid());
        drawerShows(main, name);
    }

    @Test
    public void loginOnTheBeginScreensLoginIsKeptForTheNextStartInPlaceOfAnEarlierOne() throws Exception {
        registered("13904000016", "wt4pass16", "林小星");
        // Logging in the first account stores its login, which the login from BeginActivity's flow
        // must then replace.
        nextStarted(logInOnV1("13904000016", "wt4pass16")); // an earlier account's stored login
        String userid = registered("13904000017", "wt4pass17", "林小月");

        BeginActivity begin = start(BeginActivity.class, null);
        click(begin, R.id.btn_login);
        LoginActivity login = open(LoginActivity.class, nextStarted(begin));
        type(login, R.id.edittext_phone, "13904000017");
        type(login, R.id.edittext_passwrod, "wt4pass17");
        click(login, R.id.button_login);
        // The next screen is only consumed here; what matters is what the following fresh start
        // logs in.
        nextStarted(login); // on where the registration stopped

        newStartLogsInByItself(userid, "林小月");
    }

    @Test
    public void beginScreensRegisterOpensOnTheFirstTapAndItsAgreementShowsTheText() throws Exception {
        BeginActivity begin = start(BeginActivity.class, null);
        click(begin, R.id.btn_register);
        RegisterActivity_1 register = open(RegisterActivity_1.class, nextStarted(begin));
        click(register, R.id.register_agreement);
        UserAgreementActivity agreement = open(UserAgreementActivity.class, nextStarted(register));
        // The agreement text is the scroll view's first child and must contain the given phrase.
        TextView text = (TextView) find(agreement.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("本协议"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndOnlyTheNewOneLogsIn() throws Exception {
        registered("13904000004", "wt4old04", "林小风");
        PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
        click(login, R.id.findpass);
        GetBackPWActivity reset = open(GetBackPWActivity.class, nextStarted(login));

        type(reset, R.id.register_phonenumber, "13904000004");
        String code = toastAfter(() -> click(reset, R.id.register_send_check_munber));
        type(reset, R.id.register_check_number, code);
        type(reset, R.id.register_password, "wt4new04");
        // The reset toast confirms the new password was saved before the screen moves on.
        assertEquals("修改成功", toastAfter(() -> click(reset, R.id.button_next)));
        // logged in with the new password, it goes on where the registration stopped
        assertEquals(RegisterActivity_3.class.getName(), nextStarted(reset).getComponent().getClassName());
        newStartLogsInByItself(SharePreferenceUtil.getAccount(reset).getUserId(), "林小风");

        // The old password is now refused with the wrong-number-or-password toast.
        assertEquals("手机号或密码错误", toastAfter(() -> logInOnV1("13904000004", "wt4old04")));
        PhoneLoginActivity again = logInOnV1("13904000004", "wt4new04");
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void nameChangedFromTheMainScreensHeadPictureIsSavedOnTheServer() throws Exception {
        String userid = registered("13904000005", "wt4pass05", "林小云");
        MainActivity main = open(MainActivity.class, nextStarted(logInOnV1("13904000005", "wt4pass05")));
        // MainActivity saves the user data it loads; the drawer and profile need it, so the test
        // waits for it.
        TestServer.idleUntil(() -> SharePreferenceUtil.getUserData(main) != null);
        click(main, R.id.activity_home_msg);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.head_pic).performClick());
        // The head picture opens ModifyUserInfoActivity for a result, so its intent comes from the
        // for-result queue.
        ModifyUserInfoActivity profile = open(ModifyUserInfoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("林小云", ((TextView) profile.findViewById(R.id.tv_modify_name)).getText().toString());

        click(profile, R.id.layout_modify_name);
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        ModifyNameActivity name = open(ModifyNameActivity.class, edit.intent);
        assertEquals("林小云", ((EditText) name.findViewById(R.id.et_modify_name)).getHint().toString());
        // A name with a space inside; the profile is expected to show it without the space.
        type(name, R.id.et_modify_name, "林 小晴");
        click(name, R.id.action_bar_righttext);
        // Forwards ModifyNameActivity's result to the profile, as the platform does when the
        // editor finishes.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        TextView shown = profile.findViewById(R.id.tv_modify_name);
        // Waits for the shown name and for loading to end, so the server save has replied before
        // the stored and server copies are checked.
        TestServer.idleUntil(() -> "林小晴".equals(shown.getText().toString()) && !profile.isLoading());

        assertEquals("林小晴", shown.getText().toString());
        assertEquals("林小晴", SharePreferenceUtil.getUserData(profile).getNickname());
        assertEquals("林小晴", serverUser(userid).getNickname());
    }

    @Test
    public void registerRefusesATakenNumberAWrongCodeAShortPasswordAndNoAgreement() throws Exception {
        registered("13904000006", "wt4pass06", "林小月");
        RegisterActivity_1 screen = start(RegisterActivity_1.class, null);
        // Ten digits: refused before any code is sent.
        type(screen, R.id.register_phonenumber, "1390400000");
        assertEquals("请输入正确的手机号", toastAfter(() -> click(screen, R.id.register_send_check_munber)));
        type(screen, R.id.register_phonenumber, "13904000006");
        assertEquals("手机号已注册，请重新输入", toastAfter(() -> click(screen, R.id.register_send_check_munber)));

        type(screen, R.id.register_phonenumber, "13904000007");
        String code = toastAfter(() -> click(screen, R.id.register_send_check_munber));
        type(screen, R.id.register_password, "wt4pass07");
        // Picks a four-digit code that surely differs from the real one.
        type(screen, R.id.register_check_number, code.equals("0000") ? "0001" : "0000");
        assertEquals("验证码错误，请重新获取验证码", toastAfter(() -> click(screen, R.id.button_next)));
        type(screen, R.id.register_check_number, code);
        // The right code with a different number is still refused, so the code is tied to the
        // number it was sent to.
        type(screen, R.id.register_phonenumber, "13904000008"); // the code was sent to another number
        assertEquals("验证码错误，请重新获取验证码", toastAfter(() -> click(screen, R.id.button_next)));
        type(screen, R.id.register_phonenumber, "13904000007");
        type(screen, R.id.register_password, "wt4");
        assertEquals("请输入6-16位字母或数字组成的密码", toastAfter(() -> click(screen, R.id.button_next)));
        type(screen, R.id.register_password, "wt4pass07");
        // The agreement box starts ticked, so this click unticks it.
        click(screen, R.id.register_check_box);
        assertEquals("请勾选用户协议!", toastAfter(() -> click(screen, R.id.button_next)));

        // No refusal started a screen, and the number never became an account, as the V1 login
        // confirms.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("该手机号尚未注册", toastAfter(() -> logInOnV1("13904000007", "wt4pass07")));
    }

    @Test
    public void basicInfoRefusesReservedSpacedOrShortNamesAndAMissingBirthdayOrCity() throws Exception {
        // Opened without extras; the checks run in order and each corrected field exposes the next
        // one's toast.
        RegisterActivity_2 screen = start(RegisterActivity_2.class, null);
        type(screen, R.id.register_name_text, "官方");
        assertEquals("昵称不能包含    星小秘、星后、回合、官方", toastAfter(() -> click(screen, R.id.button_next)));
        type(screen, R.id.register_name_text, "林 雨");
        assertEquals("用户昵称不允许包含空格", toastAfter(() -> click(screen, R.id.button_next)));
        type(screen, R.id.register_name_text, "林");
        assertEquals("昵称太短，请重新输入", toastAfter(() -> click(screen, R.id.button_next)));
        type(screen, R.id.register_name_text, "林雨");
        assertEquals("请选择生日!", toastAfter(() -> click(screen, R.id.button_next)));

        click(screen, R.id.register_birth_day_wrap);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // Year 1999, month 11 (December), day 31, given without idling the dialog first.
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(1999, 11, 31);
        confirm(date);
        assertEquals("选择地区!", toastAfter(() -> click(screen, R.id.button_next)));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void tagsNeedTwoChoicesAndTheLastStepAPhoto() throws Exception {
        // sex 1 is the man case, whose two preselected tags the assertion message names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity_3.class).putExtra("register", true).putExtra("sex", 1);
        RegisterActivity_3 tags = start(RegisterActivity_3.class, intent);
        GridView grid = tags.findViewById(R.id.grids);
        TestServer.idleUntil(() -> grid.getChildCount() > 0);
        View chosen = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Keeps the last child showing the chosen mark.
            if (grid.getChildAt(i).findViewById(R.id.iv_choosed).getVisibility() == View.VISIBLE) {
                chosen = grid.getChildAt(i);
            }
        }
        assertNotNull("a man starts with 美发 and 健身 chosen", chosen);
        // Tapping a chosen tag unchooses it, leaving one, below the two needed.
        assertTrue(chosen.findViewById(R.id.rl_background).performClick());
        assertEquals("至少选择两个兴趣标签", toastAfter(() -> click(tags, R.id.button_next)));
        assertNull(shadowOf(tags).getNextStartedActivity());

        // Opened with no photo set, so complete must refuse.
        RegisterActivity_5 head = start(RegisterActivity_5.class, null);
        assertEquals("请选择照片!", toastAfter(() -> click(head, R.id.tv_complete)));
        assertNull(shadowOf(head).getNextStartedActivity());
    }

    @Test
    public void passwordResetRefusesAWrongCodeAShortPasswordAndAnUnregisteredNumber() throws Exception {
        GetBackPWActivity reset = start(GetBackPWActivity.class, null);
        type(reset, R.id.register_phonenumber, "13904000009");
        String code = toastAfter(() -> click(reset, R.id.register_send_check_munber));
        type(reset, R.id.register_password, "wt4new09");
        type(reset, R.id.register_check_number, code.equals("0000") ? "0001" : "0000");
        assertEquals("验证码错误，请重新获取验证码", toastAfter(() -> click(reset, R.id.button_next)));
        type(reset, R.id.register_check_number, code);
        type(reset, R.id.register_password, "wt4");
        assertEquals("请输入6-16位字母或数字组成的密码", toastAfter(() -> click(reset, R.id.button_next)));
        type(reset, R.id.register_password, "wt4new09");
        // The unregistered number is only refused after the code and password pass.
        assertEquals("手机号未注册，请重新输入", toastAfter(() -> click(reset, R.id.button_next)));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void nameEditorKeepsATooShortOrTooLongName() throws Exception {
        // FLAG_NAME and the current name put the editor in name mode, with that name as its hint.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNameActivity.class).putExtra("flag", ModifyNameActivity.FLAG_NAME)
                .putExtra("user_name", "林小云");
        ModifyNameActivity name = start(ModifyNameActivity.class, intent);
        // Both a one-character and an eight-character name get the same refusal toast.
        type(name, R.id.et_modify_name, "林");
        assertEquals("请输入4-12位的昵称", toastAfter(() -> click(name, R.id.action_bar_righttext)));
        type(name, R.id.et_modify_name, "林小云林小云林小");
        assertEquals("请输入4-12位的昵称", toastAfter(() -> click(name, R.id.action_bar_righttext)));
        // Neither refusal finishes the editor, so no result reaches the caller.
        assertFalse(name.isFinishing());
    }
}
