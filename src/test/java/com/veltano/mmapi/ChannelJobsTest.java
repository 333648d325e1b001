/*
 * End-to-end tests of the channel SDK's pages as the player meets them. They cover account,
 * phone-code and saved logins, password reset by phone or through customer service, binding and
 * changing a phone, password change, the real-name check and unpaid orders. They also cover the
 * float ball's message list and its paging, recommended-game downloads that wait for Wi-Fi, the
 * init retry and screen scaling. Helpers count successful logins in the Unity capture and drive
 * the SMS code flow, taking each code from the server the tests run.
 */
package com.veltano.mmapi;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.snake.AppTestBase;
import com.lanravex.snake.MainGameActivity;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.download.DownloadHelper;
import com.veltano.mmapi.model.GameInfo;
import com.veltano.mmapi.model.GamePage;
import com.veltano.mmapi.model.NewsPage;
import com.veltano.mmapi.publicapi.MMApiCallBack;
import com.veltano.mmapi.publicapi.MMApiResult;
import com.veltano.mmapi.ui.PageDialog;
import com.veltano.mmapi.ui.UiManager;
import com.veltano.mmapi.ui.custom.MMDownloadProgressButton;
import com.veltano.mmapi.ui.page.MessageListPage;
import com.veltano.mmapi.util.ScreenScaler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ChannelJobsTest extends AppTestBase {

    private String text(String id) {
        return ((TextView) h.find(id)).getText().toString();
    }

    private int logins() {
        // Counts successes as the number of pieces minus one; the -1 limit keeps a trailing empty
        // piece, so a match at the very end still counts. For example, two matches give three
        // pieces, and so 2.
        return unity().split("HandleLogin \\{\"success\":\"true\"", -1).length - 1;
    }

    /** Sends the SMS code from the page's n-th send button and types it into the code box. */
    private void sendAndTypeCode(String phoneBox, String phone, int button, String codeBox) {
        h.type(phoneBox, phone);
        h.tap(h.find("bt_right_button", button));
        // The code is looked up on the server for this phone, so the send tap above must come
        // first.
        h.type(codeBox, h.server.smsCodeFor(phone));
    }

    private void bindPhone(String phone) {
        UnionUser.getInstance().bindPhone();
        h.idle();
        sendAndTypeCode("ib_phone", phone, 0, "ib_code");
        final boolean[] told = {false};
        // The callback is set before confirming, and the one-element array lets the anonymous
        // class record that it ran.
        MMSDK.setBindPhoneCallBack(new com.veltano.mmapi.interfaces.BindPhoneCallBack() {
            public void onBindPhoneSuccess() {
                told[0] = true;
            }
        });
        h.tap("bt_confirm");
        assertEquals("绑定成功", h.newToast());
        // One confirm must produce both the toast and the bind callback.
        assertTrue(told[0]);
    }

    /** The user centre's page calls the app with that type. */
    private void userCentre(int type) throws Exception {
        MainGameActivity.showAccountCenter();
        h.idle();
        // Tests pass 5, 6, 12, 13 and 17, and each opens the page that its test then drives.
        h.js(type, "{}");
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenSignsIn() {
        startAndRegister("bob", "secret1");
        // a login without the page: the game hears of the refusal
        MMSDK.login("bob", "wrong11");
        h.idle();
        assertUnity("HandleLogin", "{\"success\":\"false\"}");
        MainGameActivity.logout();
        h.idle();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        // one backspace clears the saved login's placeholder, and only what is typed then is sent
        EditText pass = (EditText) h.find("ib_pass").findViewById(com.lanravex.snake.R.id.et_import);
        pass.getText().delete(pass.length() - 1, pass.length());
        pass.append("wrong11");
        h.tap("bt_login");
        assertEquals("密码错误", h.newToast());
        h.type("ib_pass", "secret1");
        h.tap("bt_login");
        // The two successes are the registration and this sign-in; the refused attempts add none.
        assertEquals(2, logins());
    }

    @Test
    public void phoneCodeLoginSignsIn() {
        h.startGame();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        h.tap("ll_phone_login");
        sendAndTypeCode("ib_phone", "13900000001", 0, "ib_code");
        h.tap("bt_login");
        assertEquals(1, logins());
    }

    @Test
    public void theSavedLoginIsCheckedAtTheNextStart() throws Exception {
        startAndRegister("carol", "secret1");
        // After a restart, ACCOUNT_LOGIN checks the saved login and gives a second success without
        // typing.
        h.restart();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        assertEquals(2, logins());
    }

    @Test
    public void aForgottenPasswordIsResetByPhone() {
        startAndRegister("dave", "secret1");
        bindPhone("13900000002");
        MainGameActivity.logout();
        h.idle();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        h.tap("tv_right_text");
        h.type("ib_userName", "dave");
        h.tap("bt_next");
        // The hint shows the bound phone with its middle four digits masked.
        assertEquals("您当前绑定的手机号为:139****0002", text("tv_hint"));
        h.tap(h.find("bt_right_button", 0));
        h.type("ibv_code", h.server.smsCodeFor("13900000002"));
        h.type("ibv_new_pass", "newpass1");
        h.tap("bt_next");
        assertEquals("修改成功！！进入游戏", h.newToast());
        // Resetting the password also signs the player in, so the count reaches two.
        assertEquals(2, logins());
    }

    @Test
    public void withoutAPhoneCustomerServiceHelpsFindThePassword() throws Exception {
        startAndRegister("erin", "secret1");
        MainGameActivity.logout();
        h.idle();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        h.tap("tv_right_text");
        h.type("ib_userName", "erin");
        h.tap("bt_next");
        // Waits 4.5 seconds of real time after an account with no phone asks for help, before
        // checking the clipboard for the customer-service number.
        Thread.sleep(4500);
        h.idle();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800800800", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theBoundPhoneIsChanged() throws Exception {
        startAndRegister("frank", "secret1");
        bindPhone("13900000003");
        userCentre(12);
        // The change first verifies the old phone, so the confirm button reads as a next step;
        // once that passes, the title switches to binding the new phone.
        assertEquals("下一步", text("bt_confirm"));
        sendAndTypeCode("ib_phone", "13900000003", 0, "ib_code");
        h.tap("bt_confirm");
        assertEquals("绑定新手机", text("tv_title"));
        sendAndTypeCode("ib_phone", "13900000004", 0, "ib_code");
        h.tap("bt_confirm");
        assertEquals("修改成功", h.newToast());
    }

    @Test
    public void thePasswordIsChangedFromTheUserCentre() throws Exception {
        startAndRegister("gina", "secret1");
        userCentre(5);
        h.type("ib_new_password", "newpass1");
        h.type("ib_new_2_password", "newpass2");
        h.tap("bt_confirm");
        // A second entry that does not match is refused with a toast; after correcting it, the
        // change succeeds.
        assertEquals("两次输入的密码不一样", h.newToast());
        h.type("ib_new_2_password", "newpass1");
        h.tap("bt_confirm");
        assertEquals("修改密码成功", h.newToast());
    }

    @Test
    public void realNameAuthShowsTheMaskedName() throws Exception {
        startAndRegister("hank", "secret1");
        userCentre(17);
        h.type("ib_name", "张三");
        h.type("ib_cardID", "11010519491231002X");
        h.tap("bt_confirm");
        // Only the first two characters are checked: the name's first character followed by a
        // mask.
        assertEquals("张*", text("tv_autonym_info").substring(0, 2));
    }

    @Test
    public void unpaidOrdersListAndCopyTheOrderNumber() throws Exception {
        startAndRegister("ivy", "secret1");
        MainGameActivity.pay(1, 60, "ext", 6.0f, "p1", "Gem", "60 gems", "r1", 3, "Rex", "s1", "S1", "0", "g-1");
        h.idle();
        h.tap(h.find("tv_text", 0));
        h.back();
        h.tap("im_left");
        userCentre(13);
        // The unpaid order left by the pay flow above must be listed with an order number ending
        // in MM1.
        assertTrue(text("tv_order_number").endsWith("MM1"));
        h.tap("tv_copy");
        assertEquals("复制订单号成功", h.newToast());
    }

    @Test
    public void theFloatBallMenuOpensTheMessages() throws Exception {
        startAndRegister("jack", "secret1");
        h.tap("pj_float_view_icon_imageView");
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        h.tap("消息");
        assertEquals("系统消息", text("tv_title"));
        assertEquals("系统消息 1", ((TextView) h.find("tv_title", 1)).getText().toString());
        // a refresh that finds no messages, then one that finds some: they show again
        Field dialogs = UiManager.class.getDeclaredField("dialogs");
        dialogs.setAccessible(true);
        List<?> shown = (List<?>) dialogs.get(UiManager.getInstance());
        MessageListPage page = (MessageListPage) ((PageDialog) shown.get(shown.size() - 1)).getPage();
        // An empty page, then one with a single item: the list must show that item again, checked
        // through the second title.
        page.onMessagesLoaded(newsPage("[]"));
        page.onMessagesLoaded(newsPage("[{\"url\":\"" + standin.StandInServer.BASE + "/web/news/1\",\"title\":\"刷新消息\",\"isNew\":0,\"createDate\":\"2026-12-01\"}]"));
        h.idle();
        assertEquals("刷新消息", ((TextView) h.find("tv_title", 1)).getText().toString());
        android.widget.ListView list = (android.widget.ListView) h.find("lv_list");
        // The footer loads the next page; three more items fit 13 items at 10 per page.
        int firstPage = list.getAdapter().getCount();
        Field footer = com.veltano.mmapi.ui.custom.MMXListView.class.getDeclaredField("footer");
        footer.setAccessible(true);
        ((View) footer.get(list)).performClick();
        // a second tap while the page loads asks for no other page
        ((View) footer.get(list)).performClick();
        h.idle();
        assertEquals(firstPage + 3, list.getAdapter().getCount());
        Field pageIndex = MessageListPage.class.getDeclaredField("pageIndex");
        pageIndex.setAccessible(true);
        // pageIndex 2 shows the double tap asked for only one more page.
        assertEquals(2, pageIndex.get(page));
        // Tapping the first message must load its URL in the content web view.
        h.tap(h.find("tv_title", 1));
        assertEquals(standin.StandInServer.BASE + "/web/news/1", Shadows.shadowOf((WebView) h.find("web_content")).getLastLoadedUrl());
    }

    private static NewsPage newsPage(String items) throws Exception {
        NewsPage news = new NewsPage();
        news.parseJson(new JSONObject("{\"totalItems\":13,\"currentPage\":1,\"itemsPrePage\":10,\"totalPages\":2,\"items\":" + items + "}"));
        return news;
    }

    @Test
    public void recommendedGamesDownloadOverWifiAndThePageFollowsThem() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        h.startGame();
        // with no games listed, the page shows without one on top
        GamePage none = new GamePage();
        none.parseJson(new JSONObject("{\"items\":[]}"));
        // An empty game page placed in the session before showGameREC checks that the page opens
        // with no top game.
        SessionManager.getInstance().setGamePage(none);
        MMSDK.showGameREC();
        h.idle();
        h.find("hlv_game_list");
        h.back();
        h.idleFor(61);
        h.idle();
        MainGameActivity.login("QUICK_LOGIN");
        h.idle();
        // off Wi-Fi the first two games' downloads pause, and the page shows both paused
        List<GameInfo> games = SessionManager.getInstance().getGamePage().getGames();
        MMSDK.showGameREC();
        h.idle();
        MMDownloadProgressButton top = (MMDownloadProgressButton) h.find("dpb_game_download");
        // State 2 is the paused state here, for the top game and the first listed one.
        assertEquals(2, top.getState());
        assertEquals(2, ((MMDownloadProgressButton) h.find("dpb_download", 0)).getState());
        assertFalse(DownloadHelper.isDownloaded(games.get(0)));
        // the player resumes the top game and opens the page anew; once Wi-Fi is back both
        // downloads finish, and the top game's installer opens once
        h.tap(top);
        h.back();
        MMSDK.showGameREC();
        h.idle();
        // The intent count is taken before Wi-Fi returns, so exactly one new intent, the top
        // game's installer, can be asserted.
        int started = h.outside.size();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one and broadcasts the change, which must
        // resume both paused downloads.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.idle();
        assertTrue(DownloadHelper.isDownloaded(games.get(0)));
        assertTrue(DownloadHelper.isDownloaded(games.get(1)));
        assertEquals(started + 1, h.outside.size());
    }

    @Test
    public void initTakesTheApplicationContext() {
        final MMApiResult[] done = new MMApiResult[1];
        // Init with the application context instead of an activity must still call back with the
        // init type.
        MMAPI.getmInstance().init(RuntimeEnvironment.getApplication(), UnionSDK.getInstance().getSDKParams().getString("Maimai_AppId"),
                UnionSDK.getInstance().getSDKParams().getString("Maimai_AppKey"), true, new MMApiCallBack() {
                    @Override
                    public void operateFinished(MMApiResult result) {
                        done[0] = result;
                    }
                });
        h.idle();
        assertEquals(MMApiResult.SDK_API_TYPE_INIT, done[0].getApiType());
    }

    @Test
    public void scalingKeepsMatchParentAndWrapContent() {
        h.startGame();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT and WRAP_CONTENT are the negative markers -1 and -2, and scaling must leave
        // them unchanged.
        ScreenScaler.scaleViewSize(view);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
    }

    @Test
    public void aRecommendedGameDownloadsAndInstalls() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        h.startGame();
        h.idleFor(61);
        h.idle();
        MMSDK.showGameREC();
        h.idle();
        MMDownloadProgressButton button = (MMDownloadProgressButton) h.find("dpb_game_download");
        h.tap(button);
        h.idle();
        // State 3 follows the finished download, and the newest intent must be the APK installer.
        assertEquals(3, button.getState());
        Intent install = h.outside.get(h.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a listed game's button, touched as a phone does: the strip hands the tap on, and one download installs once
        View strip = h.find("hlv_game_list");
        MMDownloadProgressButton listed = (MMDownloadProgressButton) h.find("dpb_download", 1);
        int[] at = new int[2];
        int[] stripAt = new int[2];
        listed.getLocationInWindow(at);
        strip.getLocationInWindow(stripAt);
        // The tap point is the button's centre in the strip's coordinates: the button's window
        // position minus the strip's, plus half the button's size.
        float x = at[0] - stripAt[0] + listed.getWidth() / 2f;
        float y = at[1] - stripAt[1] + listed.getHeight() / 2f;
        int started = h.outside.size();
        // A down at time 0 and an up at 50 ms form a tap that the strip must pass on to the
        // button.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        strip.requestLayout(); // laid out again while it downloads, the strip keeps its views
        h.idle();
        // The same button object after the new layout shows the strip kept its views, and one more
        // intent shows a single install.
        assertSame(listed, h.find("dpb_download", 1));
        assertEquals(3, listed.getState());
        assertEquals(started + 1, h.outside.size());
    }

    @Test
    public void customerServiceDialsTheHotline() throws Exception {
        startAndRegister("kim", "secret1");
        userCentre(6);
        assertEquals("客服工作时间 9:00-18:00", text("tv_hint"));
        h.tap(h.find("bt_right_button", 1));
        // The second right button on the customer-service page must start an intent whose data is
        // the tel: URI of the hotline.
        assertEquals("tel:4008008000", h.outside.get(h.outside.size() - 1).getData().toString());
    }

    @Test
    public void aFailedInitOffersARetry() throws Exception {
        // Points the cached base URL at a refused port so init fails and the retry hint shows.
        // Restoring the address before tapping bt_1 lets the retry succeed, and the login page
        // then offers registration.
        Field key = com.veltano.mmapi.action.net.ApiClient.class.getDeclaredField("cachedBaseUrl");
        key.setAccessible(true);
        key.set(null, "http://127.0.0.1:1");
        h.startGame();
        assertEquals("网络状态异常请稍后再试!", text("tv_hint"));
        key.set(null, standin.StandInServer.BASE);
        h.tap("bt_1");
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        h.find("ll_register");
    }
}
