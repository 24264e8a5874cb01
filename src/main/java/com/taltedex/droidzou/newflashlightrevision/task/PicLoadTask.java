/*
 * Downloads one day's calendar picture on a worker thread and passes the file to a PicScaleTask on
 * the UI thread. SignInCallback creates one task per day that has a URL. Every task from one query
 * shares the same loaded and picUrls maps, which PicScaleTask compares to detect the last picture.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.graphics.Bitmap;

import ib.CalendarDay;

import java.io.File;
import java.util.Map;

import m2.ImageLoader;

public class PicLoadTask implements Runnable {

    public final SignInCallback callback;
    public final Map.Entry<CalendarDay, String> entry;
    public final Map<CalendarDay, Bitmap> loaded;
    public final Map<CalendarDay, String> picUrls;

    public PicLoadTask(SignInCallback signInCallback, Map.Entry<CalendarDay, String> entry, Map<CalendarDay, Bitmap> loaded, Map<CalendarDay, String> picUrls) {
        this.callback = signInCallback;
        this.entry = entry;
        this.loaded = loaded;
        this.picUrls = picUrls;
    }

    @Override
    public void run() {
        try {
            CalendarDay day = entry.getKey();
            String value = entry.getValue();
            // Blocking download of the picture at its original size
            File file = ImageLoader.with(callback.activity).load(value).skipMemoryCache(false).override(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            callback.activity.runOnUiThread(new PicScaleTask(this, file, day));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
