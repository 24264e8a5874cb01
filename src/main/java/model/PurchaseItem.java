package model;

/**
 * One purchasable VIP card of the commodity list (MemberHelper fills it, VipCardAdapter shows it,
 * PayHelper orders it).
 */
public class PurchaseItem {

    public String title;

    /**
     * Shown price in fen (hundredths of a yuan).
     */
    public long price;

    public String image;

    /**
     * Amount charged for the order, in fen.
     */
    public long amount;

    /**
     * Sent as the commodity id when the card is ordered.
     */
    public String description;

    /**
     * Address of the picture shown once the order is paid; may be empty.
     */
    public String orderNo;

    public String removeAdType;

    public boolean selected;
}
