package x2;

import com.google.gson.Gson;

import java.net.URLEncoder;

import app.account.HttpTask;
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
        String body = HttpTask.post(System.getProperty("flashlight.data.url"), form);
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body, type);
        } catch (Exception e) {
            return null;
        }
    }
}
