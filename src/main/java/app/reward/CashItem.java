package app.reward;

/**
 * One cash-out tier (commodity) of the withdrawal screen: the points it costs and what it pays.
 */
public class CashItem {
    public String commodityId;
    public String title;
    /** Price in fen. */
    public long price;
    /** Points the tier costs. */
    public int score;
    public int orderNum;
    public boolean selected;
}
