/*
 * Sends HTTP GET and form-encoded POST requests asynchronously through one shared OkHttp client
 * and delivers the results on the Android main thread. The static get and post entry points reach
 * a lazily created singleton, which builds a Request and passes it to enqueue, and OkHttp runs the
 * call on its own threads. On a response the body is read as a string and either passed through as
 * is or parsed by Gson into the type captured by the callback subclass. Both success and failure
 * are posted to a main-looper Handler, so callbacks may touch views.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * Created on first use by getInstance; the synchronized creation makes every caller share one
     * client and therefore one set of timeouts and one connection pool.
     */
    private static ApiClient mInst;
    private OkHttpClient mClient;

    private Handler mainHandler;
    private Gson gson;

    private ApiClient() {
        // Connecting and writing give up after 10 seconds and waiting on a response after 30; a
        // timeout arrives as an IOException in onFailure.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();

        gson = new Gson();

        // Bound to the main looper, so callbacks run on the UI thread no matter which thread
        // started the request.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static synchronized ApiClient getInstance() {
        if (mInst == null) {
            mInst = new ApiClient();
        }
        return mInst;
    }

    /**
     * Returns at once; the callback runs later on the main thread. A response reads
     * callback.responseType before any null check, so a callback is required whenever the request
     * may succeed.
     */
    public static void get(String url, ResponseCallback callback) {
        getInstance().getAsync(url, callback);
    }

    /**
     * params is iterated without a null check, so pass an empty list for a POST with no fields;
     * fields go into the body in list order, repeated keys included.
     */
    public static void post(String url, ResponseCallback callback, final List<RequestParam> params) {
        getInstance().postAsync(url, callback, params);
    }

    private void getAsync(String url, final ResponseCallback callback) {

        Request request = new Request.Builder()
                .url(url)
                .build();

        enqueue(callback, request);

    }

    private void postAsync(String url, final ResponseCallback callback, final List<RequestParam> params) {

        Request request = buildRequest(url, params);

        enqueue(callback, request);
    }

    private Request buildRequest(String url, final List<RequestParam> params) {

        FormBody.Builder builder = new FormBody.Builder();

        for (RequestParam param : params) {

            builder.add(param.key, param.value);
        }

        FormBody form = builder.build();

        return new Request.Builder()
                .url(url)
                .post(form)
                .build();
    }

    private void enqueue(final ResponseCallback callback, final Request request) {

        okhttp3.Call call = mClient.newCall(request);

        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response)
                    throws IOException {

                try {

                    // Reads the whole body into memory. The status code is not inspected, so a 404
                    // or 500 body is parsed and delivered like any other. Read and parse errors
                    // land in the catch below and reach the caller as onFailure instead of
                    // propagating to OkHttp.
                    String body = response.body().string();

                    Object obj = null;

                    // A String callback gets the raw text; for any other T, e.g.
                    // ResponseCallback<List<Item>>, Gson parses with the full generic type
                    // captured when the callback was constructed.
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

    /**
     * Must be subclassed with a concrete type argument, typically as an anonymous class, because
     * the constructor reads T from the subclass's generic superclass.
     */
    public static abstract class ResponseCallback<T> {

        Type responseType;

        public ResponseCallback() {
            // getClass() is the concrete subclass, so its declared superclass carries the actual
            // type argument.
            this.responseType = extractType(getClass());
        }

        static Type extractType(Class<?> callbackClass) {
            Type superclass = callbackClass.getGenericSuperclass();
            // A raw subclass such as new ResponseCallback(){...} has a plain Class as its
            // superclass and fails here, at construction time, with a RuntimeException.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Only the first type argument is used; it is converted to Gson's canonical Type so
            // that fromJson can handle nested generics.
            return com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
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
