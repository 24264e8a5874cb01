package app.model;

/**
 * One rate of the exchange answer: exchange is the rate, result the converted amount of one unit.
 */
public class ExchangeRate {
    private String exchange;
    private String result;

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
