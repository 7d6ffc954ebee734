/*
 * Wraps account-related server calls as static methods that each build an HttpTask, attach an
 * anonymous TaskCallback and execute it. In each callback, doInBackground assembles a parameter
 * map, usually adding member_id and a token read from the shared static AppConfig, and posts it to
 * ApiConfig.baseUrl plus an endpoint path. onResult parses the returned text with Gson and routes
 * it to the caller's listener. Several calls first serialize their private fields to JSON and
 * encrypt them with RequestUtils.aesEcb into a single value parameter, and some add an MD5 sign.
 * Code 1 means success, and in most calls code 100 triggers the SDK-wide logout path.
 */
package app.account.net;

import app.sdk.core.config.AppConfig;
import app.sdk.core.net.ApiConfig;
import app.sdk.core.net.HttpClient;
import app.sdk.core.net.HttpTask;

import com.google.gson.Gson;
import com.kyzh.sdk2.beans.Code;
import com.kyzh.sdk2.beans.LoginBean;
import com.kyzh.sdk2.beans.SmallBean;
import com.kyzh.sdk2.beans.UserBallBean;
import com.kyzh.sdk2.beans.VerifyInfoBean;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.NoticeListener;
import com.kyzh.sdk2.listener.RequestListener;
import com.kyzh.sdk2.utils.RequestUtils;
import com.kyzh.sdk2.utils.log.LogU;

import java.util.HashMap;

/**
 * Holds static request methods only and keeps no fields. All shared state is read from AppConfig
 * and KyzhLib, and each call creates its own HttpTask and Gson instances.
 */
public class AccountApi {

