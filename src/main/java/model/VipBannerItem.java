package model;

/**
 * One page of the VIP banner pager (VipPagerAdapter).
 */
public class VipBannerItem {
    public String action;
    public String buttonText;
    public int clickType;
    public String image;
    public int layoutType;
    public String shareContent;
    public String shareImage;
    public String shareTitle;
    public String shareUrl;
    public String text;
    public String url;
}
