/*
 * Callback interface that loads the image at a URL into an ImageView.
 */
package com.solrevo.adsdk;

import android.content.Context;
import android.widget.ImageView;

public interface TMImageLoader {

    void loadImage(Context context, ImageView imageView, String url);

}
