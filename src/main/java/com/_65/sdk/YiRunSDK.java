/*
 * Bridges the _65SDK plugin layer to KyzhLib. The singleton reads its app id, keys and host URL
 * from SDKParams, initializes KyzhLib, and turns KyzhLib callbacks into _65SDK result calls with
 * fixed numeric codes. Login sends the KyzhLib token to the plugin's login URL through ReqTask.
 * Pay chains two ReqTask requests, a pay check and then order creation, before it starts the
 * KyzhLib payment. submitExtraData caches server and role fields that pay falls back on when
 * PayParams leaves them empty, so for those fallbacks to hold real values it must run before pay.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com._65.sdk.utils.AsynTaskDelegate;
import com._65.sdk.utils.AsynTaskDelegateBase;
import com._65.sdk.utils.OtherUtil;
import com._65.sdk.utils.ParamsUtil;
import com._65.sdk.utils.ReqTask;
import com._65.sdk.utils.SharedPreferencesHelper;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiRunSDK extends _65SDKAdapter2 {
    private Activity activity;
    private final String TAG = getClass().getSimpleName();
    private static YiRunSDK instance;
    /**
     * This is the base URL derived from activeUrl, ending in a slash. pay builds both of its
     * request URLs on it, and it stays null if activeUrl is absent.
     */
    private String hostUrl;
    private String mAppID;
    private String mLoginKey;
    private String mPayKey;

    /**
     * mServerID through mVipLevel hold the role data from the most recent submitExtraData call.
     * mUid holds the user id from the last successful login.
     */
    private int mServerID;
    private String mServerName;
    private String mRoleID;
    private String mRoleName;
    private String mRoleLevel;
    private String mVipLevel;
    private String mUid;
    private boolean isFirstLogin = true;
    /**
     * Creates the single shared instance the first time it is called. YiRunPay and YiRunUser both
     * reach the SDK through it, so state set through one is seen by the other.
     */
    public static YiRunSDK getInstance(){
        if (instance == null) {
            instance = new YiRunSDK();
        }
        return instance;
    }

    @Override
    protected void parseSDKParams(SDKParams sdkParams) {
        // Each key is optional. A missing key leaves its field unchanged (null on the first
        // parse), and KyzhLib.init then receives that value.
        if (sdkParams.contains("AppID")) {
            mAppID = sdkParams.getString("AppID");
        }
        if (sdkParams.contains("LoginKey")) {
            mLoginKey = sdkParams.getString("LoginKey");
        }
        if (sdkParams.contains("PayKey")) {
            mPayKey = sdkParams.getString("PayKey");
        }
        if (sdkParams.contains("activeUrl")) {
            hostUrl = sdkParams.getString("activeUrl");
            // Keeps everything up to and including the last slash: for example, "a/b/active.php"
            // becomes "a/b/". With no slash, lastIndexOf returns -1, so the result is an empty
            // string.
            hostUrl = hostUrl.substring(0, hostUrl.lastIndexOf("/") + 1);
        }
    }

    @Override
    protected void initSDK(Activity context) {
        // Stored for exit, which finishes this activity.
        this.activity = context;
        KyzhLib.init(context, mAppID, mLoginKey, mPayKey, true, true, new InitListener() {
            @Override
            public void success() {
                Log.e(TAG, "init suce");
                // Init outcomes reach _65SDK as code 1 on success and code 2 on failure.
                _65SDK.getInstance().onInitResult(1, "init success");
            }

            @Override
            public void error() {
                Log.e(TAG, "init failed");
                _65SDK.getInstance().onInitResult(2, "init failed");
            }
        });

        // Of the lifecycle hooks registered with _65SDK, only onResume does anything: it reopens
        // the KyzhLib floating view each time an activity resumes.
        _65SDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState, Activity activity) {

            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {
                Log.e(TAG, "onResume");
                KyzhLib.openFloatingView(activity);
            }

            @Override
            public void onNewIntent(Intent intent, Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onDestroy(Activity activity) {

            }

            @Override
            public void onRestart(Activity activity) {

            }

            @Override
            public void onBackPressed(Activity activity) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig, Activity activity) {

            }
        });
        // Passes LogoffAmount the same result mapping that logout() uses: success reports 8 and 35
        // to _65SDK, and failure reports 9 and 36.
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                Log.e(TAG," initSDK logout success: ");
                _65SDK.getInstance().onLogoutResult(8, "logout success");
                _65SDK.getInstance().onSwitchAccount(35, "logout success");
            }

            @Override
            public void error(String err) {
                Log.e(TAG," initSDK logout failed: " + err);
                _65SDK.getInstance().onLogoutResult(9, "logout failed");
                _65SDK.getInstance().onSwitchAccount(36, "logout success");
            }
        });

        // The change-account listener uses the same code mapping. switchLogin calls this setter
        // again with an equivalent listener.
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                Log.e(TAG,"initSDK switchLogin success: ");
                _65SDK.getInstance().onLogoutResult(8, "logout success");
                _65SDK.getInstance().onSwitchAccount(35, "logout success");
            }

            @Override
            public void error(String s) {
                Log.e(TAG,"initSDK switchLogin error " + s);
                _65SDK.getInstance().onLogoutResult(9, "logout failed");
                _65SDK.getInstance().onSwitchAccount(36, "logout success");
            }
        });

        // A successful callback here is also reported as a logout. Its uid is only logged, so mUid
        // keeps the value from the last login.
        KyzhLib.setChangeSmallListener(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                Log.e(TAG, "setChangeSmallListener:uid: " + uid);
                _65SDK.getInstance().onLogoutResult(8, "logout success");
                _65SDK.getInstance().onSwitchAccount(35, "logout success");
            }

            @Override
            public void error(String error) {
                Log.e(TAG, "setChangeSmallListener error: " + error);
                _65SDK.getInstance().onLogoutResult(9, "logout failed");
                _65SDK.getInstance().onSwitchAccount(36, "logout success");
            }
        });
    }

    @Override
    public void login(final Activity context) {
        Log.e(TAG, "login");
        // The flag blocks a second login while one is pending. It is reset once the token JSON is
        // built, or on an error callback, so that the player can log in again.
        if (isFirstLogin) {
            isFirstLogin = false;
            KyzhLib.startLogin(new AccountListener() {
                @Override
                public void success(String token, String user_id) {
                    Log.e(TAG, "uid: " + user_id);
                    Log.e(TAG,"login ctype="+ctype);
                    mUid = user_id;
                    JSONObject jo = new JSONObject();
                    try {
                        // The JSON key for the token depends on ctype: "sessionid" when ctype is
                        // "yiyun", "token" otherwise. sdkVersion is always "2".
                        if (TextUtils.equals("yiyun",ctype)){
                            jo.put("sessionid", token);
                        }else {
                            jo.put("token", token);
                        }
                        jo.put("sdkVersion", "2");
                        isFirstLogin = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // AsynTaskDelegateBase receives the login server's reply, and this method does
                    // not inspect it. The floating view is opened right after st.execute() is
                    // called.
                    ReqTask st = new ReqTask(new AsynTaskDelegateBase(),
                            ParamsUtil.loginMap(jo.toString()), loginUrl);
                    st.execute();
                    KyzhLib.openFloatingView(context);
                }

                @Override
                public void error(String s_err) {
                    Log.e(TAG,"login error" + s_err);
                    isFirstLogin = true;
                }
            });
        }
    }

    @Override
    public void pay(final Activity context, final PayParams params) {
        // Server and role fall back to the values cached by submitExtraData when PayParams leaves
        // them empty. An unset mServerID becomes "0", and a null mRoleID stays null.
        String param_server_id = "";
        if(!TextUtils.isEmpty(params.getServerId())){
            param_server_id = params.getServerId();
        }else {
            param_server_id = "" + mServerID;
        }
        final String serverId = param_server_id;
        final String roleId = !TextUtils.isEmpty(params.getRoleId())?params.getRoleId() : mRoleID;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ctype",ctype);
        map.put("gid", gid);
        map.put("orderId", params.getOrderID());
        // "other" joins the stored channel user id and the order extension with a double
        // underscore, for example "123__abc". The same string is later passed to startPay.
        map.put("other",
                SharedPreferencesHelper.getInstance().getUserChannelId(context) + "__" + params.getExtension());

        map.put("productID", params.getProductId());
        map.put("price", "" + params.getPrice());
        map.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(context));
        map.put("uid", SharedPreferencesHelper.getInstance().getUserChannelId(context));

        // Product name and description both take the first non-empty of productName and
        // productDesc, falling back to a fixed name. All three choices are URL-encoded as UTF-8.
        try {
            if(!TextUtils.isEmpty(params.getProductName())){
                map.put("productName", URLEncoder.encode(params.getProductName(), "utf-8"));
                map.put("productDesc", URLEncoder.encode(params.getProductName(), "utf-8"));
            }else if(!TextUtils.isEmpty(params.getProductDesc())){
                map.put("productName", URLEncoder.encode(params.getProductDesc(), "utf-8"));
                map.put("productDesc", URLEncoder.encode(params.getProductDesc(), "utf-8"));
            }else{
                map.put("productName", URLEncoder.encode("钻石", "utf-8"));
                map.put("productDesc", URLEncoder.encode("钻石", "utf-8"));
            }
            if(!TextUtils.isEmpty(params.getServerId())){
                map.put("serverid", params.getServerId());
            }else{
                map.put("serverid", ""+mServerID);
            }
            // Server and role names are URL-encoded only when OtherUtil.isChinese returns true;
            // other names go in as given. In that plain branch, a null cached name turns into the
            // string "null" through concatenation.
            if(!TextUtils.isEmpty(params.getServerName())){
                if(OtherUtil.isChinese(params.getServerName())){
                    map.put("servername", URLEncoder.encode(params.getServerName(), "utf-8"));
                }else{
                    map.put("servername", params.getServerName());
                }
            }else{
                if(OtherUtil.isChinese(mServerName)){
                    map.put("servername", URLEncoder.encode(mServerName, "utf-8"));
                }else{
                    map.put("servername", ""+mServerName);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(params.getRoleId())){
            map.put("roleid", params.getRoleId());
        }else{
            map.put("roleid", ""+mRoleID);
        }

        try {
            if(!TextUtils.isEmpty(params.getRoleName())){
                if(OtherUtil.isChinese(params.getRoleName())){
                    map.put("rolename", URLEncoder.encode(params.getRoleName(), "utf-8"));
                }else{
                    map.put("rolename", params.getRoleName());
                }
            }else{
                if(OtherUtil.isChinese(mRoleName)){
                    map.put("rolename", URLEncoder.encode(mRoleName, "utf-8"));
                }else{
                    map.put("rolename", ""+mRoleName);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ReqTask st = new ReqTask(new AsynTaskDelegate() {
            @Override
            public void execute(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.optString("code");
                    // Only code "0" lets the order go ahead. Anything else, including a missing
                    // code (which optString returns as ""), shows the toast and stops without
                    // calling onPayResult.
                    if ("0".equals(code)) {

                    }else {
                        Toast.makeText(context,"当前已经禁止支付,请联系客服",Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is reported as payment failure, code 11.
                    e.printStackTrace();
                    _65SDK.getInstance().onPayResult(11, "支付失败");
                    return;
                }


                try {
                    // The same map is posted again, this time to hostUrl + "api/" + ctype + "/" +
                    // cver + "/create_order.php". That URL is built only when the check reply
                    // arrives.
                    ReqTask st = new ReqTask(new AsynTaskDelegate() {
                        @Override
                        public void execute(String result) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.optString("code");
                                if (!TextUtils.equals("0", code))
                                {
                                    Toast.makeText(context,"创建订单失败,请重新下单",Toast.LENGTH_LONG).show();
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                _65SDK.getInstance().onPayResult(11, "支付失败");
                                return;
                            }

                            try {
                                // serverId and roleId are the fallback-resolved values captured
                                // before the first request. The price is sent as a string.
                                KyzhLib.startPay(context, params.getOrderID(), serverId, "" + params.getPrice(), roleId,
                                        SharedPreferencesHelper.getInstance().getUserChannelId(context) + "__" + params.getExtension(), new PayListener() {
                                            @Override
                                            public void success(String s_success) {
                                                _65SDK.getInstance().onPayResult(10, "支付成功");
                                            }

                                            @Override
                                            public void error(String s_err) {
                                                Log.e(TAG,"pay error" + s_err);
                                                _65SDK.getInstance().onPayResult(11, "支付失败");
                                            }
                                        });
                            }catch (Exception e){}
                        }
                    }, map, hostUrl+"api/"+ ctype + "/" + cver + "/create_order.php");

                    st.execute();
                }catch (Exception e){
                }
            }
        }, map, hostUrl + "check_pay.php");
        st.execute();
    }


    @Override
    public void logout(Activity context) {
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                Log.e(TAG,"logout success: ");
                _65SDK.getInstance().onLogoutResult(8, "logout success");
                _65SDK.getInstance().onSwitchAccount(35, "logout success");
            }

            @Override
            public void error(String s_err) {
                Log.e(TAG,"logout failed: " + s_err);
                _65SDK.getInstance().onLogoutResult(9, "logout failed");
                _65SDK.getInstance().onSwitchAccount(36, "logout success");
            }
        });
    }


    @Override
    public void switchLogin() {
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                Log.e(TAG,"switchLogin success: ");
                _65SDK.getInstance().onLogoutResult(8, "logout success");
                _65SDK.getInstance().onSwitchAccount(35, "logout success");
            }

            @Override
            public void error(String s) {
                Log.e(TAG,"switchLogin error " + s);
                _65SDK.getInstance().onLogoutResult(9, "logout failed");
                _65SDK.getInstance().onSwitchAccount(36, "logout success");
            }
        });
    }

    @Override
    public void submitExtraData(final UserExtraData data) {
        // A non-zero numeric server id takes priority, and the string form is used next when it is
        // a number. Otherwise the numeric id is kept, and the role is still stored and pushed.
        try{
            // For example, getServerID() 0 with getServerIDStr() "12" gives mServerID 12, while
            // "s12" leaves it at 0. A digit string too large for an int throws, and the catch
            // below then skips storing the role data and pushing it.
            if(data.getServerID() != 0)
                mServerID = data.getServerID();
            else
            if(!TextUtils.isEmpty(data.getServerIDStr()) && TextUtils.isDigitsOnly(data.getServerIDStr()))
                mServerID = Integer.valueOf(data.getServerIDStr());
            else
                mServerID = data.getServerID();
            mServerName = data.getServerName();
            mRoleID = data.getRoleID();
            mRoleName = data.getRoleName();
            mRoleLevel = data.getRoleLevel();
            mVipLevel = data.getVipLevel();

            subRoleMsg(data);

            Log.e(TAG, "submitExtraData mServerName " + mServerName);
            Log.e(TAG, "submitExtraData mRoleName " + mRoleName);

            // mRoleLevel is concatenated, so a null level is sent as "null". The fourth argument
            // is always an empty string.
            KyzhLib.pushRoleInfo(mRoleName, mRoleID, mRoleLevel+"", "", mServerID+"", mServerName, new GuestLoginListener() {
                @Override
                public void success() {
                    Log.e(TAG,"submit role success");
                }

                @Override
                public void error(String s_err) {
                    Log.e(TAG,"submit role failed" + s_err);
                }
            });
        }catch (Exception e){
        }
    }




    @Override
    public void showSdkFloatWindow() {

    }

    @Override
    public void hideSdkFloatWindow() {

    }

    @Override
    public void onAntiAddiction() {

    }

    @Override
    public void exit() {
        KyzhLib.logOut(new LogoutListener() {
            @Override
            public void success() {
                Log.e(TAG, "exit success: ");
                activity.finish();
                Process.killProcess(Process.myPid());
            }

            @Override
            public void error(String s_err) {
                Log.e(TAG, "exit failed: " + s_err);
            }
        });

    }
}
