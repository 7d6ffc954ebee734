/*
 * Drives the plug-in's user and pay classes against the base class's mock server and asserts on
 * three things: the result strings the _65SDK singleton collects, the toasts shown, and the forms
 * the server recorded. The singleton, KyzhLib's data and the billing flag outlive a test, so
 * startHost resets them before each one. Each test builds YiRunUser and waits for "init 1 init
 * success" before acting, and loggedIn adds a typed login. The replies map is keyed by path
 * ending, so a test changes a reply just before the call it wants to steer.
 */
package com._65.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.core.net.ApiConfig;

import billing.BillingService;

import com._65.sdk.utils.SharedPreferencesHelper;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.utils.RequestUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import testing.Player;
import testing.ServerTestBase;

public class PluginJobsTest extends ServerTestBase {
    private static final String LOGIN_CHECK = "/65/login_check.php";
    private static final String LOGIN_OK = "{\"code\":1,\"data\":{\"uid\":\"7\",\"token\":\"tk\"}}";

    /**
     * This is the singleton's own list, shared by every test, which is why startHost clears it
     * first.
     */
    private final List<String> results = _65SDK.getInstance().results;
    private Activity activity;

    @Before
    public void startHost() throws Exception {
        results.clear();
        KyzhLib.cleanData();
        BillingService.setPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loginUrl and activeUrl params point at this test's server, so the login check lands
        // on the LOGIN_CHECK reply below.
        _65SDK.getInstance().init(activity, new SDKParams().put("AppID", "9").put("LoginKey", "key").put("PayKey", "pk")
                .put("activeUrl", server.url("/game/active.php").toString()).put("ctype", "kyzh").put("gid", "g1")
                .put("cver", "v1").put("loginUrl", server.url(LOGIN_CHECK).toString()));
        // These are default replies that make init, login and the float info succeed; tests
        // overwrite single entries to take other branches.
        replies.put(ApiConfig.memberPath, "{\"code\":1,\"data\":\"m1\"}");
        replies.put(ApiConfig.passwordLoginPath, LOGIN_OK);
        // Code "0" makes AsynTaskDelegateBase store uid and channel_uid and report login 4.
        replies.put(LOGIN_CHECK, "{\"code\":\"0\",\"uid\":\"g1_7\",\"channel_uid\":\"7\"}");
        // The float info data is sent encrypted with RequestUtils.aesEcb, and its user_name "ann"
        // is the text floatingViews counts.
        replies.put(ApiConfig.floatInfoPath, "{\"code\":1,\"data\":\"" + RequestUtils.aesEcb("{\"user_name\":\"ann\"}") + "\"}");
    }

    /**
     * Constructing YiRunUser starts init on its own, and the wait returns only once init has
     * reported success.
     */
    private YiRunUser start() throws Exception {
        YiRunUser user = new YiRunUser(activity);
        Player.await(() -> results.contains("init 1 init success"));
        return user;
    }

    private YiRunUser loggedIn() throws Exception {
        YiRunUser user = start();
        user.login();
        Player.typeLogin("ann", "pw");
        // This waits for any login result, whether success or failure.
        Player.await(() -> results.stream().anyMatch(r -> r.startsWith("login ")));
        return user;
    }

