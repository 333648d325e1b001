/*
 * Exercises the union SDK through the game's static calls against the server the tests start.
 * Paying after sign-in creates a union order and a channel order whose outcome reaches Unity. Each
 * login type leads to quick, account, QQ or WeChat sign-in. Init, preferences, crash logging, data
 * collection, phone binding and game recommendations are also run end to end.
 */
package com.lanravex.mmcy.union.sdk;

import android.os.Looper;

import com.lanravex.mmcy.union.sdk.entity.UserParams;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.snake.AppTestBase;
import com.lanravex.snake.MainGameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import standin.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UnionJobsTest extends AppTestBase {

    /**
     * Fixed arguments for one 60-gem purchase at 6.0 with game order g-1; the tests find that
     * order by that number.
     */
    private static void pay() {
        MainGameActivity.pay(1, 60, "ext", 6.0f, "p1", "Gem", "60 gems", "r1", 3, "Rex", "s1", "S1", "0", "g-1");
    }

    @Test
    public void payMakesTheUnionOrderAndAnUnpaidOrderReportsFailure() throws Exception {
        startAndRegister("payer1", "secret1");
        pay();
        h.idle();
        List<JSONObject> unionOrders = h.server.unionOrders();
        // Exactly one union order must exist, and it carries the game order number given as the
        // last pay argument.
        assertEquals(1, unionOrders.size());
        assertEquals("g-1", unionOrders.get(0).getString("gameOrderNo"));
        h.tap(h.find("tv_text", 0));
        // a secure pay page gets nothing over plain HTTP
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) h.find("web_view")).getSettings().getMixedContentMode());
        // Here payMoney 5.0 plus couponMoney 1.0 make up the 6.0 price, and payStatus stays 0
        // because the server was not set to mark orders paid.
        JSONObject order = h.server.orders().get(0);
        assertEquals("0", order.getString("payStatus"));
        assertEquals("U1", order.getString("billNo"));
        assertEquals("5.0", order.getString("payMoney"));
        assertEquals("1.0", order.getString("couponMoney"));
        h.back();
        // Closing the pay page with the left button ends the payment, and for this unpaid order
        // Unity must get success false.
        h.tap("im_left");
        assertUnity("HandlePay", "{\"success\":\"false\"}");
    }

    @Test
    public void aPaidOrderReportsSuccess() throws Exception {
        startAndRegister("payer2", "secret1");
        // With the server now marking orders paid, the same flow must give payStatus 1 and success
        // true.
        h.server.setPaid(true);
        pay();
        h.idle();
        h.tap(h.find("tv_text", 1));
        assertEquals("1", h.server.orders().get(0).getString("payStatus"));
        assertUnity("HandlePay", "{\"success\":\"true\"}");
        // a price that is a little less than 2.01 as a float is charged 2.01, not 2.00
        MainGameActivity.pay(1, 20, "ext", 2.01f, "p2", "Gem", "20 gems", "r1", 3, "Rex", "s1", "S1", "0", "g-2");
        h.idle();
        h.tap(h.find("tv_text", 1));
        JSONObject second = null;
        // The second order is picked by its bill number U2, not by its position in the list.
        for (JSONObject order : h.server.orders()) {
            if (order.getString("billNo").equals("U2")) second = order;
        }
        // As a float, 2.01f is about 2.0099999; the expected 2.01 shows the amount is rounded to
        // cents, not truncated.
        assertEquals("2.01", second.getString("payMoney"));
    }

    @Test
    public void payBeforeLoginMakesNoOrder() {
        h.startGame();
        pay();
        h.idle();
        // With no player signed in, pay must not reach the server at all.
        assertTrue(h.server.unionOrders().isEmpty());
    }

    @Test
    public void quickLoginSignsInAGuest() {
        h.startGame();
        MainGameActivity.login("QUICK_LOGIN");
        h.idle();
        // The expected text has no closing brace, so any fields after userId 101 still match.
        assertUnity("HandleLogin", "{\"success\":\"true\",\"sdk\":\"android\",\"userId\":\"101\"");
    }

    @Test
    public void anUnknownLoginTypeOpensTheLoginPage() {
        h.startGame();
        MainGameActivity.login("SOMETHING");
        h.idle();
        // The unknown type falls back to the account login page, and a name that was never
        // registered must be refused with a toast.
        h.type("ib_userName", "nobody");
        h.type("ib_pass", "secret1");
        h.tap("bt_login");
        assertEquals("用户不存在", h.newToast());
    }

    @Test
    public void switchLoginAndLogoutTellUnity() {
        startAndRegister("switcher", "secret1");
        MainGameActivity.switchLogin();
        h.idle();
        assertUnity("HandleLogout", "");
        assertTrue(MainGameActivity.logout());
    }

    @Test
    public void qqLoginGoesThroughTheQqSdk() {
        // Marking the QQ package as installed sends login down the QQ path, and Unity's login
        // message must carry a nickname starting with QQ.
        Harness.installApp("com.tencent.mobileqq");
        h.startGame();
        MainGameActivity.login("QQ_LOGIN");
        h.idle();
        assertUnity("HandleLogin", "{\"success\":\"true\"");
        assertTrue(unity().contains("\"nickname\":\"QQ"));
    }

    @Test
    public void weChatLoginAsksWeChat() {
        Harness.installApp("com.tencent.mm");
        h.startGame();
        MainGameActivity.login("WEIXIN_LOGIN");
        h.idle();
        // The session must already hold the configured WeChat app id before any answer comes back.
        assertEquals("wx0000000000000000", com.veltano.mmapi.action.SessionManager.getInstance().getWxAppId());
        // WeChat answers in WXEntryActivity with the code the player agreed to.
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        // errCode 0 with a code stands for the player's consent, so the entry activity must report
        // success to Unity and finish.
        android.app.Activity entry = h.weChatAnswers(resp);
        assertUnity("HandleLogin", "{\"success\":\"true\"");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutTheUnionServerAddressInitFails() throws Exception {
        // Rebuilds developInfo by reflection from only the six copied keys, which leave out the
        // union server address, so init must report failure.
        java.lang.reflect.Field f = UnionSDK.class.getDeclaredField("developInfo");
        f.setAccessible(true);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        for (String key : new String[]{"Union_Channel", "Union_APPID", "Union_APPKEY", "Union_SDK_ID", "Maimai_AppId", "Maimai_AppKey"}) {
            params.put(key, UnionSDK.getInstance().getSDKParams().getString(key));
        }
        f.set(UnionSDK.getInstance(), new com.lanravex.mmcy.union.sdk.utils.SDKParams(params));
        h.startGame();
        assertUnity("HandleInit", "{\"success\":\"false\"}");
    }

    @Test
    public void withoutThePhonePermissionInitStillSucceeds() {
        // Denying the phone-state permission must not make init fail.
        Shadows.shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        h.startGame();
        assertUnity("HandleInit", "{\"success\":\"true\"}");
    }

    @Test
    public void clearingThePreferencesForgetsTheSavedLogin() {
        h.startGame();
        new com.lanravex.mmcy.union.sdk.utils.SharePreferenceUtils().save("uid", "u1");
        // After clear, a key that was saved reads back as an empty string rather than null.
        new com.lanravex.mmcy.union.sdk.utils.SharePreferenceUtils().clear();
        assertEquals("", new com.lanravex.mmcy.union.sdk.utils.SharePreferenceUtils().getString("uid"));
    }

    @Test
    public void aCrashReachesTheErrorLog() throws Exception {
        h.startGame();
        // Calling the default handler directly acts like an uncaught crash; the newest error log
        // must have logType 2 and contain the message.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        h.idle();
        List<JSONObject> logs = h.server.errorLogs();
        assertEquals("2", logs.get(logs.size() - 1).getString("logType"));
        assertTrue(logs.get(logs.size() - 1).getString("content").contains("boom"));
    }

    @Test
    public void collectBindPhoneAndRecommendRunThrough() throws Exception {
        startAndRegister("collector", "secret1");
        UnionUser.getInstance().collect(new UserParams("Rex", "Street 1", "13800000000"));
        h.idle();
        // The collected record keeps the address, the second UserParams argument.
        assertEquals("Street 1", h.server.collected().get(0).get("address"));
        UnionUser.getInstance().bindPhone();
        h.idle();
        assertEquals("绑定手机", ((android.widget.TextView) h.find("tv_title")).getText().toString());
        h.back();
        h.idleFor(61);
        h.idle();
        // recommendApp must bring up the page with the game list strip, and finding hlv_game_list
        // is the only check.
        UnionUser.getInstance().recommendApp();
        h.idle();
        h.find("hlv_game_list");
    }
}
