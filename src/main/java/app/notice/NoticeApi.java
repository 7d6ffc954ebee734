/*
 * Fetches notice data from the server through two static calls, each building an HttpTask whose
 * callback posts a form map in doInBackground and parses the reply in onResult. Both requests send
 * the app id and token from AppConfig, plus a page number or a notice id, to a path joined onto
 * ApiConfig.baseUrl. Replies are parsed with Gson. Code 1 passes data to the listener, and code
 * 100 hands off to KyzhLib's logout listener or, if none is set, clears KyzhLib data and ends the
 * process. Any other code, or a parse failure, goes to listener.error. The two methods share no
 * state and can be called in any order.
 */
package app.notice;

import app.sdk.core.config.AppConfig;
import app.sdk.core.net.ApiConfig;
import app.sdk.core.net.HttpClient;
import app.sdk.core.net.HttpTask;

import com.google.gson.Gson;
import com.kyzh.sdk2.beans.NoticeBean;
import com.kyzh.sdk2.beans.NoticeInfoBean;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.RequestListener;
import com.kyzh.sdk2.utils.log.LogU;

import java.util.HashMap;

public class NoticeApi {

    /**
     * The page number goes under the form key "p". On success the listener gets the whole
     * NoticeBean, including its code and message.
     */
    public static void fetchNotices(int page, RequestListener<NoticeBean> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {

            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object param) {
                // onPrepare and onProgress only write a log line at error level. Neither one
                // touches the listener.
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onProgress(int taskId, Object... progresses) {
                LogU.getInstance("NET").e("onTaskProgress: " + progresses);
            }

            @Override
            public Object doInBackground(int taskId, Object param) {
                // Any exception while building or sending the request becomes an empty string.
                // onResult then fails to parse it and reports "解析异常" through listener.error.
                try {
                    HashMap<String, Object> postData = new HashMap<>();
                    postData.put("p", page);
                    postData.put("appid", AppConfig.appId);
                    postData.put("token", AppConfig.token);
                    String api = ApiConfig.baseUrl + ApiConfig.noticeListPath;
                    return HttpClient.post(api, postData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    NoticeBean data = gson.fromJson(result.toString(), NoticeBean.class);
                    if (data.getCode() == 1) {
                        listener.onSuccess(data);
                    } else if (data.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null)
                            logoutListener.success();
                        else
                        {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(data.getMessage());
                    }
                } catch (Exception e) {
                    // The same text, prefixed with the exception message, is logged and also sent
                    // to listener.error.
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Unlike fetchNotices, this request keys the notice by "id" instead of a page number. On
     * success it delivers only the inner Data object, not the wrapper with its code and message.
     */
    public static void fetchNoticeInfo(String id, RequestListener<NoticeInfoBean.Data> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {

            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onProgress(int taskId, Object... progresses) {
                LogU.getInstance("NET").e("onTaskProgress: " + progresses);
            }

            // The failure path matches fetchNotices: an exception yields an empty string, which
            // onResult cannot parse, so it reports through listener.error.
            @Override
            public Object doInBackground(int taskId, Object param) {
                try {
                    HashMap<String, Object> postData = new HashMap<>();
                    postData.put("id", id);
                    postData.put("appid", AppConfig.appId);
                    postData.put("token", AppConfig.token);
                    String api = ApiConfig.baseUrl + ApiConfig.noticeInfoPath;
                    return HttpClient.post(api, postData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    NoticeInfoBean data = gson.fromJson(result.toString(), NoticeInfoBean.class);
                    if (data.getCode() == 1) {
                        // If the reply has code 1 but no data field, Gson leaves getData() null,
                        // and that null is what onSuccess receives.
                        listener.onSuccess(data.getData());
                    } else if (data.getCode() == 100) {
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        if (logoutListener != null)
                            logoutListener.success();
                        else
                        {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(data.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }


}
