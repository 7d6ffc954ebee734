/*
 * Tests the request layer end to end against the fake server from ServerTestBase. Each test first
 * puts a canned reply per path into replies, then makes the calls, waits on a Got holder for each
 * callback, and checks both the parsed reply and what the client sent. form(path) gives the posted
 * form fields, and value(path) gives the JSON object from the request's value data, which is where
 * most signs are checked. The @Before method sets appId 9, memberId m1, signKey key and token t1,
 * so each expected sign can be worked out by hand.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.account.net.AccountApi;
import app.net.account.AccountRequests;
import app.net.pay.PayRequests;
import app.notice.NoticeApi;
import app.sdk.core.config.AppConfig;
import app.sdk.core.net.ApiConfig;

import com.google.gson.Gson;
import com.kyzh.sdk2.beans.LoginBean;
import com.kyzh.sdk2.beans.NoticeBean;
import com.kyzh.sdk2.beans.NoticeInfoBean;
import com.kyzh.sdk2.beans.PayConfigBean;
import com.kyzh.sdk2.beans.PayRecordBean;
import com.kyzh.sdk2.beans.PayUserInfoBean;
import com.kyzh.sdk2.beans.SmallBean;
import com.kyzh.sdk2.beans.UserBallBean;
import com.kyzh.sdk2.beans.VerifyInfoBean;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.NoticeListener;
import com.kyzh.sdk2.utils.RequestUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import testing.Player;
import testing.ServerTestBase;

public class NetworkLayerTest extends ServerTestBase {
    /**
     * A successful login reply with uid 7 and token t2. Because t2 differs from the signed-in t1,
     * the tests can tell the reply's token apart from the stored one.
     */
    private static final String LOGIN = "{\"code\":1,\"message\":\"ok\",\"data\":{\"uid\":\"7\",\"token\":\"t2\"}}";
    /**
     * Generic success reply with message done and data d1. Depending on the call, a String
     * callback gets one or the other, as the asserts show.
     */
    private static final String OK = "{\"code\":1,\"message\":\"done\",\"data\":\"d1\"}";
    /**
     * Second signing secret, used instead of signKey by the time-stamped signs for password change
     * and SMS.
     */
    private static final String SECRET = "SIGN_SECRET_PLACEHOLDER";

    @Before
    public void signIn() {
        // These fixed values feed every expected sign below.
        AppConfig.appId = "9";
        AppConfig.memberId = "m1";
        AppConfig.signKey = "key";
        AppConfig.token = "t1";
        AppConfig.user = new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t1\"}", LoginBean.Data.class);
        // logoutListener is static, so it is cleared here to keep the expiry listener set in
        // replyCodes out of the other tests.
        KyzhLib.logoutListener = null;
    }

    @Test
    public void loginsAndTokenRefresh() throws Exception {
        // All four login-style paths get the same reply, so every call must yield uid 7 and token
        // t2.
        for (String path : new String[]{ApiConfig.uidLoginPath, ApiConfig.passwordLoginPath,
                ApiConfig.phoneLoginPath, ApiConfig.refreshTokenPath}) {
            replies.put(path, LOGIN);
        }
        Got<LoginBean.Data> byUid = new Got<>(), byPassword = new Got<>(), byPhone = new Got<>(), refreshed = new Got<>();
        AccountRequests.loginWithUid("7", byUid);
        AccountRequests.loginWithPassword("ann", "pw", byPassword);
        AccountRequests.loginWithPhoneCode("138", "1234", "s1", byPhone);
        AccountApi.refreshToken("t1", refreshed);
        for (Got<LoginBean.Data> got : Arrays.asList(byUid, byPassword, byPhone, refreshed)) {
            assertEquals("7", got.await().data.getUid());
            assertEquals("t2", got.data.getToken());
        }

        JSONObject uid = value(ApiConfig.uidLoginPath);
        assertEquals("7", uid.getString("uid"));
        assertEquals("m1", uid.getString("member_id"));
        // The sign is md5 of uid 7, appId 9 and key, that is md5("79key"); member_id is sent but
        // not signed.
        assertEquals(RequestUtils.md5("79key"), uid.getString("sign"));
        JSONObject password = value(ApiConfig.passwordLoginPath);
        assertEquals("ann", password.getString("user_name"));
        assertEquals("pw", password.getString("passwd"));
        // Password sign: user name ann, password pw, appId 9, then key.
        assertEquals(RequestUtils.md5("annpw9key"), password.getString("sign"));
        JSONObject phone = value(ApiConfig.phoneLoginPath);
        assertEquals("1234", phone.getString("code"));
        // The sign's order is phone 138, session s1, code 1234, appId 9, member m1, then key,
        // which differs from the argument order of phone, code and session.
        assertEquals(RequestUtils.md5("138s112349m1key"), phone.getString("sign"));
        // Refresh sends the token it was given, t1, as form field token.
        assertEquals("t1", form(ApiConfig.refreshTokenPath).get("token"));
    }

    @Test
    public void passwordResetAndChange() throws Exception {
        replies.put(ApiConfig.resetPasswordPath, LOGIN);
        replies.put(ApiConfig.changePasswordPath, OK);
        Got<LoginBean.Data> reset = new Got<>();
        Got<String> changed = new Got<>();
        AccountRequests.resetPassword("ann", "new", "again", reset);
        AccountApi.changePassword("138", "1234", "s1", "pw2", changed);
        // Reset answers with a login (token t2), while change answers with the message done.
        assertEquals("t2", reset.await().data.getToken());
        assertEquals("done", changed.await().data);

        JSONObject resetValue = value(ApiConfig.resetPasswordPath);
        assertEquals("ann", resetValue.getString("user_name"));
        assertEquals("new", resetValue.getString("passwd"));
        assertEquals("again", resetValue.getString("repasswd"));
        // Reset sign: ann, new, again, appId 9, member m1, then key.
        assertEquals(RequestUtils.md5("annnewagain9m1key"), resetValue.getString("sign"));
        JSONObject change = value(ApiConfig.changePasswordPath);
        assertEquals("pw2", change.getString("passwd"));
        // This sign uses SECRET instead of signKey and includes the request's own time, which the
        // test reads back from value. Its order is phone 138, password pw2, session s1, code 1234,
        // time, then SECRET.
        assertEquals(RequestUtils.md5("138pw2s11234" + change.getString("time") + SECRET), change.getString("sign"));
        assertEquals("t1", form(ApiConfig.changePasswordPath).get("token"));
    }

    @Test
    public void smsCodeBindAndSignPhone() throws Exception {
        for (String path : new String[]{ApiConfig.sendSmsPath, ApiConfig.bindPhonePath, ApiConfig.signPhonePath}) {
            replies.put(path, OK);
        }
        Got<String> sms = new Got<>(), bound = new Got<>(), signed = new Got<>();
        AccountApi.sendSmsCode("138", "login", sms);
        AccountApi.bindPhone("137", "138", "1234", "s1", bound);
        AccountApi.signPhone("138", "1234", "s1", signed);
        // The SMS call yields data d1, while bind and sign yield the message done.
        assertEquals("d1", sms.await().data);
        assertEquals("done", bound.await().data);
        assertEquals("done", signed.await().data);

        Map<String, String> smsForm = form(ApiConfig.sendSmsPath);
        assertEquals("login", smsForm.get("type"));
        // SMS sign: phone 138, type login, time, then SECRET. Here time and sign are plain form
        // fields.
        assertEquals(RequestUtils.md5("138login" + smsForm.get("time") + SECRET), smsForm.get("sign"));
        JSONObject bind = value(ApiConfig.bindPhonePath);
        // Bind sends the old phone 137 and the new phone 138 under separate keys.
        assertEquals("137", bind.getString("old_phone"));
        assertEquals("138", bind.getString("phone"));
        assertEquals("s1", value(ApiConfig.signPhonePath).getString("sessionid"));
    }

    @Test
    public void realNameGetSetAndEdit() throws Exception {
        // This reply has no message key, and the call still succeeds because code is 1.
        replies.put(ApiConfig.idCardInfoPath, "{\"code\":1,\"data\":{\"name\":\"Ann\",\"idcard\":\"110\"}}");
        replies.put(ApiConfig.setIdCardPath, OK);
        replies.put(ApiConfig.editIdCardPath, OK);
        Got<VerifyInfoBean.Data> info = new Got<>();
        Got<String> set = new Got<>(), edited = new Got<>();
        // The call takes no token argument, yet the asserts below show it posts the stored token
        // t1.
        AccountApi.fetchIdCardInfo(info);
        AccountApi.setIdCard("Ann", "110", set);
        AccountApi.editIdCard("Ann", "110", "pw", edited);
        assertEquals("Ann", info.await().data.getName());
        assertEquals("110", info.data.getIdcard());
        assertEquals("done", set.await().data);
        assertEquals("done", edited.await().data);

        assertEquals("t1", form(ApiConfig.idCardInfoPath).get("token"));
        assertEquals("110", value(ApiConfig.setIdCardPath).getString("idcard"));
        assertEquals("pw", value(ApiConfig.editIdCardPath).getString("passwd"));
    }

    @Test
    public void smallAccountsListAndAdd() throws Exception {
        // count 2 matches the list here, but only the list is asserted.
        replies.put(ApiConfig.smallListPath, "{\"code\":1,\"data\":{\"count\":2,\"list\":[\"a1\",\"a2\"]}}");
        replies.put(ApiConfig.addNumPath, OK);
        Got<SmallBean.Data> list = new Got<>();
        Got<String> added = new Got<>();
        AccountApi.getSmallList(list);
        AccountApi.addNum("a3", added);
        assertEquals(Arrays.asList("a1", "a2"), list.await().data.getList());
        assertEquals("done", added.await().data);
        // The new small account's name travels as user_name.
        assertEquals("a3", value(ApiConfig.addNumPath).getString("user_name"));
    }

    @Test
    public void memberQuery() throws Exception {
        replies.put(ApiConfig.memberPath, OK);
        Got<String> member = new Got<>();
        AccountRequests.queryMember(member);
        assertEquals("d1", member.await().data);
        // The member query posts the stored memberId m1 and yields the data field d1.
        assertEquals("m1", form(ApiConfig.memberPath).get("member_id"));
    }

    @Test
    public void floatInfoArrivesEncrypted() throws Exception {
        // The reply data is built with RequestUtils.aesEcb, so the client must decode it to reach
        // name ann and count 3.
        String ball = RequestUtils.aesEcb("{\"user_name\":\"ann\",\"message_num\":3}");
        replies.put(ApiConfig.floatInfoPath, "{\"code\":1,\"data\":\"" + ball + "\"}");
        Got<UserBallBean> got = new Got<>();
        AccountApi.getFloatInfo("t1", got);
        assertEquals("ann", got.await().data.getUserName());
        assertEquals(3, got.data.getMessageNum());
        assertEquals("t1", form(ApiConfig.floatInfoPath).get("token"));
    }

    @Test
    public void rolePush() throws Exception {
        replies.put(ApiConfig.pushRolePath, OK);
        Got<String> got = new Got<>();
        // The arguments are role name, role id, level, power, server id and server name.
        AccountApi.pushRoleInfo("Hero", "r1", "10", "99", "12", "S12", got);
        assertEquals("done", got.await().data);
        JSONObject role = value(ApiConfig.pushRolePath);
        assertEquals("Hero", role.getString("role_name"));
        assertEquals("12", role.getString("serverid"));
        assertEquals("9", role.getString("appid"));
        // Role sign: uid 7 from AppConfig.user, role id r1, level 10, power 99, then key. appId 9
        // is sent but not part of the sign.
        assertEquals(RequestUtils.md5("7r11099key"), role.getString("sign"));
        assertEquals("t1", form(ApiConfig.pushRolePath).get("token"));
    }

    @Test
    public void notices() throws Exception {
        // fetchNotice posts to the role-info path, with uid 7 as the asserts show, so that path
        // needs a reply for it to succeed.
        replies.put(ApiConfig.roleInfoPath, OK);
        replies.put(ApiConfig.noticeListPath, "{\"code\":1,\"page\":2,\"data\":[{\"id\":\"n1\",\"title\":\"Hi\"}]}");
        replies.put(ApiConfig.noticeInfoPath, "{\"code\":1,\"data\":{\"id\":\"n1\",\"title\":\"Hi\",\"content\":\"Text\"}}");
        AtomicInteger fetched = new AtomicInteger();
        // Counts successes; an error would leave the count at 0, and the wait below would not be
        // met.
        AccountApi.fetchNotice(new NoticeListener() {
            @Override
            public void success() {
                fetched.incrementAndGet();
            }

            @Override
            public void error(String message) {
            }
        });
        Got<NoticeBean> list = new Got<>();
        Got<NoticeInfoBean.Data> info = new Got<>();
        // Page 2 goes as form field p.
        NoticeApi.fetchNotices(2, list);
        NoticeApi.fetchNoticeInfo("n1", info);
        // List entries parse into NoticeInfoBean.Data with a title but no content.
        assertEquals("Hi", list.await().data.getData().get(0).getTitle());
        assertEquals("Text", info.await().data.getContent());
        // fetchNotice reports through a NoticeListener rather than a Got, so the test waits on the
        // counter instead.
        Player.await(() -> fetched.get() == 1);

        assertEquals("7", form(ApiConfig.roleInfoPath).get("uid"));
        assertEquals("2", form(ApiConfig.noticeListPath).get("p"));
        assertEquals("n1", form(ApiConfig.noticeInfoPath).get("id"));
    }

    @Test
    public void payRecordsConfigRechargeAndUserInfo() throws Exception {
        replies.put(ApiConfig.payRecordPath, "{\"code\":1,\"page\":1,\"data\":[{\"order_id\":\"o1\",\"money\":\"6\"}]}");
        replies.put(ApiConfig.payConfigPath, "{\"code\":1,\"data\":{\"pay_type\":[\"alipay\"],\"ratio\":10}}");
        replies.put(ApiConfig.rechargePath, OK);
        replies.put(ApiConfig.payUserInfoPath, "{\"code\":1,\"data\":{\"user_name\":\"ann\",\"balance\":\"8\"}}");
        Got<PayRecordBean> records = new Got<>();
        Got<PayConfigBean.Data> config = new Got<>();
        Got<String> order = new Got<>();
        Got<PayUserInfoBean.Data> user = new Got<>();
        // The four pay calls run side by side, and each Got is awaited on its own, so the order
        // they finish in does not matter.
        PayRequests.queryPayRecords(1, records);
        PayRequests.queryPayConfig(config);
        PayRequests.createRechargeOrder("6", "alipay", order);
        PayRequests.queryPayUserInfo(user);
        assertEquals("o1", records.await().data.getData().get(0).getOrderId());
        // The ratio of 10 is read straight from the reply.
        assertEquals(10, config.await().data.getRatio());
        assertEquals("d1", order.await().data);
        assertEquals("8", user.await().data.getBalance());

        assertEquals("1", form(ApiConfig.payRecordPath).get("p"));
        for (String path : new String[]{ApiConfig.payConfigPath, ApiConfig.rechargePath, ApiConfig.payUserInfoPath}) {
            // Config, recharge and user info all post the stored token t1.
            assertEquals("t1", form(path).get("token"));
        }
        // Recharge carries its pay type inside value.
        assertEquals("alipay", value(ApiConfig.rechargePath).getString("type"));
    }

    @Test
    public void replyCodes() throws Exception {
        AtomicInteger loggedOut = new AtomicInteger();
        // Sets the expiry listener directly on the public static field.
        KyzhLib.logoutListener = new LogoutListener() {
            @Override
            public void success() {
                loggedOut.incrementAndGet();
            }

            @Override
            public void error(String message) {
            }
        };
        // Code 100 marks an expired login.
        replies.put(ApiConfig.payUserInfoPath, "{\"code\":100,\"message\":\"expired\"}");
        Got<PayUserInfoBean.Data> expired = new Got<>();
        PayRequests.queryPayUserInfo(expired);
        // Waits until the expiry listener has been told success once.
        Player.await(() -> loggedOut.get() == 1);
        // A code 100 reply goes only to logoutListener, and the request's own listener has not
        // been answered.
        assertFalse(expired.done);

        // A body that is not JSON must end as an error starting with the prefix checked here, not
        // as a thrown exception.
        replies.put(ApiConfig.payUserInfoPath, "<html>busy</html>");
        Got<PayUserInfoBean.Data> unreadable = new Got<>();
        PayRequests.queryPayUserInfo(unreadable);
        assertTrue(unreadable.await().error.startsWith("解析异常"));
        // An empty body on a String call and HTML on an object call must fail the same way.
        replies.put(ApiConfig.sendSmsPath, "");
        replies.put(ApiConfig.smallListPath, "<html>busy</html>");
        Got<String> sms = new Got<>();
        Got<SmallBean.Data> small = new Got<>();
        AccountApi.sendSmsCode("138", "login", sms);
        AccountApi.getSmallList(small);
        assertTrue(sms.await().error.startsWith("解析异常"));
        assertTrue(small.await().error.startsWith("解析异常"));

        // Any other failing code, here 0, hands the server's message over as the error.
        replies.put(ApiConfig.payUserInfoPath, "{\"code\":0,\"message\":\"refused\"}");
        Got<PayUserInfoBean.Data> refused = new Got<>();
        PayRequests.queryPayUserInfo(refused);
        assertEquals("refused", refused.await().error);
    }
}
