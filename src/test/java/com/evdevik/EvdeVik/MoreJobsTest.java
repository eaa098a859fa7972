/*
 * Robolectric tests that drive the app's real screens against a local TestServer, which is started
 * once for the whole class. Each test creates its users through the app's own client
 * (UserManager), logs in through PhoneLoginActivity, and seeds themes through the server's admin
 * endpoint. It then builds activities, waits with TestServer.idleUntil for their asynchronous
 * loads, and checks views, started intents and the records read back from /admin/list. The helpers
 * at the bottom turn callback-style client calls into blocking ones. They also do raw HTTP to the
 * address in the "evdevik.server" system property. Every test uses mobile numbers of its own, so
 * the users it creates do not collide with those of other tests.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.evdevik.EvdeVik.activity.HelloActivity2;
import com.evdevik.EvdeVik.activity.WebOpenActivity;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.activity.cardInfo.ShopCardActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.activity.personInfo.ReportActivity;
import com.evdevik.EvdeVik.activity.theme.ThemeActivity;
import com.evdevik.EvdeVik.activity.theme.ThemeDetailActivity;
import com.evdevik.EvdeVik.bean.CardInfoBean;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.login.PhoneLoginActivity;
import com.evdevik.EvdeVik.model.store.StoreAddManager;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * V1 jobs around the main screen: the themes ("话题"), the evdevik:// deep link, reporting a user, the main screen's
 * drawer and card markers, and the cards of one shop.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * Every user that register() creates gets this password, and logIn() types it into the login
     * screen.
     */
    private static final String PASSWORD = "wt5pass55";
    /** Where AMap's camera starts: with no location fix under Robolectric the map stays there, about 0.9 km north of App's default point. */
    private static final String MAP_LAT = "39.91669", MAP_LNG = "116.397163";

    @BeforeClass
    public static void startServer() throws Exception {
        // Once per class, before any test, so all tests in the class talk to the same server.
        TestServer.start();
    }

    /** StoreAddManager keeps its first caller's context (and reads the account through it): each test starts it afresh. */
    @Before
    public void freshStoreManager() throws Exception {
        TestServer.freshSingletons(StoreAddManager.class);
    }

    @Test
    public void themeListFromTheMainScreenShowsTheServersThemesAndOpensOne() throws Exception {
        String me = logIn("13855500101", "话题五一");
        // Seeded first, so it is listed after the newer theme: the list is newest first.
        String older = seedTheme("wt5 老话题", "先来的热评");
        seedTheme("wt5 新话题", "后来的热评");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.huati_list).performClick();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = listOf(themes);
        // Themes sit from adapter position 1 onward, so a count above 2 means both seeded themes
        // have loaded.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View first = row(list, 1), second = row(list, 2);
        assertEquals("wt5 新话题", text(first, R.id.title));
        assertEquals("后来的热评", text(first, R.id.content));
        assertEquals("wt5 老话题", text(second, R.id.title));
        // A theme with no replies yet counts zero participants.
        assertEquals("0", text(second, R.id.joinnum));

        // Position 2 is the older theme; the detail screen is started for a result, so the intent
        // is read from the for-result queue.
        clickItem(list, 2);
        Intent opened = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(ThemeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(older, opened.getStringExtra("themeid"));
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, opened).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webView);
        TestServer.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The seeded url "/router/subject?uid=" is loaded on the share host, with the logged-in
        // user's id and "&tid=" plus the theme id appended.
        assertEquals("http://share.sample-app.example/router/subject?uid=" + me + "&tid=" + older, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void replyOnAThemeReachesTheServerAndTheListCountsIt() throws Exception {
        String me = logIn("13855500102", "话题五二");
        String theme = seedTheme("wt5 回复话题", "");
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class).putExtra("themeid", theme)).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webView);
        // The page must have loaded before a reply is sent, because the reply is appended to it by
        // a JavaScript call.
        TestServer.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);

        EditText reply = (EditText) detail.findViewById(R.id.prise_edit);
        reply.setText("我也来说两句");
        // Typing into the reply box is expected to bring up the send button; the click below
        // relies on it being shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.send).getVisibility());
        detail.findViewById(R.id.send).performClick();
        // The box is cleared once the reply has been sent, which marks the request as done.
        TestServer.idleUntil(() -> reply.getText().length() == 0);
        // The reply is pushed into the page with the sender's id and nickname as the first two
        // arguments.
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("javascript:talkContentObj.appAppendHtml('" + me + "','话题五二','"));
        // Position 0 is the newest record, which is this test's reply.
        JSONObject stored = adminList("reply").getJSONObject(0);
        assertEquals(theme, stored.getString("subjectid"));
        assertEquals(me, stored.getString("userid"));
        assertEquals("我也来说两句", stored.getString("description"));

        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView list = listOf(themes);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View row = row(list, 1);
        assertEquals("wt5 回复话题", text(row, R.id.title));
        assertEquals("我也来说两句", text(row, R.id.content));
        // After one reply, both the participant count and the reply count read 1, and the reply
        // has become the row's hot reply.
        assertEquals("1", text(row, R.id.joinnum));
        assertEquals("1", text(row, R.id.feednum));
    }

    /** ThemeActivity counts its pages from 0 in "fromno": pulling up must append the next 20, not the first page again. */
    @Test
    public void pullingUpTheThemeListAppendsTheNextPage() throws Exception {
        logIn("13855500103", "话题五三");
        // 21 themes, one more than a page of 20, so exactly one theme is left for the second page.
        for (int i = 1; i <= 21; i++) {
            seedTheme("wt5 分页 " + i, "");
        }
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) themes.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // 20 themes at positions 1 to 20 plus position 0 give 21.
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("wt5 分页 21", text(row(list, 1), R.id.title));

        // The pull-up gesture only loads more when the list is scrolled to its last row.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestServer.idleUntil(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        long t = SystemClock.uptimeMillis();
        // A drag upward from y=300 to y=100 over 20 ms, sent as down, move and up, is the pull-up
        // at the list's end.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 21);
        // The leftover theme is the oldest, "分页 1", and it lands at position 21 right after the
        // first page.
        assertEquals("wt5 分页 1", text(row(list, 21), R.id.title));
        Set<String> titles = new HashSet<>();
        // A repeated first page would show a title twice; the set catches the first duplicate.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertTrue("shown twice at " + i, titles.add(text(row(list, i), R.id.title)));
        }
    }

    @Test
    public void deepLinkTakesALoggedInUserToTheDetailScreenOfItsType() throws Exception {
        // Only registered, not logged in: the link opens this person's page for the logged-in user
        // below.
        String person = register("13855500104", "链接五四");
        String me = logIn("13855500105", "链接五五");
        String card = publishCard(me, addShop("链接五号店 wt5", "", ""), "8", "链接打开的卡，九月底前可用");
        String theme = seedTheme("wt5 链接话题", "");

        // Each link type opens its own screen and passes the id under that screen's extra name:
        // "userid", "cardid" or "themeid".
        Intent toPerson = routed(link(person, "person"), PersonDetailActivity.class);
        assertEquals(person, toPerson.getStringExtra("userid"));
        assertEquals(card, routed(link(card, "card"), CardDetailActivity.class).getStringExtra("cardid"));
        assertEquals(theme, routed(link(theme, "theme"), ThemeDetailActivity.class).getStringExtra("themeid"));

        // The screen it opens shows that person; closing it lands on the main screen, as the link came from outside.
        ActivityController<PersonDetailActivity> controller = Robolectric.buildActivity(PersonDetailActivity.class, toPerson).setup();
        PersonDetailActivity page = controller.get();
        TestServer.skipIntroduction();
        TestServer.idleUntil(() -> "链接五四".equals(text(page, R.id.name)));
        assertEquals("链接五四", text(page, R.id.name));
        // Finishing and then driving the lifecycle to destroy is what makes the page start
        // MainActivity on its way out.
        page.finish();
        controller.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkWithoutALoginGoesToTheBootScreen() throws Exception {
        // This test never calls logIn, so the link is sent to the boot screen instead of a detail
        // screen.
        routed(link("10001", "card"), HelloActivity2.class);
    }

    @Test
    public void reportFromAPersonsPageReachesTheServer() throws Exception {
        String bad = register("13855500106", "举报五六");
        String me = logIn("13855500107", "举报五七");
        PersonDetailActivity page = Robolectric.buildActivity(PersonDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("userid", bad)).setup().get();
        TestServer.skipIntroduction();
        TestServer.idleUntil(() -> "举报五六".equals(text(page, R.id.name)));
        // "more" opens a popup window; its feed item starts ReportActivity for this person.
        page.findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_layout).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), opened.getComponent().getClassName());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, opened).setup().get();
        // The tag is picked by its label, not by its position in the grid.
        chooseTag((GridView) report.findViewById(R.id.grids), "广告骚扰");
        ((EditText) report.findViewById(R.id.feed)).setText("天天发广告");
        report.findViewById(R.id.righttext).performClick();
        // The report screen finishes itself once the server has accepted the report.
        TestServer.idleUntil(report::isFinishing);
        assertEquals("感谢您的反馈，我们将认真处理", ShadowToast.getTextOfLatestToast());
        JSONObject stored = adminList("createError").getJSONObject(0);
        assertEquals(bad, stored.getString("toid"));
        assertEquals(me, stored.getString("userid"));
        // A report made from a person's page is type "3"; one made from a card's detail screen is
        // type "1".
        assertEquals("3", stored.getString("type"));
        assertEquals("广告骚扰", stored.getString("reason"));
        assertEquals("天天发广告", stored.getString("content"));
    }

    @Test
    public void reportWithNoReasonChosenOrWrittenIsRefusedAndNotSent() throws Exception {
        String owner = register("13855500108", "举报五八");
        logIn("13855500109", "举报五九");
        // CardDetailActivity's "report": the card owner's id, type 1.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("userid", owner).putExtra("type", "1")).setup().get();
        // Sending with no tag chosen and no text typed is refused before any request is made.
        report.findViewById(R.id.righttext).performClick();
        assertEquals("请选择或输入要举报的内容", ShadowToast.getTextOfLatestToast());
        // isLoading() stays false, which shows that no request was started.
        assertFalse("nothing sent", report.isLoading());
        assertFalse(report.isFinishing());
    }

    @Test
    public void mainScreenLoadsTheUserIntoTheDrawerAndShowsNearbyShopsWithCardsAsMarkers() throws Exception {
        String fan1 = register("13855500110", "粉丝五十");
        String fan2 = register("13855500111", "粉丝五一一");
        String star = register("13855500112", "明星五一二");
        String me = logIn("13855500113", "主页五一三");
        // Changed on the server after the login: the drawer shows what the main screen loads.
        call(cb -> users().modifySignatures(me, "wt5 今天也很好", cb));
        // modifyFllow(a, b, "1") makes a follow b: two fans follow this user and this user follows
        // one, so the drawer should show 1 followed and 2 fans.
        call(cb -> users().modifyFllow(fan1, me, "1", cb));
        call(cb -> users().modifyFllow(fan2, me, "1", cb));
        call(cb -> users().modifyFllow(me, star, "1", cb));
        // Placed at the camera's starting point, so the shop lies inside the map's visible area.
        String shop = addShop("地图五号店 wt5", MAP_LAT, MAP_LNG);
        uploadShopPhoto(me, shop);
        publishCard(me, shop, "7", "地图上能看到的卡，周末可用");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapView map = (MapView) main.findViewById(R.id.map);
        // The shop's marker is titled with the shop id, not the shop name.
        TestServer.idleUntil(() -> markerTitled(map, shop));
        assertTrue("a marker for the shop " + shop, markerTitled(map, shop));

        // The drawer opens as a Dialog, so it is read back through ShadowDialog.
        main.findViewById(R.id.activity_home_msg).performClick();
        Dialog drawer = ShadowDialog.getLatestDialog();
        assertEquals("主页五一三", ((TextView) drawer.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("wt5 今天也很好", ((TextView) drawer.findViewById(R.id.qianming)).getText().toString());
        assertEquals("1", ((TextView) drawer.findViewById(R.id.guanzhu_num)).getText().toString());
        assertEquals("2", ((TextView) drawer.findViewById(R.id.fans_num)).getText().toString());
    }

    @Test
    public void shopCardsListsTheCardsOfThatShop() throws Exception {
        String me = logIn("13855500114", "店卡五一四");
        String shop = addShop("卡多五号店 wt5", "", "");
        String first = publishCard(me, shop, "8", "第一张店卡，工作日可以用");
        publishCard(me, shop, "6", "第二张店卡，周末也可以用");
        // This card belongs to another shop and must not be listed here.
        publishCard(me, addShop("别家五号店 wt5", "", ""), "9", "别家的卡，不该出现在这里");

        // MainActivity's shop cluster popup: the shop id and its name as the title.
        ShopCardActivity cards = Robolectric.buildActivity(ShopCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopCardActivity.class)
                .putExtra("shopid", shop).putExtra("title", "卡多五号店 wt5")).setup().get();
        ListView list = ((PullToRefreshListView) cards.findViewById(R.id.users_pull_refresh_list)).getRefreshableView();
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("卡多五号店 wt5", text(cards, R.id.title));
        // Position 0 plus this shop's two cards give 3; the other shop's card is not counted.
        assertEquals(3, list.getAdapter().getCount());
        // The card published later, at 6折, comes first, so the list is newest first.
        assertEquals("6折", text(row(list, 1), R.id.card));
        assertEquals("8折", text(row(list, 2), R.id.card));
        assertEquals("卡多五号店 wt5 折扣卡", text(row(list, 2), R.id.name));
        // Position 2 is the first card published, the 8折 one.
        clickItem(list, 2);
        Intent opened = shadowOf(cards).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first, opened.getStringExtra("cardid"));
    }

    // ---------------------------------------------------------------- helpers

    /** An evdevik:// link as a browser hands it over: resolved through the manifest, then opened. */
    private static Intent link(String id, String type) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("evdevik://open?id=" + id + "&type=" + type)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Opens the link where the manifest sends it; asserts the screen closes itself and starts {@code next}; returns that intent. */
    private static Intent routed(Intent link, Class<? extends Activity> next) {
        // This checks that the manifest resolves the link to WebOpenActivity before the screen is
        // opened by hand.
        assertEquals(WebOpenActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WebOpenActivity open = Robolectric.buildActivity(WebOpenActivity.class, link).setup().get();
        // The link screen only routes: it finishes during setup and hands over to the next screen.
        assertTrue(open.isFinishing());
        Intent started = shadowOf(open).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    private static boolean markerTitled(MapView map, String title) {
        // Only markers on the visible part of the map are searched; the first one whose title
        // matches ends the scan.
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if (title.equals(marker.getTitle())) {
                return true;
            }
        }
        return false;
    }

    private static void chooseTag(GridView tags, String name) {
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            // Each tag view is built fresh from the adapter; a matching tag is clicked on its
            // background view, which carries the listener.
            View tag = tags.getAdapter().getView(i, null, tags);
            if (name.equals(text(tag, R.id.tv_tag))) {
                tag.findViewById(R.id.rl_background).performClick();
            }
        }
    }

    private static ListView listOf(ThemeActivity themes) {
        return ((PullToRefreshListView) themes.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view for the position from the adapter, so rows can be read even when the
        // list has not laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickItem(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // This fires the list's item-click listener with the adapter's id for that position, as a
        // tap on the row would.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static UserManager users() {
        // The client singleton is bound to the application context, not to any one screen.
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs one of the app's client calls; returns its reply, or fails with the failure it reported. */
    private static JSONObject call(Consumer<ResultCallBack> request) throws InterruptedException {
        // TestServer.callback stores either the reply or the failure in this reference; a null
        // value means no answer has come yet.
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(TestServer.callback(reply));
        TestServer.idleUntil(() -> reply.get() != null);
        // Anything other than a JSONObject is a failure, and its text becomes the assertion
        // message.
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof JSONObject);
        return (JSONObject) reply.get();
    }

    /** Registers the number with that nickname through the app's client; returns the new user's id. */
    private static String register(String mobile, String nickname) throws InterruptedException {
        // The register reply carries the new user's id in "data"; the nickname is set by a second
        // call.
        String id = call(cb -> users().PhoneRegister(mobile, PASSWORD, cb)).getString("data");
        call(cb -> users().modifyUserInfo(id, "nickname", nickname, cb));
        return id;
    }

    /** Registers the number with that nickname and logs it in through the phone login screen; returns the user's id. */
    private static String logIn(String mobile, String nickname) throws InterruptedException {
        String userid = register(mobile, nickname);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_pass)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // Stored user data marks a finished login; the stored id must match the registered one.
        TestServer.idleUntil(() -> SharePreferenceUtil.getUserData(login) != null);
        assertEquals(userid, SharedPreferencesUtils.getU_Id(login));
        return userid;
    }

    /** Stores a shop of the logged-in user through the app's client (StoreAddActivity's call); returns its id. */
    private static String addShop(String name, String lat, String lng) throws InterruptedException {
        StoreDetailEntity shop = new StoreDetailEntity();
        shop.setShopname(name);
        shop.setShopaddress("解放路 5 号");
        shop.setLatitude(lat);
        shop.setLongitude(lng);
        AtomicReference<String> id = new AtomicReference<>();
        // On failure the callback stores "failed", so the wait below ends either way and the
        // digits check reports it.
        StoreAddManager.getInstance(RuntimeEnvironment.getApplication()).updateStore(shop, (ok, shopId) -> id.set(ok ? shopId : "failed"));
        TestServer.idleUntil(() -> id.get() != null);
        // A shop id is all digits; anything else, such as "failed", fails here with the value as
        // the message.
        assertTrue(id.get(), id.get().matches("\\d+"));
        return id.get();
    }

    /** A card of the owner at the shop, through the app's client; returns its id. */
    private static String publishCard(String owner, String shop, String discount, String text) throws InterruptedException {
        CardInfoBean card = new CardInfoBean();
        card.setUserid(owner);
        card.setShopid(shop);
        card.setContent(text);
        card.setUsearea("");
        // Only the discount and the text vary between cards; the money, minimum sale and
        // transaction type stay fixed.
        card.setDiscount(discount);
        card.setMoney("300");
        card.setMinsale("50");
        card.setTransactiontype("0");
        card.setPhotourl("");
        return call(cb -> users().publishCard(card, cb)).getString("data");
    }

    /** A shop photo, sent to the server's upload endpoint as the app's uploader sends it (the raw file, its fields in the query). */
    private static void uploadShopPhoto(String userid, String shopid) throws Exception {
        // A 40x40 bitmap compressed to JPEG at quality 90 serves as the photo's bytes.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        JSONObject reply = post("/app/upload_img_shop?userid=" + userid + "&imgtype=1&shopid=" + shopid, jpeg.toByteArray());
        // An errcode of 0 is the server's success.
        assertEquals(0, reply.getIntValue("errcode"));
    }

    /** Seeds a theme through the server's admin endpoint (no app screen creates one); returns its id. */
    private static String seedTheme(String title, String hotreply) throws Exception {
        // The url is a prefix; the app appends the user id and the theme id when it opens the
        // theme.
        JSONObject theme = new JSONObject().fluentPut("title", title).fluentPut("hotreply", hotreply)
                .fluentPut("url", "/router/subject?uid=").fluentPut("thumurl", "");
        return post("/admin/theme", theme.toJSONString().getBytes(StandardCharsets.UTF_8)).getString("data");
    }

    /** The records of a kind the server holds, newest first. */
    private static JSONArray adminList(String kind) throws Exception {
        // A plain GET; the records come back under "data" in the server's reply.
        try (InputStream in = new URL(System.getProperty("evdevik.server") + "/admin/list?kind=" + kind).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    private static JSONObject post(String path, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("evdevik.server") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The body must be fully written and the stream closed before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // For an HTTP error status, getInputStream throws an IOException, which fails the calling
        // test.
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
