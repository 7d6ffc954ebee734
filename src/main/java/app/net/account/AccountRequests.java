/*
 * Sends account requests (member lookup, login by uid, by password or by phone code, and password
 * reset), each through its own HttpTask whose callback builds and posts a form in doInBackground
 * and parses the JSON reply in onResult. Each public method returns right after execute(), so
 * results reach the caller only through the RequestListener: onSuccess when the reply's code is 1,
 * and error for any other code or a parse failure. The four calls other than queryMember share one
 * shape. A map of the call's fields plus time, appid, member_id and sign is turned into JSON,
 * passed through RequestUtils.aesEcb and posted as the single field value. AppConfig.appId and
 * AppConfig.memberId are read when the form is built, so they need to be set before any call.
 */
package app.net.account;

import app.sdk.core.config.AppConfig;
import app.sdk.core.net.ApiConfig;
import app.sdk.core.net.HttpClient;
import app.sdk.core.net.HttpTask;

import com.google.gson.Gson;
import com.kyzh.sdk2.beans.Code;
import com.kyzh.sdk2.beans.LoginBean;
import com.kyzh.sdk2.listener.RequestListener;
import com.kyzh.sdk2.utils.RequestUtils;
import com.kyzh.sdk2.utils.log.LogU;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields; each call creates its own HttpTask and callback, so no
 * state is carried from one request to the next.
 */
public class AccountRequests {

    /**
     * Posts member_id as a plain form field, with no sign, time or encryption, and gives the
     * reply's data string to onSuccess.
     */
    public static void queryMember(final RequestListener<String> listener){
        HttpTask httpTask = new HttpTask();
        // The callback has to be set before execute() below, because the task's work is defined
        // entirely by these overrides.
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int type) {

            }

            @Override
            public void onPrepare(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskPrepare: " + obj);
            }

            @Override
            public void onProgress(int type, Object... obj) {
                // obj here is the varargs array itself, so the log shows the array reference and
                // not its elements.
                LogU.getInstance("NET").e("onTaskProgress: " + obj);
            }

            @Override
            public Object doInBackground(int type, Object param) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("member_id", AppConfig.memberId);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.memberPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the post throws, the trace is printed and an empty string is returned. In
                // onResult, Gson parses "" to null, so code.getCode() throws a
                // NullPointerException, and the catch turns that into listener.error. A network
                // failure therefore reaches the caller as a parse error.
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskResult: " + obj);
                try {
                    // A null obj would also throw here and end up in the catch below.
                    Code code = new Gson().fromJson(obj.toString(), Code.class);
                    // Only a code of exactly 1 counts as success; every other value, including 0
                    // and 100, is passed to error with the server's message.
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getData());
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    // The error text is the fixed prefix followed by the exception message, so a
                    // null message shows up as the word null after the prefix.
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Logs in by uid and returns the LoginBean data on code 1. The uid is sent only inside the
     * encrypted value field.
     */
    public static void loginWithUid(String uid, final RequestListener<LoginBean.Data> listener){
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int type) {

            }

            @Override
            public void onPrepare(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskPrepare: " + obj);
            }

            @Override
            public void onProgress(int type, Object... obj) {
                LogU.getInstance("NET").e("onTaskProgress: " + obj);
            }

            @Override
            public Object doInBackground(int type, Object param) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", uid);
                    // time and member_id travel in the payload, but the sign below is computed
                    // from uid and appId only.
                    map.put("time", RequestUtils.getTime());
                    map.put("appid", AppConfig.appId);
                    map.put("member_id", AppConfig.memberId);
                    map.put("sign", RequestUtils.getHttpSign(uid, AppConfig.appId));
                    // the signed payload is sent AES-encrypted as a single "value" field
                    String value = new Gson().toJson(map);
                    value = RequestUtils.aesEcb(value);

                    // The outer form holds only value, so the server sees none of the plain fields
                    // outside the ciphertext.
                    Map<String, Object> params = new HashMap<>();
                    params.put("value", value);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.uidLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskResult: " + obj);

