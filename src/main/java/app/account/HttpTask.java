package app.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form to a URL off the UI thread and hands the answer's body to its callback on the UI
 * thread: {@code execute(url, form)}. An empty URL is the life-service data base, the system
 * property {@code flashlight.data.url}; unset, such a request fails.
 */
public class HttpTask extends AsyncTask<String, Void, String> {

    public interface HttpCallback {
        void onSuccess(String body);

        void onFailure();
    }

    private final Context context;
    private final HttpCallback callback;

    public HttpTask(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The flag some callers pass changes nothing: they read the answer the same way either way. */
    public HttpTask(Context context, HttpCallback callback, boolean flag) {
        this(context, callback);
    }

    @Override
    protected String doInBackground(String... args) {
        String url = args.length > 0 ? args[0] : null;
        String form = args.length > 1 ? args[1] : "";
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty("flashlight.data.url");
        }
        return post(url, form);
    }

    /**
     * Posts the form to the URL and gives the answer's body; null without a URL, on a non-2xx answer
     * or when it can't be reached. The exchange API's client posts through it too.
     */
    public static String post(String url, String form) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((form == null ? "" : form).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (callback == null) {
            return;
        }
        if (body == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(body);
        }
    }
}
