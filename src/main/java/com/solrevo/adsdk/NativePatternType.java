/*
 * Names six native ad layouts as int codes 1 to 6: image above text, text above image, three
 * images, image left of text, text left of image, and a single image.
 */
package com.solrevo.adsdk;

public class NativePatternType {
    /**
     * 上图下文，原生
     */
    public static final int NATIVE_TOP_IMAGE_BELOW_TEXT = 1;
    /**
     * 上文下图，原生
     */
    public static final int NATIVE_TOP_TEXT_BELOW_IMAGE = 2;
    /**
     * 三图片，原生
     */
    public static final int NATIVE_THREE_IMAGE = 3;
    /**
     * 左图右文，原生
     */
    public static final int NATIVE_LEFT_IMAGE_RIGHT_TEXT = 4;
    /**
     * 左文右图，原生
     */
    public static final int NATIVE_LEFT_TEXT_RIGHT_IMAGE = 5;
    /**
     * 单图，原生
     */
    public static final int NATIVE_ONE_IMAGE = 6;

}
