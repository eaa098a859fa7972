/*
 * Robolectric tests that drive the app's screens for following people, chatting and notices
 * against a TestServer that is started once for the whole class. Each test registers its own
 * accounts through UserManager, logs one of them in through PhoneLoginActivity, then builds
 * screens from intents and clicks their views. Server replies arrive asynchronously, so every step
 * that waits on the network polls with TestServer.idleUntil before asserting. Accounts must be
 * registered before logIn can use them, and every screen acts as whoever logged in last, so
 * switching user between steps switches which side of a follow or chat is seen.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.activity.cebianlan.FansActivity;
import com.evdevik.EvdeVik.activity.cebianlan.MyChart;
import com.evdevik.EvdeVik.activity.cebianlan.MyInformActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.activity.theme.WebActivity;
import com.evdevik.EvdeVik.entity.chat.MessageItem;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.login.PhoneLoginActivity;
import com.evdevik.EvdeVik.model.chat.ChatMessageManager;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;

/**
 * People jobs of the V1 program: follow another user from their page, chat with them from it,
 * the conversation list behind "my messages", and "my notices".
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Every account uses this one password, so register and logIn need only the mobile number.
     */
    private static final String PASSWORD = "people123";

    /**
     * Runs once for the class, so the server holds every account the tests register; no two tests
     * use the same mobile numbers.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void freshChatManager() throws Exception {
        // Before each test, TestServer renews the ChatMessageManager singleton. The chat tests
        // read conversation lists and unread counts that pass through it.
        TestServer.freshSingletons(ChatMessageManager.class);
    }

    @Test
    public void followingAUserListsThemInMyFollowsAndGivesThemAFan() throws Exception {
        // The followed account is registered first; only the second account logs in, so every
        // follow action below is that account's.
        String star = register("13930000311", "小星");
        register("13930000312", "小粉");
        logIn("13930000312");

        PersonDetailActivity page = openPerson(star);
        assertEquals("小星", text(page, R.id.name));
        // A freshly registered account starts with a fan count of "0", and the button shows the
        // not-yet-followed label.
        assertEquals("0", text(page, R.id.fans_num));
        assertEquals("关注", text(page, R.id.guanzhu_text));
        page.findViewById(R.id.layout_guanzhu).performClick();
        // The click goes to the server asynchronously, so the label is polled until it flips
        // before the toast is checked.
        TestServer.idleUntil(() -> "已关注".equals(text(page, R.id.guanzhu_text)));
        assertEquals("已关注", text(page, R.id.guanzhu_text));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // MainActivity's left drawer: my follows
        FansActivity follows = openFans(1);
        // rows() skips the pull-to-refresh header, so exactly one data row means exactly one
        // follow.
        assertEquals(1, rows(follows).size());
        assertEquals("小星", ((TextView) rows(follows).get(0).findViewById(R.id.name)).getText().toString());

        // A new page is built and fetched again, because the page opened before the follow still
        // holds the count it loaded then.
        assertEquals("1", text(openPerson(star), R.id.fans_num));
    }

    @Test
    public void unfollowingAsksFirstAndOnlyTheConfirmRemovesTheFollow() throws Exception {
        String star = register("13930000321", "阿月");
        register("13930000322", "阿云");
        logIn("13930000322");
        PersonDetailActivity page = openPerson(star);
        page.findViewById(R.id.layout_guanzhu).performClick();
        TestServer.idleUntil(() -> "已关注".equals(text(page, R.id.guanzhu_text)));

        // On a user already followed, the same button opens a confirmation dialog instead of
        // unfollowing at once.
        page.findViewById(R.id.layout_guanzhu).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNotNull(withText(ask.getWindow().getDecorView(), "确定取消关注?"));
        withText(ask.getWindow().getDecorView(), "返回").performClick();
        // Tapping the back choice only closes the dialog; the main looper is drained so any queued
        // work runs before the follow is checked as unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已关注", text(page, R.id.guanzhu_text));
        assertEquals(1, rows(openFans(1)).size());

        page.findViewById(R.id.layout_guanzhu).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Only the confirm choice sends the unfollow; the label is polled back to the not-followed
        // text.
        withText(again.getWindow().getDecorView(), "确定").performClick();
        TestServer.idleUntil(() -> "关注".equals(text(page, R.id.guanzhu_text)));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        FansActivity follows = openFans(1);
        // With no follows left, FansActivity shows message_layout with its empty-state text, and
        // rows() then returns an empty list.
        assertEquals(View.VISIBLE, follows.findViewById(R.id.message_layout).getVisibility());
        assertEquals("孤独是一种耻辱,主动去关注星友吧!", text(follows, R.id.message));
        assertEquals("0", text(openPerson(star), R.id.fans_num));
    }

    @Test
    public void myOwnPageHasNoFollowOrChatEntry() throws Exception {
        register("13930000331", "自己");
        String me = logIn("13930000331");

        // Built directly rather than through openPerson, so skipIntroduction is not called; the
        // wait is for the user's own nickname.
        PersonDetailActivity page = Robolectric.buildActivity(PersonDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("userid", me)).setup().get();
        TestServer.idleUntil(() -> "自己".equals(text(page, R.id.name)));

        assertEquals("自己", text(page, R.id.name));
        // On the logged-in user's own page the chat_layout_wrap section is gone and
        // wodezhuye_layout is shown in its place.
        assertEquals(View.GONE, page.findViewById(R.id.chat_layout_wrap).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.wodezhuye_layout).getVisibility());
    }

    @Test
    public void messagesFromAPersonsChatAreUnreadInTheDrawerAndMyChatsUntilReadAndTheReplyGoesBack() throws Exception {
        String friend = register("13930000341", "小雨");
        register("13930000342", "小风");
        logIn("13930000342");

        // The chat is reached from the friend's page, the same path as openChat, and send() waits
        // until each message is accepted.
        ActivityController<ChatDetailActivity> talk = openChat(friend);
        assertEquals("小雨", text(talk.get(), R.id.action_bar_title));
        send(talk.get(), "明天一起去看展吗");
        send(talk.get(), "十点在门口见");
        // The chat is torn down fully before the user changes, so the next screens load as the
        // friend.
        talk.pause().stop().destroy();

        // the friend: the drawer's badge, then my messages
        logIn("13930000341");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home message button opens the drawer as a Dialog, so the badge is looked up in the
        // dialog rather than the activity.
        main.get().findViewById(R.id.activity_home_msg).performClick();
        Dialog drawer = ShadowDialog.getLatestDialog();
        TextView badge = drawer.findViewById(R.id.message_num);
        // Two messages were sent above, so the badge polls until it reads "2".
        TestServer.idleUntil(() -> "2".equals(badge.getText().toString()));
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        drawer.findViewById(R.id.wodesiliao_layout).performClick();
        // main is paused and stopped as it would be when covered, and MyChart is built from the
        // intent the drawer tap started.
        main.pause().stop();
        MyChart chats = Robolectric.buildActivity(MyChart.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The conversation row must show the sender's name, the later of the two messages and an
        // unread count of "2" before it is opened.
        ActivityController<ChatDetailActivity> reading = openConversation(chats, "小风", "十点在门口见", "2");
        ListAdapter messages = ((ListView) reading.get().findViewById(R.id.chat_list)).getAdapter();
        assertEquals(2, messages.getCount());
        assertEquals("明天一起去看展吗", ((MessageItem) messages.getItem(0)).getContent());
        // getIsCome is 1 on the second message, since on the friend's side both messages are
        // incoming.
        assertEquals(1, ((MessageItem) messages.getItem(1)).getIsCome());
        send(reading.get(), "好的");
        reading.pause().stop().destroy();
        // Bringing main back through restart, start and resume refreshes the drawer; with the
        // messages now read the badge is hidden.
        main.restart().start().resume();
        assertEquals(View.GONE, badge.getVisibility());

        // back to me: the reply waits unread in my messages
        logIn("13930000342");
        // Back as the first user, the one reply is the only unread message, so the expected count
        // is "1".
        ActivityController<ChatDetailActivity> back = openConversation(Robolectric.buildActivity(MyChart.class).setup().get(), "小雨", "好的", "1");
        ListAdapter all = ((ListView) back.get().findViewById(R.id.chat_list)).getAdapter();
        back.pause();
        // Three messages in total: the two sent earlier plus the reply, which sits last and is
        // marked incoming.
        assertEquals(3, all.getCount());
        assertEquals("好的", ((MessageItem) all.getItem(2)).getContent());
        assertEquals(1, ((MessageItem) all.getItem(2)).getIsCome());
    }

    @Test
    public void sendWithNothingTypedOpensThePhotoTrayAndAFailedSendIsMarked() throws Exception {
        register("13930000351", "小沙");
        logIn("13930000351");
        // a chat whose partner the server no longer knows
        ActivityController<ChatDetailActivity> controller = Robolectric.buildActivity(ChatDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("userId", "99999999")
                        .putExtra("nickName", "不在了").putExtra("headurl", "").putExtra("age", "")).setup();
        // ChatDetailActivity reads the partner from the "userId", "nickName", "headurl" and "age"
        // extras, whereas PersonDetailActivity takes "userid".
        ChatDetailActivity chat = controller.get();
        ListAdapter list = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();

        // With an empty input the send button opens the chat_add_content tray instead of sending,
        // and no message is added.
        chat.findViewById(R.id.chat_send_btn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_add_content).getVisibility());
        assertEquals(0, list.getCount());

        ((EditText) chat.findViewById(R.id.chat_input_text)).setText("在吗");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // The message is added at once; the wait is for its send state to move off 0. send()
        // expects 1 on success, while here the send to the unknown partner must end at -1.
        TestServer.idleUntil(() -> list.getCount() == 1 && ((MessageItem) list.getItem(0)).getSendState() != 0);
        controller.pause();
        assertEquals("在吗", ((MessageItem) list.getItem(0)).getContent());
        assertEquals(-1, ((MessageItem) list.getItem(0)).getSendState());
    }

    @Test
    public void facesTappedIntoTheInputAreSentWithTheTextAndShowAsImagesInBothChats() throws Exception {
        String friend = register("13930000391", "小桃");
        String me = register("13930000392", "小李");
        logIn("13930000392");
        ActivityController<ChatDetailActivity> controller = openChat(friend);
        ChatDetailActivity chat = controller.get();
        EditText input = chat.findViewById(R.id.chat_input_text);

        // 表情 opens the panel; on its first page two faces are tapped, the delete cell takes the second away again
        chat.findViewById(R.id.chat_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.chat_view_pager)).getChildAt(0);
        // Cells 0 and 1 add two faces, cell App.NUM deletes the second, and cell 1 adds it again,
        // so the input ends with the codes of faces 0 and 1.
        for (int cell : new int[] {0, 1, App.NUM, 1}) {
            faces.performItemClick(faces.getAdapter().getView(cell, null, faces), cell, cell);
        }
        input.append("周末见");
        // Faces sit in the text as bracketed codes, and each code carries an ImageSpan, so two
        // spans are expected.
        assertEquals("[f001][f002]周末见", input.getText().toString());
        assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        chat.findViewById(R.id.chat_send_btn).performClick();
        ListView sent = chat.findViewById(R.id.chat_list);
        // The wait is for one message with send state 1, meaning the server accepted it.
        TestServer.idleUntil(() -> sent.getAdapter().getCount() == 1 && ((MessageItem) sent.getAdapter().getItem(0)).getSendState() == 1);
        controller.pause();
        assertTwoFacesAndText(sent);

        // the friend's chat with me receives it the same
        ChatMessageManager.reset();
        logIn("13930000391");
        ActivityController<ChatDetailActivity> friends = openChat(me);
        ListView got = friends.get().findViewById(R.id.chat_list);
        TestServer.idleUntil(() -> got.getAdapter().getCount() == 1);
        friends.pause();
        // In the friend's chat the same message is incoming, and its row must still draw both
        // faces and the text.
        assertEquals(1, ((MessageItem) got.getAdapter().getItem(0)).getIsCome());
        assertTwoFacesAndText(got);
    }

    @Test
    public void myMessagesShowsTheEmptyStateWhenThereIsNoConversation() throws Exception {
        register("13930000361", "小林");
        logIn("13930000361");

        // MainActivity's left drawer: my messages
        MyChart screen = Robolectric.buildActivity(MyChart.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The empty-state view is found by its text through withText, searching the whole
        // container tree.
        View empty = withText(screen.findViewById(R.id.container), "暂无会话");
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The list is taken as the first child of the empty view's parent; with no conversation it
        // is hidden and has zero rows.
        ListView list = (ListView) ((ViewGroup) empty.getParent()).getChildAt(0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void pushedNoticeIsListedInMyNoticesAndOpensAsAPage() throws Exception {
        register("13930000371", "小海");
        logIn("13930000371");
        // The push's content field is itself a JSON string, escaped inside the outer message.
        push("{\"title\":\"系统消息\",\"messagecode\":\"10000\",\"type\":\"1\",\"content\":\"{\\\"text\\\":\\\"周末会员卡九折\\\"}\"}");

        // MainActivity's left drawer: my notices
        MyInformActivity notices = Robolectric.buildActivity(MyInformActivity.class).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("系统消息", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("周末会员卡九折", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // This notice's row shows the hongdian view; the follow notice in the next test hides it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.hongdian).getVisibility());

        // Tapping the row starts WebActivity, which shows the notice's title and text.
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        assertEquals("系统消息", text(page, R.id.titleString));
        assertEquals("周末会员卡九折", text(page, R.id.message));
    }

    @Test
    public void followNoticeIsShownReadAndOpensThatPersonWhileTypeTwoIsNotKept() throws Exception {
        String fan = register("13930000381", "小鹿");
        register("13930000382", "小熊");
        logIn("13930000382");
        // The follow notice names the fan and carries the fan's id, which the row and the click
        // use later.
        push("{\"title\":\"关注\",\"messagecode\":\"10001\",\"type\":\"1\",\"content\":\"{\\\"nickname\\\":\\\"小鹿\\\",\\\"userid\\\":\\\""
                + fan + "\\\",\\\"headurl\\\":\\\"\\\"}\"}");
        // A type "2" push is also sent; the list afterwards holds only the type "1" notice, so
        // type 2 is not kept in it.
        push("{\"title\":\"活动\",\"messagecode\":\"10000\",\"type\":\"2\",\"content\":\"{\\\"text\\\":\\\"只弹通知\\\",\\\"jumppage\\\":\\\"4\\\",\\\"attachid\\\":\\\"\\\",\\\"url\\\":\\\"\\\"}\"}");

        MyInformActivity notices = Robolectric.buildActivity(MyInformActivity.class).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小鹿", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The row's message is built from the nickname in the push content.
        assertEquals("小鹿刚刚关注了你，速速关注TA！", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.hongdian).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The click opens PersonDetailActivity for the fan, passing the id under the "userid"
        // extra.
        assertEquals(fan, opened.getStringExtra("userid"));
    }

    // ---------------------------------------------------------------- helpers

    /** Registers the number (http.UserManager.PhoneRegister) and sets its nickname (regInfo); returns the id. */
    private static String register(String mobile, String nickname) throws InterruptedException {
        UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
        AtomicReference<Object> reply = new AtomicReference<>();
        // The reply lands in the AtomicReference through TestServer.callback and is polled until
        // it is set.
        users.PhoneRegister(mobile, PASSWORD, TestServer.callback(reply));
        TestServer.idleUntil(() -> reply.get() != null);
        // Anything other than a JSONObject fails the test, and the reply's string form becomes the
        // failure message.
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof JSONObject);
        // The new account's id is read from the reply's "data" field.
        String id = ((JSONObject) reply.get()).getString("data");
        AtomicReference<Object> named = new AtomicReference<>();
        // The nickname is set by a second server call, which the pages and chats then show.
        users.modifyUserInfo(id, "nickname", nickname, TestServer.callback(named));
        TestServer.idleUntil(() -> named.get() != null);
        assertTrue(String.valueOf(named.get()), named.get() instanceof JSONObject);
        return id;
    }

    /** Logs the number in through the phone login screen; returns the user's id. */
    private static String logIn(String mobile) throws InterruptedException {
        // Logs in the real way, through the login screen, so the app stores the session just as it
        // would for a user.
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_pass)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The login screen finishes itself once login succeeds, so isFinishing is the signal to
        // stop waiting.
        TestServer.idleUntil(() -> login.isFinishing());
        assertTrue(login.isFinishing());
        // Two separate preference stores keep the user id, and both must agree after login.
        assertEquals(SharedPreferencesUtils.getU_Id(login), SharePreferenceUtil.getAccount(login).getUserId());
        return SharedPreferencesUtils.getU_Id(login);
    }

    /** Someone's page as MainActivity's map and FansActivity open it; the first visit taps the introduction away. */
    private static PersonDetailActivity openPerson(String userid) throws InterruptedException {
        PersonDetailActivity page = Robolectric.buildActivity(PersonDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("userid", userid)).setup().get();
        // skipIntroduction is called right after setup, so the first visit's introduction does not
        // block the page.
        TestServer.skipIntroduction();
        // The name field stays empty until the profile arrives from the server, so a non-empty
        // name means the page is loaded.
        TestServer.idleUntil(() -> !text(page, R.id.name).isEmpty());
        return page;
    }

    /** Types the text into the chat screen and sends it; waits until the server took it. */
    private static void send(ChatDetailActivity chat, String text) throws InterruptedException {
        ListAdapter list = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
        // The row count before sending tells where the new message must appear: at index before.
        int before = list.getCount();
        ((EditText) chat.findViewById(R.id.chat_input_text)).setText(text);
        chat.findViewById(R.id.chat_send_btn).performClick();
        // Waits for the new row and for its send state to reach 1, the server's acceptance.
        TestServer.idleUntil(() -> list.getCount() == before + 1 && ((MessageItem) list.getItem(before)).getSendState() == 1);
        assertEquals(text, ((MessageItem) list.getItem(before)).getContent());
        assertEquals(1, ((MessageItem) list.getItem(before)).getSendState());
        // A successful send also clears the input field.
        assertEquals("", text(chat, R.id.chat_input_text));
    }

    /** My messages' only row, once it shows the partner, the last message and the unread count; taps it. */
    private static ActivityController<ChatDetailActivity> openConversation(MyChart screen, String name, String last, String unread)
            throws InterruptedException {
        // The conversation list is reached by position: first child of the container's first
        // child.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
        // Polls until there is exactly one row whose unread count matches, since the count arrives
        // after the row.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1 && unread.equals(rowText(list, R.id.chat_message_count)));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, rowText(list, R.id.chat_nick_name));
        assertEquals(last, rowText(list, R.id.chat_content));
        assertEquals(unread, rowText(list, R.id.chat_message_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_message_count).getVisibility());
        list.performItemClick(row, 0, 0);
        // The tap starts ChatDetailActivity, which is built and set up from the started intent.
        return Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    }

    private static String rowText(ListView list, int id) {
        // Builds a new view for row 0 on each call, so the text reflects the adapter's current
        // data.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** The chat that the person's page opens with its chat button. */
    private static ActivityController<ChatDetailActivity> openChat(String userid) throws InterruptedException {
        PersonDetailActivity page = openPerson(userid);
        page.findViewById(R.id.layout_chat).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The chat button must start ChatDetailActivity; the caller gets its controller to pause
        // or destroy it later.
        return Robolectric.buildActivity(ChatDetailActivity.class, opened).setup();
    }

    /** The chat's one message shows two face images and the text. */
    private static void assertTwoFacesAndText(ListView chat) {
        // The message text sits in textView2 of the row, and its spans show which faces were drawn
        // as images.
        TextView message = chat.getAdapter().getView(0, null, chat).findViewById(R.id.textView2);
        assertEquals(2, ((Spanned) message.getText()).getSpans(0, message.length(), ImageSpan.class).length);
        assertTrue(message.getText().toString(), message.getText().toString().contains("周末见"));
    }

    /** FansActivity with the usertype MainActivity's drawer passes (1 follows, 2 fans), once loaded. */
    private static FansActivity openFans(int usertype) throws InterruptedException {
        FansActivity screen = Robolectric.buildActivity(FansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("usertype", usertype)).setup().get();
        // The adapter also counts the pull header, so a count above 1 means at least one data row
        // has loaded, for example one header and one follow give 2; otherwise the empty state ends
        // the wait.
        TestServer.idleUntil(() -> screen.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE
                || listOf(screen).getAdapter().getCount() > 1);
        return screen;
    }

    private static ListView listOf(FansActivity screen) {
        // The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
        return ((PullToRefreshListView) screen.findViewById(R.id.users_pull_refresh_list)).getRefreshableView();
    }

    /** The rows the list shows (below the pull header). */
    private static List<View> rows(FansActivity screen) {
        ListView list = listOf(screen);
        List<View> rows = new ArrayList<>();
        // While the empty state is visible any row views are ignored, so callers get an empty
        // list.
        if (screen.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE) {
            return rows;
        }
        // Starts after the header views, so only data rows are collected.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** A push message as the push SDK hands it to the app's receiver. */
    private static void push(String message) {
        // Sent as the push SDK's message-received broadcast, limited to the app's own package so
        // only its receiver gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Draining the main looper lets the receiver store the notice before the caller opens the
        // notice list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text by id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first, returning the first view in child order whose text matches exactly, or
     * null if none does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
