package x2;

import app.model.ExchangeResponse;

/** The currency provider: its currency list and the rate between two currencies (blocking calls). */
public interface ExchangeApi {
    TaxResponse getTaxList(String key);

    ExchangeResponse getExchangeRate(String key, String from, String to);
}