                try {
                    // The reply has the same code/message/data layout as Code, but data is read
                    // into LoginBean.Data.
                    final LoginBean loginBean = new Gson().fromJson(obj.toString(), LoginBean.class);
                    if (loginBean.getCode() == 1) {
                        listener.onSuccess(loginBean.getData());
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Logs in with user name and password. Both are placed only inside the AES-encrypted value,
     * and the reply is handled exactly as in loginWithUid.
     */
    public static void loginWithPassword(String userName, String passwd, final RequestListener<LoginBean.Data> listener){
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int type) {

            }

            @Override
            public void onPrepare(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskPrepare: " + obj);
            }

            @Override
            public void onProgress(int type, Object... obj) {
                LogU.getInstance("NET").e("onTaskProgress: " + obj);
            }

            @Override
            public Object doInBackground(int type, Object param) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    // time is read once into a local; it is not part of the sign, which uses
                    // userName, passwd and appId.
                    String time = RequestUtils.getTime();
                    map.put("user_name", userName);
                    map.put("passwd", passwd);
                    map.put("time", time);
                    map.put("appid", AppConfig.appId);
                    map.put("member_id", AppConfig.memberId);
                    map.put("sign", RequestUtils.getHttpSign(userName, passwd, AppConfig.appId));
                    String value = new Gson().toJson(map);
                    value = RequestUtils.aesEcb(value);

                    Map<String, Object> params = new HashMap<>();
                    params.put("value", value);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.passwordLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskResult: " + obj);
                try {
                    LoginBean data= new Gson().fromJson(obj.toString(), LoginBean.class);
                    if (data.getCode() == 1) {
                        listener.onSuccess(data.getData());
                    } else {
                        listener.error(data.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Logs in with a phone number, the code the user entered and a sessionId, all supplied by the
     * caller. This method does not request or check the code itself.
     */
    public static void loginWithPhoneCode(String phone, String code, String sessionId, final RequestListener<LoginBean.Data> listener){
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int type) {

            }

            @Override
            public void onPrepare(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskPrepare: " + obj);
            }

            @Override
            public void onProgress(int type, Object... obj) {
                LogU.getInstance("NET").e("onTaskProgress: " + obj);
            }

            @Override
            public Object doInBackground(int type, Object param) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    String time = RequestUtils.getTime();
                    map.put("phone", phone);
                    map.put("code", code);
                    // The key is written sessionid, all lowercase, though the Java parameter is
                    // sessionId.
                    map.put("sessionid", sessionId);
                    map.put("member_id", AppConfig.memberId);
                    map.put("time", time);
                    map.put("appid", AppConfig.appId);
                    // This sign takes five values, adding memberId, unlike the uid and password
                    // logins. Keep the argument order as shown when editing. The JSON field order
                    // is set by HashMap iteration, not by the put order above.
                    map.put("sign", RequestUtils.getHttpSign(phone, sessionId, code, AppConfig.appId, AppConfig.memberId));
                    String value = new Gson().toJson(map);
                    value = RequestUtils.aesEcb(value);

                    Map<String, Object> params = new HashMap<>();
                    params.put("value", value);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.phoneLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskResult: " + obj);
                try {
                    LoginBean data = new Gson().fromJson(obj.toString(), LoginBean.class);
                    if (data.getCode() == 1) {
                        listener.onSuccess(data.getData());
                    } else {
                        listener.error(data.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Sends a new password and its repetition for userName. No check here that the two match, so
     * the caller or server must do it. The reply is parsed as a LoginBean.
     */
    public static void resetPassword(String userName, String newPassword, String againNewPassword, final RequestListener<LoginBean.Data> listener){
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int type) {

            }

            @Override
            public void onPrepare(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskPrepare: " + obj);
            }

            @Override
            public void onProgress(int type, Object... obj) {
                LogU.getInstance("NET").e("onTaskProgress: " + obj);
            }

            @Override
            public Object doInBackground(int type, Object param) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    String time = RequestUtils.getTime();
                    // Both copies go into the payload under repasswd and passwd, and both are part
                    // of the sign below.
                    map.put("repasswd", againNewPassword);
                    map.put("user_name", userName);
                    map.put("passwd", newPassword);
                    map.put("time", time);
                    map.put("appid", AppConfig.appId);
                    map.put("member_id", AppConfig.memberId);
                    map.put("sign", RequestUtils.getHttpSign(userName, newPassword, againNewPassword, AppConfig.appId, AppConfig.memberId));
                    String value = new Gson().toJson(map);
                    value = RequestUtils.aesEcb(value);

                    Map<String, Object> params = new HashMap<>();
                    params.put("value", value);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.resetPasswordPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                LogU.getInstance("NET").e("onTaskResult: " + obj);
                try {
                    // A code of 1 passes bean.getData() through, which may be null if the reply
                    // carries no data object.
                    LoginBean bean = new Gson().fromJson(obj.toString(), LoginBean.class);

                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

}
