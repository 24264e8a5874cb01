package app.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import f6.b0_2;
import f6.d0_2;
import f6.r_2;
import f6.y_2;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static ApiClient mInst;
    private y_2 mClient;

    private Handler mainHandler;
    private Gson gson;

    private ApiClient() {
        mClient = new y_2.b_2()
                .g(10L, TimeUnit.SECONDS)
                .B(10L, TimeUnit.SECONDS)
                .v(30L, TimeUnit.SECONDS)
                .d();

        gson = new Gson();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static synchronized ApiClient getInstance() {
        if (mInst == null) {
            mInst = new ApiClient();
        }
        return mInst;
    }

    public static void get(String url, ResponseCallback callback) {
        getInstance().getAsync(url, callback);
    }

    public static void post(String url, ResponseCallback callback, final List<RequestParam> params) {
        getInstance().postAsync(url, callback, params);
    }

    private void getAsync(String url, final ResponseCallback callback) {

        b0_2 request = new b0_2.b_2()
                .u(url)
                .g();

        enqueue(callback, request);

    }

    private void postAsync(String url, final ResponseCallback callback, final List<RequestParam> params) {

        b0_2 request = buildRequest(url, params);

        enqueue(callback, request);
    }

    private b0_2 buildRequest(String url, final List<RequestParam> params) {

        r_2.b_2 builder = new r_2.b_2();

        for (RequestParam param : params) {

            builder.a(param.key, param.value);
        }

        r_2 form = builder.c();

        return new b0_2.b_2()
                .u(url)
                .q(form)
                .g();
    }

    private void enqueue(final ResponseCallback callback, final b0_2 request) {

        f6.e_2 call = mClient.a(request);

        call.a(new f6.f_2() {

            @Override
            public void b(f6.e_2 call, IOException e) {

                notifyFailure(callback, e);
            }

            @Override
            public void a(f6.e_2 call, d0_2 response)
                    throws IOException {

                try {

                    String body = response.E().string();

                    Object obj = null;

                    if (callback.responseType == String.class) {
                        obj = body;
                    } else {
                        obj = gson.fromJson(body, callback.responseType);
                    }

                    notifySuccess(callback, obj);

                } catch (Exception e) {

                    notifyFailure(callback, e);
                }
            }
        });

    }

    private void notifyFailure(final ResponseCallback callback, final Exception exception) {

        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    private void notifySuccess(final ResponseCallback callback, final Object obj) {

        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        });
    }

    public static abstract class ResponseCallback<T> {

        Type responseType;

        public ResponseCallback() {
            this.responseType = extractType(getClass());
        }

        static Type extractType(Class<?> callbackClass) {
            Type superclass = callbackClass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return i4.b_2.b(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onSuccess(T obj);

        public abstract void onFailure(Exception e);
    }

    public static class RequestParam {

        String key;
        String value;

        public RequestParam() {
        }

        public RequestParam(String key, String value) {
            super();
            this.key = key;
            this.value = value;
        }

    }
}
