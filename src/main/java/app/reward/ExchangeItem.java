package app.reward;

/**
 * One entry of the points exchange screen; type 1 is the member exchange, 2 the cash exchange.
 */
public class ExchangeItem {
    public String title;
    public String description;
    public String imageUrl;
    public int type;
}
