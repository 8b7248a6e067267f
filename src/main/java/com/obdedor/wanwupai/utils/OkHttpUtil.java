/*
 * Builds OkHttp requests from a URL plus optional header and form maps, then enqueues them on one
 * shared client, so each call returns at once without waiting for the reply. GET and POST both
 * pass their headers through addHeaders. POST first turns its parameter map into a URL-encoded
 * form body.
 */
package com.obdedor.wanwupai.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's HTTP calls: GET and form POST through one OkHttp client. Header and parameter
 * entries whose value is null are left out; the reply goes to the given callback on OkHttp's
 * thread.
 */
public class OkHttpUtil {

    /**
     * All calls share this one client, so they also share its connection pool and dispatcher.
     * Connecting may take up to 15 seconds, and each read up to 30 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void get(String url, Callback callback) {
        get(url, null, callback);
    }

    public static void get(String url, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        client.newCall(builder.build()).enqueue(callback);
    }

    public static void postData(String url, Map<String, String> params, Map<String, String> headers, Callback callback) {
        // A null params map gives an empty form body, so the request is still sent as a POST.
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        addHeaders(builder, headers);
        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * A null map adds no headers, so the request goes out with OkHttp's defaults only.
     */
    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }
}
