package com.teltenex.flashlight.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Static methods route through one lazily created instance. Every call blocks and throws
 * IOException when response.i0() returns false.
 */
public class HttpClientHelper {
    private static final f6.w_2 JSON_MEDIA_TYPE = f6.w_2.c("application/json; charset=utf-8");

    private f6.y_2 client;
    private String baseUrl = "";

    private static HttpClientHelper instance;
    private HttpClientHelper() {
        client = new f6.y_2.b_2()
                .g(1000, TimeUnit.MILLISECONDS)
                .v(10000, TimeUnit.MILLISECONDS)
                .d();
    }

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
     * A null map yields an empty array. The order follows the map's iteration order.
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

    private f6.b0_2 buildRequest(String url, Param... params) {
        // A null varargs array is treated as no parameters, giving an empty form body. Every
        // request built here carries a body.
        if (params == null) {
            params = new Param[0];
        }
        f6.r_2.b_2 rb = new f6.r_2.b_2();
        for (Param p : params) {
            rb.a(p.key, p.value);
        }
        f6.r_2 requestBody = rb.c();
        return new f6.b0_2.b_2().u(url).q(requestBody).g();
    }

    public static HttpClientHelper getInstance() {
        // Double-checked so that concurrent first calls create only one instance.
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
    public static String get2(String url) throws IOException {
        return getInstance().get(url);
    }

    private String get(String url) throws IOException {
        f6.b0_2 request = new f6.b0_2.b_2()
                .u(url)
                .g();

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
        // Creates a fresh client on every call instead of using the shared one, so the settings
        // made in the constructor are not applied here.
        f6.y_2 client = new f6.y_2();
        f6.c0_2 body = f6.c0_2.create(JSON_MEDIA_TYPE, json);
        f6.d0_2 response = null;
        f6.b0_2 request = new f6.b0_2.b_2()
                .u(url)
                .q(body)
                .g();


        response = client.a(request).b();
        if (!response.i0()) {
            throw new IOException("Unexpected code " + response);
        }
        return response.E().string();
    }

    /**
     * Reads the whole response body as a string. Throws IOException, with the response in the
     * message, when response.i0() is false.
     */
    private String execute(f6.b0_2 request) throws IOException {
        f6.d0_2 response = client.a(request).b();

        if (!response.i0()) {
            throw new IOException("Unexpected code " + response);
        }

        return response.E().string();
    }


}
