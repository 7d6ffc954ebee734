package server;

import app.sdk.core.net.ApiConfig;

import com.kyzh.sdk2.utils.RequestUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in, on localhost, for two servers that can't be had here: the Kyzh account server
 * (ApiConfig.baseUrl) and the 65 game server (the login check at LOGIN_CHECK, check_pay.php and
 * create_order.php). It answers the paths that the start example reaches, each reply computed from
 * its request; tokens it issued are remembered until it stops.
 */
public class GameServer extends Dispatcher {
    public static final String LOGIN_CHECK = "/65/login_check.php";

    private final Map<String, String> accountsByToken = new ConcurrentHashMap<>();

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String reply = reply(request.getPath(), form(request));
            return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }

    /** The request's form fields, decoded. */
    public static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private String reply(String path, Map<String, String> form) throws Exception {
        if (path.endsWith(ApiConfig.memberPath)) {
            return kyzh(1, "ok").put("data", form.get("member_id")).toString();
        }
        if (path.endsWith(ApiConfig.passwordLoginPath)) {
            JSONObject value = new JSONObject(RequestUtils.aesEcbDecode(form.get("value")));
            String account = value.optString("user_name");
            String password = value.optString("passwd");
            if (account.isEmpty() || password.isEmpty()) {
                return kyzh(0, "账号和密码不能为空").toString();
            }
            String token = RequestUtils.md5(account + password + value.optString("time") + System.nanoTime());
            accountsByToken.put(token, account);
            return kyzh(1, "ok").put("data", new JSONObject().put("uid", uid(account)).put("token", token)).toString();
        }
        if (path.endsWith(ApiConfig.floatInfoPath) || path.endsWith(ApiConfig.pushRolePath)) {
            String account = accountsByToken.get(String.valueOf(form.get("token")));
            if (account == null) {
                return kyzh(0, "请先登录").toString();
            }
            if (path.endsWith(ApiConfig.pushRolePath)) {
                JSONObject role = new JSONObject(RequestUtils.aesEcbDecode(form.get("value")));
                return kyzh(1, "role " + role.optString("role_name") + " saved for " + account).toString();
            }
            String ball = new JSONObject().put("user_name", account).put("message_num", 0).toString();
            return kyzh(1, "ok").put("data", RequestUtils.aesEcb(ball)).toString();
        }
        if (path.equals(LOGIN_CHECK)) {
            JSONObject login = new JSONObject(form.get("extension"));
            String account = accountsByToken.get(login.has("sessionid") ? login.optString("sessionid") : login.optString("token"));
            if (account == null) {
                return new JSONObject().put("code", "1").put("message", "token refused").toString();
            }
            return new JSONObject().put("code", "0").put("uid", form.get("gid") + "_" + uid(account))
                    .put("channel_uid", uid(account)).toString();
        }
        if (path.endsWith("/check_pay.php")) {
            boolean known = false;
            for (String account : accountsByToken.values()) {
                known |= uid(account).equals(form.get("uid"));
            }
            return new JSONObject().put("code", known ? "0" : "1").toString();
        }
        if (path.endsWith("/create_order.php")) {
            return new JSONObject().put("code", "0").put("orderId", form.get("orderId")).toString();
        }
        return null;
    }

    private static String uid(String account) {
        return "uid_" + account;
    }

    private static JSONObject kyzh(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
