package com.galtania.shop.MageNative_Network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * GETs one URL off the main thread and hands the response body to the interface on the main
 * thread. Each instance runs once: execute(url).
 * The body is passed whatever the HTTP status; when no response could be had at all, an empty
 * string is passed, so the caller's parsing fails the same way as for a bad body.
 */
public class MageNative_Async_RequestResponse extends AsyncTask<String, Void, String> {
    private MageNative_Async_Interface delegate;

    public MageNative_Async_RequestResponse(MageNative_Async_Interface delegate, Context context) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("GET");
            // Error statuses still carry a body, which is read from the error stream.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
                result = body.toString("UTF-8");
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.i("Async_RequestResponse", "request failed : " + urls[0] + " : " + e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            delegate.processFinish(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
