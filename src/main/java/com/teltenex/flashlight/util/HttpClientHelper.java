/*
 * Makes blocking HTTP calls with OkHttp and returns the response body as text. post and postParams
 * turn a map or a Param array into a url-encoded form POST, while get sends a plain GET. These
 * three run through execute on a shared client with a 1 s connect timeout and a 10 s read timeout.
 * postJson instead sends a JSON string on a new default client for each call.
 */
package com.teltenex.flashlight.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static methods route through one lazily created instance. Every call blocks and throws
 * IOException when response.isSuccessful() returns false.
 */
public class HttpClientHelper {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;
    private String baseUrl = "";

    private static HttpClientHelper instance;
    /**
     * The constructor is private, so the client is reached only through getInstance().
     */
    private HttpClientHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * A single form field; its key and value are passed as they are to FormBody.Builder.add.
     */
    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * A null map becomes an empty array, which produces a POST with an empty form. Field order
     * follows the map's iteration order.
     */
    private Param[] toParams(Map<String, String> params) {
        if (params == null) {
            return new Param[0];
        }
        Param[] result = new Param[params.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result[index++] = new Param(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private Request buildRequest(String url, Param... params) {
        // A null varargs array, as in postParams(url, (Param[]) null), counts as no parameters,
        // and the request is still a POST with an empty form body.
        if (params == null) {
            params = new Param[0];
        }
        FormBody.Builder rb = new FormBody.Builder();
        for (Param p : params) {
            rb.add(p.key, p.value);
        }
        FormBody requestBody = rb.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    public static HttpClientHelper getInstance() {
        // The null check is repeated inside the lock so that a thread that waited for the lock
        // does not build a second instance.
        if (instance == null) {
            synchronized (HttpClientHelper.class) {
                if (instance == null) {
                    instance = new HttpClientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * POST form data
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        return getInstance().postForm(url, params);
    }

    private String postForm(String url, Map<String, String> params) throws IOException {
        return execute(buildRequest(url, toParams(params)));
    }

    /**
     *  GET
     */
    public static String get(String url) throws IOException {
        return getInstance().executeGet(url);
    }

    private String executeGet(String url) throws IOException {
        // The builder sets no method, so OkHttp sends a GET.
        Request request = new Request.Builder()
                .url(url)
                .build();

        return execute(request);
    }

    public static String postParams(String url, Param... params) throws IOException {
        return getInstance().postParamArray(url, params);
    }

    private String postParamArray(String url, Param... params) throws IOException {
        return execute(buildRequest(url, params));
    }

    // 提交JSON body
    public static String postJson(String url, String json) throws IOException {
        // The shared client's 1 s and 10 s timeouts do not apply here; OkHttp's default timeouts
        // do.
        OkHttpClient client = new OkHttpClient();
        // The media type names utf-8, so the JSON string is sent as UTF-8 bytes.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Response response = null;
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();


        response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    /**
     * Reads the whole response body as a string. Throws IOException, with the response in the
     * message, when response.isSuccessful() is false.
     */
    private String execute(Request request) throws IOException {
        // Runs synchronously on the calling thread; a call from the Android main thread raises
        // NetworkOnMainThreadException.
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }

        return response.body().string();
    }


}
