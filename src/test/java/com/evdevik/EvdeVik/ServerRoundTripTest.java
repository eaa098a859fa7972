package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.bean.CardInfoBean;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.entity.interest.InterestTagData;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.model.ReleaseManager;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.model.login.GetInterestManager;
import com.evdevik.EvdeVik.model.login.RegisterCheckNumber;
import com.evdevik.EvdeVik.model.login.RegisterManager;
import com.evdevik.EvdeVik.model.login.RegisterPhoneNumberManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both client stacks against the stand-in server, called as the screens call them: register on V2
 * (ui/login/RegisterActivity_1), log in on V1 (login/PhoneLoginActivity), publish and list on each.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * No manager classes are passed, so only HttpClient's instance is cleared and its queue
     * stopped. The getInstance managers used below are not reset between tests.
     */
    @Before
    public void freshSingletons() throws Exception {
        TestServer.freshSingletons();
    }

    /**
     * The Robolectric application of the current test, which gets a new one per test.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** RegisterActivity_1: number free?, SMS code, register; returns {userid, token}. */
    private static String[] register(String mobile, String pwd) throws InterruptedException {
        // The callback's Boolean is true when the number is taken. The reference stays null until
        // the reply arrives, and that null is what idleUntil waits on.
        AtomicReference<Boolean> taken = new AtomicReference<>();
        new RegisterCheckNumber(context(), taken::set).checkMobileNumber(mobile, "token");
        TestServer.idleUntil(() -> taken.get() != null);
        assertFalse("a new number is free", taken.get());

        AtomicReference<String> code = new AtomicReference<>();
        // The callback stores the SMS code on success and the word failed otherwise. A failed
        // request therefore also ends the wait, then fails the four-digit check with failed as the
        // message.
        new RegisterManager(context(), (ok, checkNo) -> code.set(ok ? checkNo : "failed")).getCheckMobileMsg(1, mobile);
        TestServer.idleUntil(() -> code.get() != null);
        assertTrue(code.get(), code.get().matches("\\d{4}"));

        AtomicReference<String[]> reg = new AtomicReference<>();
        // The boolean ok is turned into "true" or "false" so the whole reply fits one String
        // array. Index 1 is the result code (expected "0"), index 2 the user id and index 3 the
        // token.
        new RegisterPhoneNumberManager(context(), (ok, result, userId, token) -> reg.set(new String[] {ok + "", result, userId, token}))
                .registerPhoneNumber(mobile, "", pwd, "mobile");
        TestServer.idleUntil(() -> reg.get() != null);
        assertEquals("true", reg.get()[0]);
        assertEquals("0", reg.get()[1]);
        assertFalse(reg.get()[2].isEmpty());
        assertFalse(reg.get()[3].isEmpty());
        // Only the id and token go back to the caller; the dynamic test needs both for its V2
        // calls.
        return new String[] {reg.get()[2], reg.get()[3]};
    }

    /** PhoneLoginActivity.login: the reply on success, or "failure: errmsg". */
    private static Object loginV1(String mobile, String pwd) throws InterruptedException {
        // Ends up holding either the success JSONObject or the String "failure: " plus the
        // server's message, as TestServer.callback sets it. It is non-null either way, so the wait
        // ends on both outcomes.
        AtomicReference<Object> reply = new AtomicReference<>();
        UserManager.getInstance(context()).login("", "MOBILE", "", "", "", mobile, pwd, TestServer.callback(reply));
        TestServer.idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void registeredOnV2ThenLogsInOnV1() throws Exception {
        // Each test registers its own number: the server lives for the whole JVM, and register
        // asserts the number is still free.
        String userid = register("13912340001", "secret123")[0];

        Object reply = loginV1("13912340001", "secret123");
        assertTrue(String.valueOf(reply), reply instanceof JSONObject);
        // The login reply wraps the account in data. Parsing it into the V1 UserInfoBean checks
        // that V1 reads the id V2 issued, and a fresh account reports sharecardcount as the string
        // 0.
        UserInfoBean user = JSON.parseObject(((JSONObject) reply).getJSONObject("data").toString(), UserInfoBean.class);
        assertEquals(userid, user.getUserid());
        assertEquals("0", user.getSharecardcount());
    }

    @Test
    public void wrongPasswordGetsTheFailureCallback() throws Exception {
        register("13912340002", "secret123");

        // A wrong password comes back through onFailure, so the reply is a String, the server's
        // message after the failure: prefix, rather than a JSONObject.
        assertEquals("failure: 手机号或密码错误", loginV1("13912340002", "secret124"));
    }

    @Test
    public void cardPublishedOnV1IsInTheOwnersCardList() throws Exception {
        register("13912340003", "secret123");
        // The owner id is taken from the V1 login reply, so the card is owned by the account as
        // the V1 stack sees it.
        String userid = ((JSONObject) loginV1("13912340003", "secret123")).getJSONObject("data").getString("userid");

        CardInfoBean card = new CardInfoBean();
        card.setUserid(userid);
        card.setShopid("");
        card.setShopname("小林理发");
        card.setShopaddress("解放路 12 号");
        card.setContent("剪发八折，周末也能用");
        card.setUsearea("1");
        card.setDiscount("8");
        card.setMoney("500");
        card.setMinsale("100");
        card.setTransactiontype("1");
        card.setPhotourl("http://127.0.0.1/card.jpg");
        AtomicReference<Object> published = new AtomicReference<>();
        // On success the reply's data string is the new card's shareid, which is kept to match
        // against the listed card.
        UserManager.getInstance(context()).publishCard(card, TestServer.callback(published));
        TestServer.idleUntil(() -> published.get() != null);
        assertTrue(String.valueOf(published.get()), published.get() instanceof JSONObject);
        String shareid = ((JSONObject) published.get()).getString("data");

        // MyCardActivity.getCardInfo
        AtomicReference<Object> listed = new AtomicReference<>();
        // Lists the owner's cards as MyCardActivity does; the fresh account has published one
        // card, so exactly one entry is expected.
        UserManager.getInstance(context()).getUserCard(userid, 1, 20, "1", TestServer.callback(listed));
        TestServer.idleUntil(() -> listed.get() != null);
        assertTrue(String.valueOf(listed.get()), listed.get() instanceof JSONObject);
        // The cards sit under data.datalist and are parsed with fastjson into CardBean.
        List<CardBean> cards = JSON.parseArray(((JSONObject) listed.get()).getJSONObject("data").getJSONArray("datalist").toString(), CardBean.class);
        assertEquals(1, cards.size());
        CardBean got = cards.get(0);
        // The list names some fields differently from the publish request: content comes back as
        // cardcontent and photourl as thumurl. Transactiontype, set as the string 1, is read back
        // as the int 1.
        assertEquals(shareid, got.getShareid());
        assertEquals(userid, got.getUserid());
        assertEquals("小林理发", got.getShopname());
        assertEquals("解放路 12 号", got.getShopaddress());
        assertEquals("剪发八折，周末也能用", got.getCardcontent());
        assertEquals("8", got.getDiscount());
        assertEquals("500", got.getMoney());
        assertEquals("100", got.getMinsale());
        assertEquals("1", got.getUsearea());
        assertEquals(1, got.getTransactiontype());
        assertEquals("http://127.0.0.1/card.jpg", got.getThumurl());
    }

    @Test
    public void dynamicReleasedOnV2IsInTheOwnersDynamicList() throws Exception {
        String[] account = register("13912340004", "secret123");
        String userid = account[0], token = account[1];

        // RegisterActivity_3 / TagSelectActivity: the tags a dynamic is filed under
        AtomicReference<Object> tags = new AtomicReference<>();
        // The callback keeps the InterestTagData on success and the message otherwise, so the
        // instanceof check shows the server's message when the tag fetch fails.
        new GetInterestManager(context()).registerInfo(userid, token, (ok, msg, obj) -> tags.set(ok ? obj : msg));
        TestServer.idleUntil(() -> tags.get() != null);
        assertTrue(String.valueOf(tags.get()), tags.get() instanceof InterestTagData);
        // Takes the first offered tag; an empty tag list would throw here.
        InterestEntity tag = ((InterestTagData) tags.get()).getTastelist().get(0);

        // ReleaseDynamicActivity: tag ids joined by "-"
        AtomicReference<Object[]> released = new AtomicReference<>();
        // With a single tag the joined string is just its id: a tid of 3 is sent as "3" with no
        // dash.
        ReleaseManager.getInstance(context()).releaseDynamic(userid, tag.getTid() + "", "今天去爬山了，天气很好",
                (ok, msg, flag, obj) -> released.set(new Object[] {ok, msg, flag, obj}));
        TestServer.idleUntil(() -> released.get() != null);
        // Index 0 is the ok flag, compared with true, with the message at index 1 as failure text.
        // Index 2 must be the release flag, and index 3 is the new dynamic's shareid.
        assertEquals(released.get()[1] + "", true, released.get()[0]);
        assertEquals(ReleaseManager.FLAG_RELEASE_DYNAMIC, released.get()[2]);
        String shareid = (String) released.get()[3];

        // UserDynamicActivity.getDynamicData: own dynamics, first page
        AtomicReference<DynamicData> listed = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        DynamicManager.getInstance(context()).getDynamicListByUser(userid, token, "-1", DynamicManager.TYPE_SELF, (data, errorMsg) -> {
            listed.set(data);
            error.set(errorMsg);
        });
        // The callback hands over either data or an error message, so the wait ends on whichever
        // arrives first; the error must then be null.
        TestServer.idleUntil(() -> listed.get() != null || error.get() != null);
        assertNull(error.get());
        assertNotNull(listed.get());
        assertEquals(1, listed.get().getDatalist().size());
        DynamicBean got = listed.get().getDatalist().get(0);
        assertEquals(shareid, got.getShareid());
        assertEquals(userid, got.getUserid());
        assertEquals("今天去爬山了，天气很好", got.getContent());
        // The dynamic records its tag ids as tastelistno and tag names as tastelist; with one tag
        // these are the tid as text and that tag's taste.
        assertEquals(tag.getTid() + "", got.getTastelistno());
        assertEquals(tag.getTaste(), got.getTastelist());
    }
}
