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
    /** The flag some callers pass; they read the answer the same way either way. */
    private final boolean flag;

    public HttpTask(Context context, HttpCallback callback) {
        this(context, callback, false);
    }

    public HttpTask(Context context, HttpCallback callback, boolean flag) {
        this.context = context;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    protected String doInBackground(String... args) {
        String url = args.length > 0 ? args[0] : null;
        String form = args.length > 1 ? args[1] : "";
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty("flashlight.data.url");
        }
        if (TextUtils.isEmpty(url)) {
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
