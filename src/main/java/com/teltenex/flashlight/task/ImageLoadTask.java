/*
 * Runs on a worker thread and fetches one calendar day's icon through Glide as a file at its
 * original size. It then posts a ScaledBitmapTask to the owning activity's UI thread with that
 * file and the entry's date. The entry key must be a LocalDate and the value a String path. The
 * two maps are only passed on for the scaling step.
 */
package com.teltenex.flashlight.task;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Map;

/**
 * 图标加载
 */
class ImageLoadTask implements Runnable {

    final SignInCallback callback;
    final Map.Entry entry;
    final Map loaded;
    final Map pathMap;

    ImageLoadTask(SignInCallback signInCallback,
                  Map.Entry pathEntry, Map loaded, Map pathMap) {
        callback = signInCallback;
        entry = pathEntry;
        this.loaded = loaded;
        this.pathMap = pathMap;
    }

    @Override
    public void run() {
        try {
            final org.joda.time.LocalDate date = (org.joda.time.LocalDate) entry.getKey();
            final String path = (String) entry.getValue();

            // 下载原始尺寸的图片文件
            final File imageFile = Glide.with(callback.owner)
                    .load(path)
                    .skipMemoryCache(false)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            callback.owner.runOnUiThread(new ScaledBitmapTask(this, imageFile, date));

        } catch (Exception e) {
            // Any failure, including a key or value of the wrong type, is only logged, so that
            // date never gets a bitmap in the loaded map.
            e.printStackTrace();
        }
    }
}
