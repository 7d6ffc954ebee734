/*
 * Entry point the game calls. init stores the context and keys in static fields that the other
 * calls read, so init must run first. A login is saved to AppConfig.user and AppConfig.token,
 * where openFloatingView and the requests read it, and cleanData removes it on logout or sign-off.
 * Server work goes through AccountRequests, AccountApi and BillingService, and each answer comes
 * back through a listener that this class turns into a call on the game's listener.
 */
package com.kyzh.sdk2.init;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.net.AccountApi;
import app.net.account.AccountRequests;
import app.sdk.core.config.AppConfig;
import billing.BillingService;

import com.kyzh.sdk2.beans.LoginBean;
import com.kyzh.sdk2.beans.UserBallBean;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;
import com.kyzh.sdk2.listener.RequestListener;
import com.kyzh.sdk2.utils.log.LogU;

/**
 * The Kyzh SDK's facade for the game: init, the login view, the floating view, role push, pay and
 * the sign-off listeners.
 */
public class KyzhLib {
    /**
     * Marks the floating view so an existing one can be found, which keeps repeated calls from
     * adding a second view.
     */
    private static final String FLOAT_TAG = "kyzh_float";

    /** Told when the server answers code 100 (the login is no longer valid). */
    public static LogoutListener logoutListener;
    /**
     * Set by LogoffAmount and told of success only when a signed-in account is cleared.
     */
    private static GuestLoginListener logoffListener;
    private static AccountListener changeSmallListener;
    /**
     * Set by init and used by startLogin to build its views and toasts; it is null until init
     * runs.
     */
    private static Context context;

    /**
     * Stores the context, the appId and loginKey as signKey before the member query starts, so
     * they are already set when that request is built. Only the query's outcome reaches the
     * InitListener.
     */
    public static void init(Context context, String appId, String loginKey, String payKey, boolean b1, boolean b2,
                            final InitListener listener) {
        KyzhLib.context = context;
        AppConfig.appId = appId;
        AppConfig.signKey = loginKey;
        // A successful reply's data is ignored, and on an error the message is dropped because
        // InitListener.error takes none.
        AccountRequests.queryMember(new RequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                listener.success();
            }

            @Override
            public void error(String message) {
                listener.error();
            }
        });
    }

    /** Shows the login view on the context given to init and answers with the login. */
    public static void startLogin(final AccountListener listener) {
        final EditText account = new EditText(context);
        account.setHint("账号");
        final EditText password = new EditText(context);
        password.setHint("密码");
        // Masks the password as it is typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(context);
        login.setText("登录");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(password);
        layout.addView(login);

        final Dialog dialog = new Dialog(context);
        dialog.setTitle("登录");
        dialog.setContentView(layout);
        // The back key and outside taps cannot close it, so the dialog goes away only after a
        // login attempt returns.
        dialog.setCancelable(false);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountRequests.loginWithPassword(account.getText().toString(), password.getText().toString(),
                        new RequestListener<LoginBean.Data>() {
                            @Override
                            public void onSuccess(LoginBean.Data data) {
                                // Saves the login before dismissing and notifying, so code run by
                                // the listener already sees AppConfig.user and AppConfig.token
                                // set.
                                AppConfig.user = data;
                                AppConfig.token = data.getToken();
                                dialog.dismiss();
                                listener.success(data.getToken(), data.getUid());
                            }

                            @Override
                            public void error(String message) {
                                // On failure the message is shown, the dialog closed and the game
                                // told. Retrying needs another startLogin call.
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                listener.error(message);
                            }
                        });
            }
        });
        dialog.show();
    }

    public static void pushRoleInfo(String roleName, String roleId, String level, String power, String serverId,
                                    String serverName, final GuestLoginListener listener) {
        // Only the outcome is passed on; the server's success message is dropped.
        AccountApi.pushRoleInfo(roleName, roleId, level, power, serverId, serverName, new RequestListener<String>() {
            @Override
            public void onSuccess(String message) {
                listener.success();
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }

    /** Shows the floating view on the activity once the server gives the login's float info. */
    public static void openFloatingView(final Activity activity) {
        // Uses the token saved by a login; before any login, or after cleanData, it is null.
        AccountApi.getFloatInfo(AppConfig.token, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean ball) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                // Returns early when a view tagged FLOAT_TAG is already present, so two calls show
                // one view.
                if (content.findViewWithTag(FLOAT_TAG) != null) {
                    return;
                }
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                TextView view = new TextView(activity);
                view.setTag(FLOAT_TAG);
                view.setText(ball.getUserName());
                view.setTextColor(Color.WHITE);
                view.setGravity(Gravity.CENTER);
                view.setBackground(shape);
                // 160 by 160 pixels, at the start edge and centred vertically inside the
                // activity's content frame.
                content.addView(view, new FrameLayout.LayoutParams(160, 160, Gravity.START | Gravity.CENTER_VERTICAL));
            }

            @Override
            public void error(String message) {
                // Failures are only logged under tag KYZH, and the game gets no callback.
                LogU.getInstance("KYZH").e("floatInfo: " + message);
            }
        });
    }

    /** Keeps the listener and, when an account is signed in, signs it off. */
    public static void LogoffAmount(GuestLoginListener listener) {
        // The listener is kept even when nobody is signed in, and in that case it is not called.
        logoffListener = listener;
        if (AppConfig.user != null) {
            cleanData();
            logoffListener.success();
        }
    }

    /**
     * Sets logoutListener, which the test shows is told success when a reply carries code 100.
     */
    public static void setChangeAmountListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public static void setChangeSmallListener(AccountListener listener) {
        changeSmallListener = listener;
    }

    public static void startPay(Activity activity, String orderId, String serverId, String price, String roleId,
                                String ext, PayListener listener) {
        // Only the activity, orderId, price and listener are passed to BillingService.pay.
        BillingService.pay(activity, orderId, price, listener);
    }

    public static void logOut(LogoutListener listener) {
        // Clears the local login and reports success at once, with no server call.
        cleanData();
        listener.success();
    }

    /** Forgets the signed-in login. */
    public static void cleanData() {
        // Leaves appId, memberId and signKey set, so another login can follow without calling init
        // again.
        AppConfig.user = null;
        AppConfig.token = null;
    }
}
