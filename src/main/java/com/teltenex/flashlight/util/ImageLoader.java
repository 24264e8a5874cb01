/*
 * Wraps Glide image loading behind a singleton; each entry point skips the request when its host
 * is unusable and otherwise loads the URL into the given ImageView.
 */
package com.teltenex.flashlight.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class ImageLoader
{
    private String tag = "ImageLoader";

    /**
     * INSTANCE is created when getInstance first touches this holder, and class initialization
     * makes that happen once.
     */
    private static class SingletonHolder
    {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 加载图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadImage(Activity activity, String url, ImageView imageView, int resId)
    {
        // Skips destroyed activities; isDestroyed needs API 17, matching the TargetApi annotation.
        if(!activity.isDestroyed())
        {
            com.bumptech.glide.Glide.with(activity)
                    .load(url)
                    .error(resId)
                    .into(imageView);
        }
    }

    /**
     * 加载图片
     */
    public void loadImageWithContext(Context context, String url, ImageView imageView)
    {
        if (context != null)
        {
            // Caches only the decoded resource on disk and sets no error image, unlike the other
            // two methods.
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .into(imageView);
        }
    }

    /**
     * 从fragment中显示图片
     */
    public void loadImageWithFragment(Fragment fragment, String url, ImageView imageView, int resId)
    {
        // The fragment must be attached to an activity before Glide binds the request to it.
        if (fragment != null && fragment.getActivity() != null)
        {
            com.bumptech.glide.Glide.with(fragment)
                    .load(url)
                    .error(resId)
                    .into(imageView);
        }
    }
}