    private int floatingViews() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // The cast assumes every child of the content view is a TextView; any other child
            // would throw ClassCastException.
            views += "ann".equals(((TextView) content.getChildAt(i)).getText().toString()) ? 1 : 0;
        }
        return views;
    }

    @Test
    public void init() throws Exception {
        YiRunUser user = start();
        assertTrue(user.isSupportMethod("logout"));
        assertFalse(user.isSupportMethod("pay"));

        // A member reply with code 0 makes the next init report code 2 instead of 1.
        replies.put(ApiConfig.memberPath, "{\"code\":0,\"message\":\"no such game\"}");
        new YiRunUser(activity);
        Player.await(() -> results.contains("init 2 init failed"));
    }

    @Test
    public void loginAfterARefusedLogin() throws Exception {
        YiRunUser user = start();
        replies.put(ApiConfig.passwordLoginPath, "{\"code\":0,\"message\":\"密码错误\"}");
        user.login();
        Player.typeLogin("ann", "bad");
        // The toast shows the server's own message for the refused login.
        Player.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The password travels inside the encrypted "value" field, which value() decrypts.
        assertEquals("bad", value(ApiConfig.passwordLoginPath).getString("passwd"));

        replies.put(ApiConfig.passwordLoginPath, LOGIN_OK);
        user.login();
        Player.typeLogin("ann", "pw");
        // The uid "g1_7" comes from the LOGIN_CHECK reply, and code 4 is the success code.
        Player.await(() -> results.stream().anyMatch(r -> r.startsWith("login 4") && r.contains("g1_7")));
        // The login check's "extension" field is the login JSON, carrying the token "tk" from
        // LOGIN_OK.
        assertEquals("tk", new JSONObject(form(LOGIN_CHECK).get("extension")).getString("token"));
        assertEquals("7", SharedPreferencesHelper.getInstance().getUserChannelId(activity));
    }

    @Test
    public void floatingViewShownOnceAfterLogin() throws Exception {
        loggedIn();
        Player.await(() -> floatingViews() == 1);
        assertEquals("tk", form(ApiConfig.floatInfoPath).get("token"));

        _65SDK.getInstance().onResume(activity);
        // onResume fetches the float info a second time, which shows up as a second "floatInfo: "
        // NET log.
        Player.await(() -> ShadowLog.getLogsForTag("NET").stream().filter(log -> log.msg.startsWith("floatInfo: ")).count() == 2);
        // The second fetch must not add another view, so exactly one view still shows "ann".
        assertEquals(1, floatingViews());
    }

    @Test
    public void submitExtraDataPushesTheRole() throws Exception {
        YiRunUser user = loggedIn();
        replies.put(ApiConfig.pushRolePath, "{\"code\":1,\"message\":\"ok\"}");
        UserExtraData role = new UserExtraData();
        role.serverIDStr = "12";
        role.roleID = "r1";
        role.roleName = "Hero";
        role.roleLevel = "10";
        user.submitExtraData(role);
        // The expected serverid follows the values set on role: serverIDStr "12" gives "12".
        Player.await(() -> count(ApiConfig.pushRolePath) == 1);
        assertEquals("12", value(ApiConfig.pushRolePath).getString("serverid"));
        assertEquals("Hero", value(ApiConfig.pushRolePath).getString("role_name"));

        role.serverIDStr = "s1";
        role.roleName = "Mage";
        user.submitExtraData(role);
        Player.await(() -> count(ApiConfig.pushRolePath) == 2);
        // Non-numeric "s1" with serverID left at 0 is expected to give "0".
        assertEquals("0", value(ApiConfig.pushRolePath).getString("serverid"));
        assertEquals("Mage", value(ApiConfig.pushRolePath).getString("role_name"));

        role.serverID = 7;
        user.submitExtraData(role);
        Player.await(() -> count(ApiConfig.pushRolePath) == 3);
        // With serverIDStr still "s1", serverID 7 is expected to give "7".
        assertEquals("7", value(ApiConfig.pushRolePath).getString("serverid"));
    }

    private PayParams order() {
        PayParams order = new PayParams();
        order.orderID = "o1";
        order.price = 6;
        order.productName = "钻石";
        order.serverId = "12";
        return order;
    }

    @Test
    public void payRefusals() throws Exception {
        start();
        // Keys match path endings, so "/check_pay.php" answers "/game/check_pay.php"; code "1"
        // here means paying is refused.
        replies.put("/check_pay.php", "{\"code\":\"1\"}");
        new YiRunPay(activity).pay(order());
        Player.await(() -> "当前已经禁止支付,请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("o1", form("/game/check_pay.php").get("orderId"));
        // Nothing was posted to create_order, so form() returns null.
        assertNull(form("/create_order.php"));

        replies.put("/check_pay.php", "{\"code\":\"0\"}");
        replies.put("/create_order.php", "{\"code\":\"1\"}");
        new YiRunPay(activity).pay(order());
        Player.await(() -> "创建订单失败,请重新下单".equals(ShadowToast.getTextOfLatestToast()));
        // The asserted path holds the ctype and cver values passed to init.
        assertEquals("o1", form("/game/api/kyzh/v1/create_order.php").get("orderId"));
        // Neither refusal may report a pay result.
        assertTrue(results.stream().noneMatch(r -> r.startsWith("pay")));
    }

    @Test
    public void payUnpaidThenPaid() throws Exception {
        start();
        replies.put("/check_pay.php", "{\"code\":\"0\"}");
        replies.put("/create_order.php", "{\"code\":\"0\"}");
        new YiRunPay(activity).pay(order());
        // BillingService answers unpaid by default, which should give pay code 11.
        Player.await(() -> results.contains("pay 11 支付失败"));

        BillingService.setPaid(true);
        new YiRunPay(activity).pay(order());
        // With setPaid(true) the same order should give pay code 10.
        Player.await(() -> results.contains("pay 10 支付成功"));
    }

    @Test
    public void logout() throws Exception {
        loggedIn().logout();
        // One logout is expected to report both the logout result and the switch result.
        Player.await(() -> results.contains("logout 8 logout success") && results.contains("switch 35 logout success"));
    }

    @Test
    public void switchLoginOnAReplyWithCode100() throws Exception {
        YiRunUser user = start();
        user.switchLogin();
        // This reply is set after switchLogin and before onResume, so the float info fetch on
        // resume gets code 100.
        replies.put(ApiConfig.floatInfoPath, "{\"code\":100,\"message\":\"expired\"}");
        _65SDK.getInstance().onResume(activity);
        Player.await(() -> results.contains("logout 8 logout success") && results.contains("switch 35 logout success"));
        assertTrue(ShadowLog.getLogsForTag("YiRunSDK").stream().anyMatch(log -> log.msg.startsWith("switchLogin success")));
    }

    @Test
    public void exitFinishesTheActivity() throws Exception {
        start().exit();
        assertTrue(activity.isFinishing());
        // Robolectric's ShadowProcess records that the process was killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
