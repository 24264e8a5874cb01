package x2;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.model.ExchangeResponse;

/**
 * Makes the client of a provider API. The exchange API posts its queries as forms to the data base
 * (the system property {@code flashlight.data.url}) and maps the JSON answers with Gson; a call that
 * can't be answered (no base, no connection, a bad answer) returns null.
 */
public class ServiceFactory {

    public static <T> T create(Class<T> service) {
        if (service != ExchangeApi.class) {
            throw new IllegalArgumentException("No client for " + service.getName());
        }
        return service.cast(new ExchangeApi() {
            @Override
            public TaxResponse getTaxList(String key) {
                return post("key=" + encode(key) + "&exchange=list", TaxResponse.class);
            }

            @Override
            public ExchangeResponse getExchangeRate(String key, String from, String to) {
                return post("key=" + encode(key) + "&from=" + encode(from) + "&to=" + encode(to), ExchangeResponse.class);
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    private static <R> R post(String form, Class<R> type) {
        String base = System.getProperty("flashlight.data.url");
        if (base == null || base.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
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
                return new Gson().fromJson(body.toString("UTF-8"), type);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
