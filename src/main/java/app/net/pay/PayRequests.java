/*
 * Sends payment requests: a paged record list, pay configuration, recharge order creation and
 * payer info. Each runs through its own HttpTask that posts appid, member_id and AppConfig.token,
 * then parses the JSON reply in onResult. Code 1 goes to listener.onSuccess and any other code but
 * 100 goes to listener.error. Code 100 ends the session: KyzhLib.logoutListener.success() is
 * called if one is set, otherwise KyzhLib.cleanData() runs and the process exits. In that case the
 * caller's listener gets no callback at all. Only createRechargeOrder encrypts part of its form,
 * and none of these requests adds a sign or time.
 */
package app.net.pay;

import app.sdk.core.config.AppConfig;
import app.sdk.core.net.ApiConfig;
import app.sdk.core.net.HttpClient;
import app.sdk.core.net.HttpTask;

import com.google.gson.Gson;
import com.kyzh.sdk2.beans.Code;
import com.kyzh.sdk2.beans.PayConfigBean;
import com.kyzh.sdk2.beans.PayRecordBean;
import com.kyzh.sdk2.beans.PayUserInfoBean;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.RequestListener;
import com.kyzh.sdk2.utils.RequestUtils;
import com.kyzh.sdk2.utils.log.LogU;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields; AppConfig.token must already hold the session token,
 * since every request here sends it.
 */
public class PayRequests {

    /**
     * page goes out as an int under the key p. On success the whole PayRecordBean, not just its
     * data, is passed to the listener.
     */
    public static void queryPayRecords(final int page, final RequestListener<PayRecordBean> listener){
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
                    map.put("p", page);
                    map.put("appid", AppConfig.appId);
                    map.put("member_id", AppConfig.memberId);
                    map.put("token", AppConfig.token);
                    // This map is posted as is, with no encryption.
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.payRecordPath, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As in the account requests, a failed post returns "", which Gson parses to null.
                // The getCode() call then throws, and the catch reports it through listener.error.
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                // The raw reply is not logged here; only a parse failure is.
                try {
                    final PayRecordBean payRecord = new Gson().fromJson(obj.toString(), PayRecordBean.class);
                    if (payRecord.getCode() == 1) {
                        listener.onSuccess(payRecord);
                    } else if (payRecord.getCode() == 100) {
                        // code 100: hand over to the logout listener, or clear data and quit
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            // cleanData has to run before System.exit(0), since exit does not
                            // return and nothing after it would run.
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payRecord.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Fetches the pay configuration and gives its data object to the listener on code 1.
     */
    public static void queryPayConfig(final RequestListener<PayConfigBean.Data> listener){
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
                    map.put("appid", AppConfig.appId);
                    map.put("member_id", AppConfig.memberId);
                    map.put("token", AppConfig.token);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.payConfigPath, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                try {
                    PayConfigBean payConfig = new Gson().fromJson(obj.toString(), PayConfigBean.class);
                    if (payConfig.getCode() == 1) {
                        listener.onSuccess(payConfig.getData());
                    } else if (payConfig.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payConfig.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * money and type are strings passed through unchanged. On code 1 the listener gets the reply's
     * data string.
     */
    public static void createRechargeOrder(String money, String type, final RequestListener<String> listener){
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

            // The parameter is named taskType so that the type put into the map below refers to
            // this method's string argument and not the callback's int.
            @Override
            public Object doInBackground(int taskType, Object param) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("money", money);
                    map.put("type", type);

                    // Only money and type are encrypted; appid, member_id and token go as plain
                    // fields next to value.
                    String value = new Gson().toJson(map);
                    value = RequestUtils.aesEcb(value);

                    Map<String, Object> params = new HashMap<>();
                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.memberId);
                    params.put("value", value);
                    params.put("token", AppConfig.token);
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.rechargePath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            // Here the int parameter type shadows the method's string argument, but it is not used
            // in this method.
            @Override
            public void onResult(int type, Object obj) {
                try {
                    Code code = new Gson().fromJson(obj.toString(), Code.class);
                    if (code.getCode() == 1) {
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
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Fetches the payer's info and gives its data object to the listener on code 1. A code of 100
     * triggers the same logout path as the other three requests.
     */
    public static void queryPayUserInfo(final RequestListener<PayUserInfoBean.Data> listener){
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
                    map.put("appid", AppConfig.appId);
                    map.put("member_id", AppConfig.memberId);
                    map.put("token", AppConfig.token);
                    // Like the other requests in this file, the form is sent unencrypted, with the
                    // token in plain text.
                    return HttpClient.post(ApiConfig.baseUrl + ApiConfig.payUserInfoPath, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onResult(int type, Object obj) {
                try {
                    PayUserInfoBean payUserInfo = new Gson().fromJson(obj.toString(), PayUserInfoBean.class);
                    if (payUserInfo.getCode() == 1) {
                        listener.onSuccess(payUserInfo.getData());
                    } else if (payUserInfo.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null) {
                            logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payUserInfo.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        httpTask.execute();
    }

}
