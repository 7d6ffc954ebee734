/*
 * Plays the whole flow once against GameServer on a MockWebServer and prints what comes back:
 * init, a login typed from the account and password system properties, the floating view, a role
 * push, a pay, logout and exit. Every wait goes through show, which prints each new result and
 * changed toast before returning. If the login yields no result beyond init, the run shuts the
 * server down and stops early.
 */
package example;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.core.net.ApiConfig;

import com._65.sdk.PayParams;
import com._65.sdk.SDKParams;
import com._65.sdk.UserExtraData;
import com._65.sdk.YiRunPay;
import com._65.sdk.YiRunUser;
import com._65.sdk._65SDK;

import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;
import testing.Player;

/**
 * The start: plays the 65 SDK's part against the server stand-in and prints what comes back.
 * Run it with: mvn -q test -Dtest=StartExample -Daccount=ann -Dpassword=secret
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final List<String> results = _65SDK.getInstance().results;
    /**
     * printed is the index of the next result still to print, and toast is the last toast already
     * printed.
     */
    private int printed;
    private String toast;

    @Test
    public void play() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new GameServer());
        server.start();
        // This must be set before YiRunUser is built so that the library's requests reach the mock
        // server.
        ApiConfig.baseUrl = server.url("/").toString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        _65SDK.getInstance().init(activity, new SDKParams().put("AppID", "1001").put("LoginKey", "login-key")
                .put("PayKey", "pay-key").put("activeUrl", server.url("/game/active.php").toString())
                .put("ctype", "kyzh").put("gid", "1001").put("cver", "1")
                .put("loginUrl", server.url(GameServer.LOGIN_CHECK).toString()));

        YiRunUser user = new YiRunUser(activity);
        YiRunPay pay = new YiRunPay(activity);
        // The first result to arrive is init's.
        show(() -> results.size() > 0);

        user.login();
        // A missing property becomes an empty string.
        Player.typeLogin(System.getProperty("account", ""), System.getProperty("password", ""));
        show(() -> results.size() > 1 || ShadowToast.getTextOfLatestToast() != null);
        // A refused login leaves only init's result, since the refusal shows as a toast; with a
        // wrong password, for example, results holds one entry and the run ends here.
        if (results.size() == 1) {
            server.shutdown();
            return;
        }

        _65SDK.getInstance().onResume(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        show(() -> content.getChildCount() > 0);
        // The floating view is taken to be the last child of the content view.
        System.out.println("floating view shown: " + ((TextView) content.getChildAt(content.getChildCount() - 1)).getText());

        UserExtraData role = new UserExtraData();
        role.serverID = 3;
        role.serverName = "S3";
        role.roleID = "r1";
        role.roleName = "Hero";
        role.roleLevel = "12";
        user.submitExtraData(role);
        show(() -> ShadowLog.getLogsForTag("NET").stream().anyMatch(log -> log.msg.contains(" saved for ")));
        System.out.println("role pushed");

        PayParams order = new PayParams();
        order.orderID = "order-1";
        order.productName = "60 钻石";
        order.price = 6;
        pay.pay(order);
        // The wait ends on any pay result, whether paid or not.
        show(() -> results.stream().anyMatch(r -> r.startsWith("pay ")));

        user.logout();
        // Logout is followed by a switch result, and that result ends this wait.
        show(() -> results.stream().anyMatch(r -> r.startsWith("switch ")));

        user.exit();
        System.out.println("activity finished: " + activity.isFinishing());
        server.shutdown();
    }

    /** Waits for done, printing each result and toast as it comes. */
    private void show(BooleanSupplier done) throws InterruptedException {
        Player.await(() -> {
            while (printed < results.size()) {
                System.out.println("65 SDK got: " + results.get(printed++));
            }
            String latest = ShadowToast.getTextOfLatestToast();
            if (latest != null && !latest.equals(toast)) {
                System.out.println("toast: " + (toast = latest));
            }
            // The wait also requires every result to have been printed, so a result that arrives
            // in the same pass as done is still shown.
            return done.getAsBoolean() && printed == results.size();
        });
    }
}
