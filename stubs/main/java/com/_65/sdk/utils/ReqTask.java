package com._65.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

import app.sdk.core.net.HttpClient;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the 65 SDK's request task (the host that loads the plug-in, not rebuilt here): posts
 * the map as a form off the main thread and hands the reply ("" when it fails) to its delegate on
 * the main thread.
 */
public class ReqTask extends AsyncTask<Void, Void, String> {
    private final AsynTaskDelegate delegate;
    private final Map<String, String> params;
    private final String url;

    public ReqTask(AsynTaskDelegate delegate, Map<String, String> params, String url) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... nothing) {
        try {
            return HttpClient.post(url, params);
        } catch (IOException e) {
            Log.e("65SDK", url + ": " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.execute(result);
    }
}
