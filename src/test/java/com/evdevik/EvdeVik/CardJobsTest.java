/*
 * Runs the discount-card features end to end under Robolectric against TestServer. Tests register
 * and log in accounts through the app's own UserManager client and PhoneLoginActivity, seed cards
 * and shops through the same client, then drive the real screens with clicks and typed text.
 * Robolectric only records started activities, so each next screen is built from the recorded
 * intent, and results are handed back by hand, mostly through the pick helper. Network calls
 * finish asynchronously, so every step waits with TestServer.idleUntil on a visible effect such as
 * a toast, a list count or a finishing screen. Outcomes are checked on screen and through the
 * server's /admin/list endpoint.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.activity.cebianlan.MyCardActivity;
import com.evdevik.EvdeVik.activity.cebianlan.MyCollectActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.activity.main.Search2Activity;
import com.evdevik.EvdeVik.activity.main.Search3Activity;
import com.evdevik.EvdeVik.activity.main.SearchActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.bean.CardInfoBean;
import com.evdevik.EvdeVik.entity.chat.MessageItem;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.login.PhoneLoginActivity;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.chat.ChatMessageManager;
import com.evdevik.EvdeVik.model.chat.ComminfoManager;
import com.evdevik.EvdeVik.model.store.StoreAddManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.card.DiscountActivity;
import com.evdevik.EvdeVik.ui.card.ReleaseCardActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.detail.DetailActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.ui.release.ReleaseDetailActivity;
import com.evdevik.EvdeVik.ui.store.StoreAddActivity;
import com.evdevik.EvdeVik.ui.store.StoreSearchActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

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
import org.robolectric.shadows.ShadowToast;

/** The discount-card jobs: publish a card, look at it and collect it, search for it. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    /**
     * Shared by every account the helpers register, so logIn can sign in any number registered
     * here.
     */
    private static final String PASSWORD = "wt2pass22";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Robolectric gives each test a new app but keeps the classes' statics: the managers these jobs use that keep the
     * first caller's context (and read the logged-in account through it) start afresh, as in a new process; so does the
     * POI search's geocoder, made with the first searching app's context.
     */
    @Before
    public void freshManagers() throws Exception {
        TestServer.freshSingletons(CardManager.class, StoreAddManager.class, ComminfoManager.class, ChatMessageManager.class);
        // The static geocoder field is cleared by reflection so the next search builds one on this
        // test's app; the store-add test reads that new instance to give it results.
        Field geocoder = PoiSearch.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        geocoder.set(null, null);
    }

    @Test
    public void cardReleasedFromThePublishEntriesShowsInMyCards() throws Exception {
        // Each test uses its own numbers; register treats a taken number as success with an empty
        // id, so logIn also works when the number already exists.
        logIn("13822200001");
        // The shop is created first so the store search in fillRelease can find it by the shorter
        // key 二号街理发.
        String shopId = addShop("二号街理发 wt2", "解放路 22 号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The main screen's drawer: "publish" opens the release screen, "my cards" the list.
        main.findViewById(R.id.activity_home_msg).performClick();
        // The drawer opens as a dialog; its publish entry starts ReleaseCardActivity for a result,
        // while the my-cards entry below uses a plain start, hence the two different queue reads.
        ShadowDialog.getLatestDialog().findViewById(R.id.fabu).performClick();
        assertEquals(ReleaseCardActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.findViewById(R.id.activity_home_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wodekapian_layout).performClick();
        MyCardActivity myCards = Robolectric.buildActivity(MyCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the first load of the new account's empty card list to finish, which makes
        // message_layout visible.
        TestServer.idleUntil(() -> myCards.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);

        // No Step is given: the release screen is only needed as an object to fill, and its result
        // goes back at the later receiveResult.
        ReleaseCardActivity release = (ReleaseCardActivity) pick(myCards, myCards.findViewById(R.id.righttext), ReleaseCardActivity.class, null);
        fillRelease(release, "二号街理发", "100", "剪发八折，周末也能用，欢迎来借");
        // The choices made on the three picker screens come back into the form: the full shop
        // name, the 8折 radio button and the 美发 tag.
        assertEquals("二号街理发 wt2", ((TextView) release.findViewById(R.id.card_store_name)).getText().toString());
        assertEquals("8折", ((TextView) release.findViewById(R.id.card_discount)).getText().toString());
        assertEquals("美发", ((TextView) release.findViewById(R.id.card_use_range)).getText().toString());
        release.findViewById(R.id.radio_btn_alipay).performClick();

        release.findViewById(R.id.submit_btn).performClick();
        // The screen finishes only after the server's success reply, so the toast is read after
        // that.
        TestServer.idleUntil(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Hands the release screen's result code and data to MyCardActivity by hand; the list then
        // reloads and its count rises past 1.
        shadowOf(myCards).receiveResult(release.getIntent(), shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());

        ListView list = ((PullToRefreshListView) myCards.findViewById(R.id.users_pull_refresh_list)).getRefreshableView();
        TestServer.idleUntil(() -> list.getAdapter().getCount() > 1);
        // Position 0 is not a card; card rows start at 1, so a count of 2 is exactly the one card
        // published. Its balance 500 and 8折 come from fillRelease.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("二号街理发 wt2 折扣卡", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("500元", ((TextView) row.findViewById(R.id.all)).getText().toString());
        assertEquals("8折", ((TextView) row.findViewById(R.id.card)).getText().toString());
        // The card carries the id returned by addShop, showing the store search picked that shop
        // rather than making a new one.
        assertEquals(shopId, ((CardBean) list.getAdapter().getItem(1)).getShopid());

        // Its row opens the card's page, which shows the method picked on the release screen.
        clickItem(list, 1);
        // The card page shows 支付宝 because radio_btn_alipay was clicked before submitting.
        CardDetailActivity detail = cardPage(shadowOf(myCards).getNextStartedActivityForResult().intent);
        assertEquals("支付宝", text(detail, R.id.paytype));
    }

    @Test
    public void releaseRefusesAMissingShopATooLowMinimumAndAShortText() throws Exception {
        logIn("13822200004");
        addShop("四号街理发 wt2", "解放路 44 号");
        ReleaseCardActivity release = Robolectric.buildActivity(ReleaseCardActivity.class).setup().get();

        // With nothing filled in, the shop check refuses first.
        release.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());

        // The checks run in the order shop, minimum spend, text length: with a shop and a minimum
        // of 0, the minimum is refused; after fixing it, the four-character text fails the
        // ten-character rule its toast states.
        fillRelease(release, "四号街理发", "0", "剪发八折，周末也能用，欢迎来借");
        release.findViewById(R.id.submit_btn).performClick();
        assertEquals("最低消费不能低于1元", ShadowToast.getTextOfLatestToast());

        ((EditText) release.findViewById(R.id.card_minimum_consumption)).setText("100");
        ((EditText) release.findViewById(R.id.card_detail)).setText("剪发八折");
        release.findViewById(R.id.submit_btn).performClick();
        assertEquals("介绍文字不能少于10个字", ShadowToast.getTextOfLatestToast());
        // None of the refusals closes the screen or leaves it loading.
        assertFalse(release.isFinishing());
        assertFalse(release.isLoading());
    }

    @Test
    public void cardDetailShowsTheCardAndCollectingTogglesItInMyCollections() throws Exception {
        String owner = register("13822200005");
        // The card belongs to one account and is viewed from another.
        String cardId = publishCard(owner, "五号街美甲 wt2", "解放路 55 号", tagId("美甲"), "7", "美甲七折，工作日都能用哦");
        logIn("13822200006");

        // MyCardActivity, Search2/Search3Activity: the card id only; the first card shown explains itself first.
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("cardid", cardId)).setup().get();
        // The first card page shown raises an introduction dialog; tapping its introduce view
        // dismisses it before the fields are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.introduce).performClick();
        TestServer.idleUntil(() -> text(detail, R.id.cardname).length() > 0);
        assertEquals("五号街美甲 wt2 折扣卡", text(detail, R.id.cardname));
        assertEquals("五号街美甲 wt2", text(detail, R.id.shopname));
        assertEquals("解放路 55 号", text(detail, R.id.shopaddress));
        assertEquals("7折", text(detail, R.id.zhekou));
        // publishCard stores balance 300, minimum 50 and transaction type 0, shown as 300元, 50元
        // and 现金; the discount string 7 becomes 7折.
        assertEquals("300元", text(detail, R.id.money));
        assertEquals("50元", text(detail, R.id.lowmoney));
        assertEquals("现金", text(detail, R.id.paytype));
        assertEquals("美甲七折，工作日都能用哦", text(detail, R.id.content));
        assertEquals("美甲", text(detail, R.id.tag1));
        assertEquals("我要借卡", text(detail, R.id.jieka_text));

        detail.findViewById(R.id.shoucang_image).performClick();
        // Collecting is a server call; the wait ends on its confirmation toast.
        TestServer.idleUntil(() -> "折扣卡收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("折扣卡收藏成功", ShadowToast.getTextOfLatestToast());

        // MyCollectActivity lists it; its row opens the detail, where collecting again removes it.
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) collect.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestServer.idleUntil(() -> list.getAdapter().getCount() > 1);
        // Count 2 is the one collected card after position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("五号街美甲 wt2 折扣卡", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
        clickItem(list, 1);
        ShadowActivity.IntentForResult opened = shadowOf(collect).getNextStartedActivityForResult();
        CardDetailActivity again = cardPage(opened.intent);
        again.findViewById(R.id.shoucang_image).performClick();
        TestServer.idleUntil(() -> "折扣卡取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("折扣卡取消收藏成功", ShadowToast.getTextOfLatestToast());
        // Back through onKeyDown finishes the page; its result code and data are then handed to
        // the collection list, which reloads without the card.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        shadowOf(collect).receiveResult(opened.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        TestServer.idleUntil(() -> collect.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.message_layout).getVisibility());
        // Only position 0 is left once the card is removed, and the empty-list message shows.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void borrowingACardSendsItsSummaryAndAGreetingToTheOwnerOncePerCard() throws Exception {
        String owner = register("13822200011");
        String cardId = publishCard(owner, "十一号街洗车 wt2", "解放路 111 号", tagId("美食"), "8", "洗车八折，周末也能来借用");
        String me = logIn("13822200012");
        // Joins the card name, balance 300 and discount 8 given to publishCard, one per line.
        String summary = "十一号街洗车 wt2 折扣卡\n卡内余额：300元\n可享折扣：8折";
        String greeting = "美女，你好，我想借你分享的折扣卡，看到消息请回复，谢谢！";

        // 我要借卡 opens the chat with the owner, which sends the card and a greeting first
        ListView sent = (ListView) borrow(cardId).findViewById(R.id.chat_list);
        // Both messages must exist and report send state 1 before their contents are compared.
        TestServer.idleUntil(() -> sent.getAdapter().getCount() == 2 && sendState(sent, 0) == 1 && sendState(sent, 1) == 1);
        assertEquals(Arrays.asList(summary, greeting), Arrays.asList(content(sent, 0), content(sent, 1)));

        // the same card asked for again: once the server's comminfo has answered, nothing more is sent
        AtomicInteger answered = new AtomicInteger();
        // Counts finished requests whose URL contains /comminfo?, adding 1 or 0; the second borrow
        // waits for exactly one such answer, then finds no message beyond the two.
        HttpClient.getQueue().addRequestFinishedListener(request -> answered.addAndGet(request.getUrl().contains("/comminfo?") ? 1 : 0));
        ListView again = (ListView) borrow(cardId).findViewById(R.id.chat_list);
        TestServer.idleUntil(() -> answered.get() == 1);
        assertEquals(2, again.getAdapter().getCount());

        // the owner's chat with me (as the owner's screens open it) lists the two
        ChatMessageManager.reset();
        logIn("13822200011");
        ActivityController<ChatDetailActivity> owners = Robolectric.buildActivity(ChatDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatDetailActivity.class).putExtra("userId", me).putExtra("nickName", "").putExtra("headurl", "").putExtra("age", "")).setup();
        ListView got = (ListView) owners.get().findViewById(R.id.chat_list);
        TestServer.idleUntil(() -> got.getAdapter().getCount() == 2);
        owners.pause();
        assertEquals(2, got.getAdapter().getCount());
        // Only membership is asserted on the owner's side, not the order of the two texts.
        assertTrue(Arrays.asList(content(got, 0), content(got, 1)).containsAll(Arrays.asList(summary, greeting)));
    }

    @Test
    public void searchByKeywordFindsTheCardOfAShop() throws Exception {
        String owner = register("13822200007");
        String cardId = publishCard(owner, "七号街咖啡 wt2", "解放路 77 号", tagId("美食"), "9", "咖啡九折，全天可用的卡");
        logIn("13822200008");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_layout).performClick();
        // Tapping the search bar starts the keyword screen with a plain start; it is built from
        // that intent.
        Search3Activity keyword = Robolectric.buildActivity(Search3Activity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ((EditText) keyword.findViewById(R.id.search_text)).setText("七号街咖啡");
        keyword.findViewById(R.id.search).performClick();
        ListView list = ((PullToRefreshListView) keyword.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter can still be null before the first search result arrives, hence the null
        // check.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("9折", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.card)).getText().toString());
        clickItem(list, 1);
        // A tapped row starts the card page with the card id as its extra.
        assertEquals(cardId, shadowOf(keyword).getNextStartedActivity().getStringExtra("cardid"));
    }

    @Test
    public void searchByFiltersFindsOnlyTheCardsInsideThem() throws Exception {
        String owner = register("13822200009");
        // Two cards under the same 健身 tag with discounts 6.5 and 9.5; the price fields below get 8
        // and 6.
        publishCard(owner, "九号街健身 wt2", "解放路 99 号", tagId("健身"), "6.5", "健身六五折，办卡可以借用");
        publishCard(owner, "九号街健身二店 wt2", "解放路 99 号", tagId("健身"), "9.5", "健身九五折，办卡可以借用");
        logIn("13822200010");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView tags = (GridView) search.findViewById(R.id.grids);
        // The tag grid fills from the server, so it is awaited before its cells are searched; the
        // matching cell's rl_background receives the click.
        TestServer.idleUntil(() -> tags.getAdapter().getCount() > 0);
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            View tag = tags.getAdapter().getView(i, null, tags);
            if ("健身".equals(((TextView) tag.findViewById(R.id.tv_tag)).getText().toString())) {
                tag.findViewById(R.id.rl_background).performClick();
            }
        }
        ((EditText) search.findViewById(R.id.small_price)).setText("8");
        ((EditText) search.findViewById(R.id.big_price)).setText("6");
        search.findViewById(R.id.sure).performClick();
        // With the 健身 tag and the bounds 8 and 6, the result holds one card, the 6.5 one named
        // 九号街健身 wt2; the 9.5 card is left out.
        Search2Activity filtered = Robolectric.buildActivity(Search2Activity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) filtered.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("九号街健身 wt2 折扣卡", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aPersonsCardStripOpensTheCardListForTwoCardsAndTheCardForOne() throws Exception {
        // Account two gets two cards and account one gets one; the strip then starts
        // MyCardActivity with the user id on the first page, and CardDetailActivity with the card
        // id on the second.
        String two = register("13822200021"), one = register("13822200022");
        publishCard(two, "十一号街书店 wt2", "解放路 111 号", tagId("美食"), "8", "看书八折，周末也能用的卡");
        publishCard(two, "十一号街书店二店 wt2", "解放路 112 号", tagId("美食"), "9", "看书九折，周末也能用的卡");
        String card = publishCard(one, "十二号街书店 wt2", "解放路 122 号", tagId("美食"), "7", "看书七折，周末也能用的卡");
        // The viewer is a third account, so both pages belong to someone else.
        logIn("13822200013");

        Intent list = cardStripOf(two), detail = cardStripOf(one);
        assertEquals(MyCardActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(two, list.getStringExtra("userid"));
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(card, detail.getStringExtra("cardid"));
    }

    /** From the release screen's store row: search, then add a store with the name, the industry 美食, the city offered and the street. */
    private static StoreAddActivity storeAddForm(ReleaseCardActivity release, String name, String street) throws Exception {
        // No Step on either pick: the search screen and the add screen are kept open to be used,
        // not closed.
        StoreSearchActivity search = pick(release, release.findViewById(R.id.card_store_wrap), StoreSearchActivity.class, null);
        StoreAddActivity add = pick(search, search.findViewById(R.id.textbutoon_add), StoreAddActivity.class, null);
        ((EditText) add.findViewById(R.id.store_name)).setText(name);
        // The industry picker does close with its choice, which returns to the add form.
        pick(add, add.findViewById(R.id.industry_wrap), RegisterActivity_3.class, industry -> choose(industry, "美食"));
        add.findViewById(R.id.store_addr_wrap).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.store_addr_detail)).setText(street);
        return add;
    }

    @Test
    public void storeAddedAtAnAddressTheGeocoderKnowsIsFoundAndCarriesACard() throws Exception {
        logIn("13822200014");
        ReleaseCardActivity release = Robolectric.buildActivity(ReleaseCardActivity.class).setup().get();
        // The geocoder has no results yet, so the first send of 无此路 14 号 is refused with the
        // address toast and the form stays open.
        StoreAddActivity add = storeAddForm(release, "十四号街花店 wt2", "无此路 14 号");
        add.findViewById(R.id.tv_sendTo).performClick();
        TestServer.idleUntil(() -> "请输入正确的地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // The platform's geocoder (the POI search's, made on its first search) knows the corrected address.
        Field field = PoiSearch.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        Address known = new Address(Locale.CHINA);
        known.setLatitude(30.25);
        known.setLongitude(120.16);
        shadowOf((Geocoder) field.get(null)).setFromLocation(Arrays.asList(known));
        ((EditText) add.findViewById(R.id.store_addr_detail)).setText("解放路 14 号");
        add.findViewById(R.id.tv_sendTo).performClick();
        TestServer.idleUntil(add::isFinishing);

        // The release form is filled with the new shop's key, choosing radio_btn_wechat as the
        // payment method this time.
        fillRelease(release, "十四号街花店", "100", "买花八折，周末也能用的卡");
        release.findViewById(R.id.radio_btn_wechat).performClick();
        release.findViewById(R.id.submit_btn).performClick();
        TestServer.idleUntil(release::isFinishing);
        // The stored shop is found by its full name in the server's shop list; its coordinates are
        // the ones the shadow geocoder returned.
        JSONObject shop = (JSONObject) adminList("shop").stream().filter(r -> "十四号街花店 wt2".equals(((JSONObject) r).get("shopname"))).findFirst().get();
        assertEquals("30.25", shop.getString("latitude"));
        assertEquals("120.16", shop.getString("longitude"));
        // The card is the one whose shopid equals that shop's id; its page shows 微信.
        JSONObject card = (JSONObject) adminList("card").stream().filter(c -> shop.getString("id").equals(((JSONObject) c).getString("shopid"))).findFirst().get();
        assertEquals("微信", text(cardPage(card.getString("id")), R.id.paytype));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens that person's page as a logged-in user and clicks its card strip; returns the screen it starts. */
    private static Intent cardStripOf(String person) throws InterruptedException {
        // The page is for the given user, viewed by the account currently logged in.
        PersonDetailActivity page = Robolectric.buildActivity(PersonDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("userid", person)).setup().get();
        TestServer.skipIntroduction(); // someone else's page explains itself first, once
        // Waits until the strip shows a card name containing the wt2 marker that every shop in
        // these tests carries.
        TestServer.idleUntil(() -> text(page, R.id.cardname).contains("wt2"));
        page.findViewById(R.id.card_layout).performClick();
        // The strip starts its screen for a result; only the intent is returned, without building
        // that screen.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    private static JSONArray adminList(String kind) throws Exception {
        // Reads the server's base URL from the evdevik.server system property, decodes the reply
        // as UTF-8 and returns its data array for that kind.
        try (InputStream in = new URL(System.getProperty("evdevik.server") + "/admin/list?kind=" + kind).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    /**
     * Fills the release screen as a user does: the shop through its search screen, 8折 on the discount screen, 美发 on
     * the range screen, balance 500, the minimum spend and text given, fee 5 and the time slot "不限" in its popup.
     */
    private static void fillRelease(ReleaseCardActivity release, String shopKey, String minSpend, String text) throws Exception {
        // Each pick closes its screen with a choice, and that result is handed back before the
        // next entry is clicked.
        pickShop(release, release.findViewById(R.id.card_store_wrap), shopKey);
        pick(release, release.findViewById(R.id.card_discount_wrap), DiscountActivity.class, discount -> {
            ((RadioButton) discount.findViewById(R.id.radio_btn_8)).performClick();
            discount.findViewById(R.id.action_bar_righttext).performClick();
        });
        pick(release, release.findViewById(R.id.card_use_range_wrap), RegisterActivity_3.class, range -> choose(range, "美发"));
        ((EditText) release.findViewById(R.id.card_balance)).setText("500");
        ((EditText) release.findViewById(R.id.card_minimum_consumption)).setText(minSpend);
        ((EditText) release.findViewById(R.id.card_procedures)).setText("5");
        ((EditText) release.findViewById(R.id.card_detail)).setText(text);
        // The time-slot row opens a PopupWindow rather than an activity, so its buttons are
        // clicked inside the popup's content view.
        release.findViewById(R.id.card_period_time_wrap).performClick();
        PopupWindow time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        time.getContentView().findViewById(R.id.btn_right_1).performClick();
        time.getContentView().findViewById(R.id.submit).performClick();
    }

    /** Picks the first shop that the key finds on the store search screen that the entry opens. */
    private static void pickShop(Activity caller, View entry, String shopKey) throws Exception {
        // Typing the key alone starts the search; the wait needs more than one row because row 0
        // is not a shop, and row 1 is the first shop found.
        pick(caller, entry, StoreSearchActivity.class, store -> {
            ((EditText) store.findViewById(R.id.editText_store_condition)).setText(shopKey);
            ListView shops = ((PullToRefreshListView) store.findViewById(R.id.register_store_listview_store_info)).getRefreshableView();
            TestServer.idleUntil(() -> shops.getAdapter().getCount() > 1);
            clickItem(shops, 1);
        });
    }

    /**
     * ReleaseDetailActivity, the one release screen for a dynamic (state 1), a show card (2) and an ask card (3), in a card
     * state with the shop that the key finds picked through its tag entry.
     */
    private static ReleaseDetailActivity releaseDetail(int state, String shopKey) throws Exception {
        // The state extra picks the mode; callers here pass 2 or 3.
        ReleaseDetailActivity screen = Robolectric.buildActivity(ReleaseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseDetailActivity.class).putExtra("state", state)).setup().get();
        pickShop(screen, screen.findViewById(R.id.layout_add_tag), shopKey);
        return screen;
    }

    /** Ticks the tag of that name on the tag screen (RegisterActivity_3) and confirms it. */
    private static void choose(RegisterActivity_3 screen, String name) throws InterruptedException {
        // The grid fills asynchronously, so it is awaited; every cell whose label equals the name
        // is clicked, then the action bar's right text confirms.
        GridView tags = (GridView) screen.findViewById(R.id.grids);
        TestServer.idleUntil(() -> tags.getAdapter().getCount() > 0);
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            View tag = tags.getAdapter().getView(i, null, tags);
            if (name.equals(((TextView) tag.findViewById(R.id.tv_tag)).getText().toString())) {
                tag.findViewById(R.id.rl_background).performClick();
            }
        }
        screen.findViewById(R.id.action_bar_righttext).performClick();
    }

    /**
     * Lets a screen-driving lambda throw checked exceptions, which the java.util.function
     * interfaces do not allow.
     */
    private interface Step<T> {
        void run(T activity) throws Exception;
    }

    /**
     * Clicks the entry that starts {@code type} for a result, runs that screen with the intent it was given, lets
     * {@code use} make its choice there and hands the screen's result back to the caller; returns the screen.
     */
    private static <T extends Activity> T pick(Activity caller, View entry, Class<T> type, Step<T> use) throws Exception {
        entry.performClick();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Checks the started class before building, so a wrong entry fails with a clear assertion.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        if (use != null) {
            use.run(screen);
            // A Step must leave the screen finishing; only then are its result code and data
            // passed to the caller through receiveResult. With no Step the screen stays open and
            // no result is delivered.
            assertTrue(type.getSimpleName() + " closes with its choice", screen.isFinishing());
            shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        return screen;
    }

    /** The card's page started with that intent, its first-visit introduction tapped away, once the card is loaded. */
    private static CardDetailActivity cardPage(Intent intent) throws InterruptedException {
        // Setup, then the introduction skipped, then a wait until cardname has text, which marks
        // the card as loaded.
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
        TestServer.skipIntroduction();
        TestServer.idleUntil(() -> text(detail, R.id.cardname).length() > 0);
        return detail;
    }

    /** The card's page as the card lists open it, with the card id only. */
    private static CardDetailActivity cardPage(String cardId) throws InterruptedException {
        return cardPage(new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("cardid", cardId));
    }

    /** The card's page as the card lists open it, 我要借卡 tapped: the chat screen it starts, set up and then paused. */
    private static ChatDetailActivity borrow(String cardId) throws InterruptedException {
        CardDetailActivity detail = cardPage(cardId);
        // 我要借卡 must start the chat screen with a plain start.
        detail.findViewById(R.id.jieka_text).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ChatDetailActivity.class, opened).setup().pause().get();
    }

    private static String content(ListView chat, int position) {
        // Rows of the chat list are MessageItem objects; content and sendState read the one at
        // that position.
        return ((MessageItem) chat.getAdapter().getItem(position)).getContent();
    }

    private static int sendState(ListView chat, int position) {
        return ((MessageItem) chat.getAdapter().getItem(position)).getSendState();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The id of the interest tag of that name, as the app's client lists them. */
    private static String tagId(String name) throws InterruptedException {
        // Fetches the tag list through the app's client; a failure stores an empty array so the
        // wait still ends and the lookup fails with "no tag".
        AtomicReference<JSONArray> tags = new AtomicReference<>();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserTags(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                tags.set(result.getJSONArray("data"));
            }

            @Override
            public void onFailure(String result) {
                tags.set(new JSONArray());
            }
        });
        TestServer.idleUntil(() -> tags.get() != null);
        for (Object tag : tags.get()) {
            if (name.equals(((JSONObject) tag).getString("name"))) {
                return ((JSONObject) tag).getString("tagId");
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /** Stores a card of the owner, at a new shop of that name, through the app's client; returns its id. */
    private static String publishCard(String owner, String shop, String address, String tag, String discount, String text)
            throws InterruptedException {
        CardInfoBean card = new CardInfoBean();
        card.setUserid(owner);
        card.setShopid("");
        card.setShopname(shop);
        card.setShopaddress(address);
        card.setContent(text);
        card.setUsearea(tag);
        card.setDiscount(discount);
        // Balance 300, minimum 50 and transaction type 0 are the same for every seeded card; the
        // checks on 300元, 50元 and 现金 depend on them.
        card.setMoney("300");
        card.setMinsale("50");
        card.setTransactiontype("0");
        card.setPhotourl("");
        AtomicReference<String> id = new AtomicReference<>();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).publishCard(card, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                id.set(result.getString("data"));
            }

            @Override
            public void onFailure(String result) {
                // A failure stores text that fails the digits check below, with the server's
                // message as the assertion text.
                id.set("failed: " + result);
            }
        });
        TestServer.idleUntil(() -> id.get() != null);
        assertTrue(id.get(), id.get().matches("\\d+"));
        return id.get();
    }

    private static void clickItem(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Passes the row's view, position and item id as a tap would, so the list's item-click
        // listener runs with the same arguments.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** Registers the user (once on the server) and logs it in through the phone login screen; returns its id. */
    private static String logIn(String mobile) throws InterruptedException {
        // Registering first makes login work both for a new number and for one an earlier test
        // took.
        register(mobile);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_pass)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The login counts as done once the user data is stored in shared preferences; the id is
        // then read from there.
        TestServer.idleUntil(() -> SharePreferenceUtil.getUserData(login) != null);
        return SharedPreferencesUtils.getU_Id(login);
    }

    /** Registers the number through the app's client; returns the new user's id, or "" when it was taken. */
    private static String register(String mobile) throws InterruptedException {
        AtomicReference<String> id = new AtomicReference<>();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).PhoneRegister(mobile, PASSWORD, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                id.set(result.getString("data"));
            }

            @Override
            public void onFailure(String alreadyRegistered) {
                // Any failure is taken as an already-registered number.
                id.set("");
            }
        });
        TestServer.idleUntil(() -> id.get() != null);
        return id.get();
    }

    /** Stores a shop for the logged-in user through the app's client (StoreAddActivity's call); returns its id. */
    private static String addShop(String name, String address) throws InterruptedException {
        StoreDetailEntity shop = new StoreDetailEntity();
        shop.setShopname(name);
        shop.setShopaddress(address);
        AtomicReference<String> id = new AtomicReference<>();
        // The manager's callback gets a success flag and the new shop id; a failure stores text
        // that fails the digits check.
        StoreAddManager.getInstance(RuntimeEnvironment.getApplication()).updateStore(shop, (ok, shopId) -> id.set(ok ? shopId : "failed"));
        TestServer.idleUntil(() -> id.get() != null);
        assertTrue(id.get(), id.get().matches("\\d+"));
        return id.get();
    }

    /** A card its owner deleted, opened by its id as the lists and notices open it: the page cannot load it, and 我要借卡 must not crash. */
    @Test
    public void borrowingOnACardThatCouldNotBeLoadedDoesNotCrash() throws Exception {
        String owner = register("13822200091");
        String cardId = publishCard(owner, "九一街洗车 wt2", "解放路 91 号", tagId("美甲"), "9", "洗车九折，工作日都能用哦");
        AtomicReference<Object> deleted = new AtomicReference<>();
        // The owner deletes the card through the client before another account opens it by id.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).deleteCard(owner, cardId, TestServer.callback(deleted));
        TestServer.idleUntil(() -> deleted.get() != null);
        // The stored value must be a JSONObject, the success reply; otherwise its string form
        // becomes the assertion message.
        assertTrue(String.valueOf(deleted.get()), deleted.get() instanceof JSONObject);
        logIn("13822200092");

        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("cardid", cardId)).setup().get();
        TestServer.skipIntroduction();
        // isLoading going false marks the failed load; the card name then stays empty.
        TestServer.idleUntil(() -> !detail.isLoading());
        assertEquals("", text(detail, R.id.cardname));
        // getNextStartedActivity removes one intent per call, so the loop drains the queue; the
        // null checks below then concern only the two clicks.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // the screens started before this page (the login's main screen)
        }

        // The borrow button shows the data-error toast instead of starting a screen, and the more
        // button starts nothing either.
        detail.findViewById(R.id.jieka_text).performClick();
        assertEquals("折扣卡数据异常，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.more).performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** A card opened as the ask-card rows open it (UserCardActivity with flag 2, CardFragment's second page: flag 2 and the bean). */
    @Test
    public void cardOpenedFromAnAskCardRowShowsTheCard() throws Exception {
        String owner = register("13822200031");
        publishCard(owner, "三一街美甲 wt2", "解放路 31 号", tagId("美甲"), "7", "美甲七折，工作日都能用哦");
        logIn("13822200032");
        AtomicReference<com.evdevik.EvdeVik.entity.card.CardData> cards = new AtomicReference<>();
        // Lists the owner's cards through the card manager with the viewer's token; the first
        // entry is the single card published above.
        CardManager.getInstance(RuntimeEnvironment.getApplication()).getCardInfoList(owner,
                SharePreferenceUtil.getAccount(RuntimeEnvironment.getApplication()).getToken(), "-1", 1, 3, (data, error) -> cards.set(data));
        TestServer.idleUntil(() -> cards.get() != null);
        com.evdevik.EvdeVik.entity.card.CardBean card = cards.get().getDatalist().get(0);

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                        .putExtra("flag", DetailActivity.FLAG_ASK_CARD).putExtra("data", card)).setup().get();
        // The ask-card mode shows the shop name in tv_sign, the text in tv_content, and a visible
        // bottom bar.
        assertEquals("三一街美甲 wt2", text(detail, R.id.tv_sign));
        assertEquals("美甲七折，工作日都能用哦", text(detail, R.id.tv_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_detail_bottom).getVisibility());
    }

    @Test
    public void storeAddWithOnlyADotAsAveragePriceAsksForAPriceAndStaysOpen() throws Exception {
        logIn("13822200051");
        ReleaseCardActivity release = Robolectric.buildActivity(ReleaseCardActivity.class).setup().get();
        StoreAddActivity add = storeAddForm(release, "五十一号街花店 wt2", "解放路 51 号");
        ((EditText) add.findViewById(R.id.store_price)).setText(".");
        add.findViewById(R.id.tv_sendTo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的平均消费", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void askCardFromTheReleaseScreenIsSentAsAnAskCardAndClosesIt() throws Exception {
        logIn("13822200071");
        addShop("七一街茶馆 wt2", "解放路 71 号");
        // State 3 opens the ask-card mode; the stored card's sharetype comes out as 2.
        ReleaseDetailActivity ask = releaseDetail(3, "七一街茶馆");
        ((EditText) ask.findViewById(R.id.et_release_content)).setText("求一张茶馆的会员卡，谢谢大家");
        ask.findViewById(R.id.action_bar_righttext).performClick();
        TestServer.idleUntil(ask::isFinishing);
        assertEquals("求卡发布成功", ShadowToast.getTextOfLatestToast());
        // Reads the first entry of the admin card list and checks its content is the typed text.
        JSONObject card = adminList("card").getJSONObject(0);
        assertEquals("求一张茶馆的会员卡，谢谢大家", card.getString("content"));
        assertEquals("2", card.getString("sharetype"));
    }

    /** The show-card draft that the release screen keeps on leaving comes back on the new-card screen. */
    @Test
    public void newCardScreenStartsFromTheSavedShowCardDraft() throws Exception {
        logIn("13822200081");
        addShop("八一街书店 wt2", "解放路 81 号");
        ReleaseDetailActivity show = releaseDetail(2, "八一街书店");
        // Leaving through the back button keeps the show-card draft with its picked shop, which
        // the new-card screen then fills in.
        show.findViewById(R.id.action_bar_back).performClick();
        ReleaseCardActivity release = Robolectric.buildActivity(ReleaseCardActivity.class).setup().get();
        assertEquals("八一街书店 wt2", text(release, R.id.card_store_name));
    }
}
