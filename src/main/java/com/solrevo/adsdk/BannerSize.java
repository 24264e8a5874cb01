/*
 * Holds two integer constants, 1 and 2, used as banner size codes.
 */
package com.solrevo.adsdk;

public class BannerSize {
    /**
     * 320x50
     */
    public final static int BANNER_320x50 = 1;
    public final static int BANNER_64F = 2;
}