    /**
     * Posts uid, member_id and the token taken from AppConfig.user (not AppConfig.token) to
     * ApiConfig.roleInfoPath, and reports either a bare success or the server message. There is no
     * code-100 branch, so a reply with code 100 reaches listener.error like any other code that is
     * not 1.
     */
    public static void fetchNotice(NoticeListener listener) {
        HttpTask httpTask = new HttpTask();
        // The anonymous callback captures listener, so the listener stays reachable while the task
        // holds this callback.
        httpTask.setCallback(new HttpTask.TaskCallback() {
            // This class does no start-time work; onStart is empty in every method here.
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare: pushRoleInfo" + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:pushRoleInfo " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                // AppConfig.user must already be set. If it is null, getUid throws, the catch
                // below swallows the exception, and the empty string is returned instead of a
                // response.
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", AppConfig.user.getUid());
                    params.put("member_id", AppConfig.memberId);
                    params.put("token", AppConfig.user.getToken());
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.roleInfoPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty string acts as the failure result. Gson parses it to null, so the
                // getCode call in onResult throws, and the catch there turns that into
                // listener.error.
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Gson gson = new Gson();
                    // Only the code and message are read. A reply {"code":1} calls success(),
                    // while {"code":0,"message":"m"} passes "m" to error.
                    Code code = gson.fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.success();
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    // Malformed JSON and the empty failure result both land here and are reported
                    // through listener.error, with the exception message appended to a fixed
                    // prefix.
                    LogU.getInstance("NET").e("解析异常: pushRoleInfo" + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        // The method returns nothing; the outcome reaches the caller only through the listener,
        // from inside onResult.
        httpTask.execute();
    }

    /**
     * Fetches identity-verification data for the session in AppConfig.token and hands the parsed
     * VerifyInfoBean.Data to the listener. Unlike fetchNotice, it treats code 100 as a forced
     * logout.
     */
    public static void fetchIdCardInfo(RequestListener<VerifyInfoBean.Data> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare:IdCardInfo " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // Uses the standalone AppConfig.token field rather than
                    // AppConfig.user.getToken(), so this call depends on that field being set.
                    params.put("token", AppConfig.token);
                    params.put("member_id", AppConfig.memberId);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.idCardInfoPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult:IdCardInfo " + result);
                try {
                    Gson gson = new Gson();
                    // VerifyInfoBean carries the code, message and a typed Data, so one parse
                    // yields both the status and the payload.
                    VerifyInfoBean res = gson.fromJson(result.toString(), VerifyInfoBean.class);
                    if (res.getCode() == 1) {
                       listener.onSuccess(res.getData());
                    } else if (res.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            // The order matters: cleanData has to run first because System.exit(0)
                            // does not return.
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(res.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:IdCardInfo " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Sends a user_name to ApiConfig.addNumPath inside the encrypted value parameter and returns
     * the server's message text on success.
     */
    public static void addNum(String userName, RequestListener<String> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare:addNum " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:addNum " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    HashMap<String, String> valueParams = new HashMap<>();
                    valueParams.put("user_name", userName);
                    // The JSON is encrypted as a whole. For user_name "abc" the plaintext is
                    // {"user_name":"abc"}, and only its aesEcb output travels as value, while
                    // member_id and token go beside it as ordinary parameters.
                    String s = new Gson().toJson(valueParams);
                    String value = RequestUtils.aesEcb(s);

                    params.put("value", value);
                    params.put("member_id", AppConfig.memberId);
                    params.put("token", AppConfig.token);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.addNumPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult:addNum " + result);
                try {
                    Gson gson = new Gson();
                    Code code = gson.fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        // On success the caller gets the reply's message, not its data field.
                        listener.onSuccess(code.getMessage());
                    } else if (code.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:addNum " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Requests an SMS code for a phone number. The request is not AES-wrapped; instead it carries
     * an MD5 sign over phone, type and a time value, and it sends no token.
     */
    public static void sendSmsCode(String phone, String type, RequestListener<String> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare: " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: sendMsg" + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // The time is read once and reused for both the time parameter and the sign,
                    // so the two always carry the same value.
                    String time = RequestUtils.getTime();
                    params.put("phone", phone);
                    params.put("time", time);
                    params.put("type", type);
                    // The sign input is a plain concatenation in the order phone, type, time,
                    // fixed suffix. For phone "13800000000", type "2" and time "1700", the hashed
                    // string starts with "1380000000021700", and any change to that order changes
                    // the digest.
                    String md5 = RequestUtils.md5(phone + type + time + "SIGN_SECRET_PLACEHOLDER");
                    params.put("sign", md5);
                    params.put("member_id", AppConfig.memberId);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.sendSmsPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Gson gson = new Gson();
                    Code code = gson.fromJson(result.toString(), Code.class);

                    if (code.getCode() == 1) {
                        // Success forwards the reply's data field, whereas addNum and the phone
                        // and ID methods forward the message.
                        listener.onSuccess(code.getData());
                    } else if (code.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(code.getMessage());
                    }

                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: sendMsg" + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Submits name, ID number and password together in the encrypted value to
     * ApiConfig.editIdCardPath. None of the three appears as a plain parameter.
     */
    public static void editIdCard(String name, String idCard, String passwd, RequestListener<String> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare:editIdCard " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:editIdCard " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    HashMap<String, String> valueParams = new HashMap<>();
                    valueParams.put("name", name);
                    valueParams.put("idcard", idCard);
                    valueParams.put("passwd", passwd);
                    // Gson writes a HashMap in its iteration order, not the order of the put
                    // calls, so this code does not fix the key order inside the encrypted JSON.
                    String s = new Gson().toJson(valueParams);
                    String value = RequestUtils.aesEcb(s);

                    params.put("value", value);
                    params.put("member_id", AppConfig.memberId);
                    params.put("token", AppConfig.token);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.editIdCardPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Gson gson = new Gson();
                    Code code = gson.fromJson(result.toString(), Code.class);

                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else if (code.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(code.getMessage());
                    }

                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:editIdCard " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Binds a new phone number. It sends the old and new numbers, the SMS code and the caller's
     * sessionId, all inside the encrypted value.
     */
    public static void bindPhone(String oldPhone,String phone, String code, String sessionId, RequestListener<String> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare:bindPhone " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:bindPhone " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    HashMap<String,String> valueParams = new HashMap<>();
                    valueParams.put("phone",phone);
                    valueParams.put("code",code);
                    valueParams.put("old_phone",oldPhone);
                    // The sessionId is passed through unchanged under the key sessionid. Signing
                    // and encryption happen only through aesEcb below; this call adds no MD5 sign.
                    valueParams.put("sessionid",sessionId);
                    String s = new Gson().toJson(valueParams);
                    String value = RequestUtils.aesEcb(s);

                    params.put("value", value);
                    params.put("member_id", AppConfig.memberId);
                    params.put("token", AppConfig.token);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.bindPhonePath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult:bindPhone " + result);
                try {
                    Gson gson = new Gson();
                    Code res = gson.fromJson(result.toString(), Code.class);
                    if (res.getCode() == 1) {
                        // Success passes the server message, not data, to the listener.
                        listener.onSuccess(res.getMessage());
                    } else if (res.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(res.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:bindPhone " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Reports a role's appid, name, charid, level, power, server id and server name, with an MD5
     * sign nested inside the encrypted payload. Like fetchNotice, it takes the token from
     * AppConfig.user.
     */
    public static void pushRoleInfo(String roleName, String charId, String level, String power, String serverId, String serverName, RequestListener<String> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare: pushRoleInfo" + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:pushRoleInfo " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    HashMap<String, String> valueParams = new HashMap<>();
                    valueParams.put("appid", AppConfig.appId);
                    valueParams.put("role_name", roleName);
                    valueParams.put("charid", charId);
                    valueParams.put("level", level);
                    valueParams.put("power", power);
                    valueParams.put("serverid", serverId);
                    valueParams.put("servername", serverName);
                    // The sign covers only uid, charId, level and power plus AppConfig.signKey, in
                    // that order; role_name and the server fields are not signed. With uid "7",
                    // charId "42", level "10" and power "500", the hashed string begins
                    // "74210500". The uid is used only in the sign and is not itself a payload
                    // field.
                    String md5 = RequestUtils.md5(AppConfig.user.getUid() + charId + level + power + AppConfig.signKey);
                    // The sign is added before serializing, so it is encrypted together with the
                    // fields it covers.
                    valueParams.put("sign", md5);
                    String s = new Gson().toJson(valueParams);
                    String value = RequestUtils.aesEcb(s);

                    params.put("value", value);
                    params.put("member_id", AppConfig.memberId);
                    // This call needs AppConfig.user plus AppConfig.appId and signKey to be set. A
                    // null user makes doInBackground return the empty-string failure result.
                    params.put("token", AppConfig.user.getToken());
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.pushRolePath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Gson gson = new Gson();
                    Code code = gson.fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else if (code.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: pushRoleInfo" + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Posts AppConfig.token and member_id to ApiConfig.smallListPath and hands the whole parsed
     * SmallBean.Data to the listener on code 1.
     */
    public static void getSmallList(RequestListener<SmallBean.Data> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare: getSmallList" + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: getSmallList" + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", AppConfig.token);
                    params.put("member_id", AppConfig.memberId);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.smallListPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Gson gson = new Gson();
                    SmallBean smallBean = gson.fromJson(result.toString(), SmallBean.class);
                    if (smallBean.getCode() == 1) {
                        listener.onSuccess(smallBean.getData());
                    } else if (smallBean.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(smallBean.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:getSmallList " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Takes the token as an argument instead of reading AppConfig. Its success payload is wrapped
     * twice: the Code reply's data string is decrypted, then parsed again as UserBallBean, which
     * goes whole to the listener.
     */
    public static void getFloatInfo(String token, RequestListener<UserBallBean> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare:floatInfo " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:floatInfo " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // The caller's token is sent as given; AppConfig supplies only member_id here.
                    params.put("token", token);
                    params.put("member_id", AppConfig.memberId);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.floatInfoPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                // Unlike most methods, this onResult does not log the raw reply; only the
                // decrypted text is logged below.
                try {
                    Gson gson = new Gson();
                    Code code = gson.fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        // the data field arrives AES-encrypted
                        String s = RequestUtils.aesEcbDecode(code.getData());
                        LogU.getInstance("NET").e("floatInfo: " + s);
                        // If decryption or this second parse fails, the catch below reports it
                        // with a floatInfo tag in the error text, which most other methods leave
                        // out.
                        UserBallBean ballBean = gson.fromJson(s,UserBallBean.class);
                        listener.onSuccess(ballBean);
                    } else if (code.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:floatInfo " + e.getMessage());
                    listener.error("解析异常:floatInfo " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Submits name and idcard, without a password unlike editIdCard, in the encrypted value. Its
     * onResult has no code-100 branch, so every code other than 1 goes to listener.error.
     */
    public static void setIdCard(String name, String idCard, RequestListener<String> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare: setIdCard" + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: setIdCard" + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String,String> valueParams = new HashMap<>();
                    valueParams.put("name",name);
                    valueParams.put("idcard",idCard);
                    String valueJson = new Gson().toJson(valueParams);
                    String value = RequestUtils.aesEcb(valueJson);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", AppConfig.token);
                    params.put("value", value);
                    params.put("member_id", AppConfig.memberId);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.setIdCardPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: setIdCard" + result);
                try {
                    Gson gson = new Gson();
                    Code resp = gson.fromJson(result.toString(),Code.class);
                    if (resp.getCode() == 1) {
                        listener.onSuccess(resp.getMessage());
                    } else {
                        listener.error(resp.getMessage());
                    }
                } catch (Exception e) {
                    // This catch passes the bare exception message with no prefix, and it notifies
                    // the listener before logging, the reverse of the other methods.
                    listener.error(e.getMessage());
                    LogU.getInstance("NET").e("解析异常:setIdCard " + e.getMessage());

                }
            }
        });
        task.execute();
    }


    /**
     * Sends phone, SMS code and sessionid encrypted to ApiConfig.signPhonePath. It omits the
     * old_phone field that bindPhone adds, and returns the message on success.
     */
    public static void signPhone(String phone, String code, String sessionId, RequestListener<String> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare:signPhone " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:signPhone " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    HashMap<String,String> valueParams = new HashMap<>();
                    valueParams.put("phone",phone);
                    valueParams.put("code",code);
                    valueParams.put("sessionid",sessionId);
                    String s = new Gson().toJson(valueParams);
                    String value = RequestUtils.aesEcb(s);

                    params.put("value", value);
                    params.put("member_id", AppConfig.memberId);
                    params.put("token", AppConfig.token);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.signPhonePath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Gson gson = new Gson();
                    Code res = gson.fromJson(result.toString(), Code.class);

                    if (res.getCode() == 1) {
                        listener.onSuccess(res.getMessage());
                    } else if (res.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(res.getMessage());
                    }

                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:signPhone " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Combines both protections: the fields, a time value and an MD5 sign go into the JSON, which
     * is then encrypted as value. onResult does not log the raw reply.
     */
    public static void changePassword(String phone, String code, String sessionId, String passwd, RequestListener<String> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare: changePsw" + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress:changePsw " + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    String time = RequestUtils.getTime();
                    HashMap<String,String> valueParams = new HashMap<>();
                    valueParams.put("phone",phone);
                    valueParams.put("code",code);
                    valueParams.put("sessionid",sessionId);
                    valueParams.put("passwd",passwd);
                    valueParams.put("time",time);
                    // The sign order is phone, passwd, sessionId, code, time, then the fixed
                    // suffix, which differs from the put order above. For phone "1", passwd "p",
                    // sessionId "s", code "9" and time "t", the hashed string is "1ps9t" followed
                    // by the suffix.
                    String md5 = RequestUtils.md5(phone + passwd + sessionId + code + time + "SIGN_SECRET_PLACEHOLDER");
                    valueParams.put("sign",md5);
                    String s = new Gson().toJson(valueParams);
                    String value = RequestUtils.aesEcb(s);

                    params.put("value", value);
                    params.put("member_id", AppConfig.memberId);
                    params.put("token", AppConfig.token);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.changePasswordPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    Code res = gson.fromJson(result.toString(), Code.class);
                    if (res.getCode() == 1) {
                        listener.onSuccess(res.getMessage());
                    } else if (res.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(res.getMessage());
                    }

                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:changePsw " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Exchanges the given token for fresh login data and returns LoginBean.Data on code 1. Every
     * other code, 100 included, goes to listener.error, so a rejected token here does not start
     * the logout path.
     */
    public static void refreshToken(String token, RequestListener<LoginBean.Data> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object preParams) {
                LogU.getInstance("NET").e("onTaskPrepare: " + preParams);
            }

            @Override
            public void onProgress(int taskId, Object... objects) {
                LogU.getInstance("NET").e("onTaskProgress: refreshToken" + objects);
            }

            @Override
            public Object doInBackground(int taskId, Object preParams) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", token);
                    params.put("member_id", AppConfig.memberId);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.refreshTokenPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    // The reply is parsed as LoginBean rather than Code because its data field is
                    // read as a LoginBean.Data object, whereas Code's data is used as a string
                    // elsewhere in this class.
                    LoginBean loginBean = gson.fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 1) {
                        listener.onSuccess(loginBean.getData());
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:refreshToken " + e.getMessage());
                    listener.error("解析异常:refreshToken " + e.getMessage());
                }
            }
        });
        task.execute();
    }
}
