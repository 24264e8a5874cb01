/*
 * Runs on the UI thread once ImageLoadTask has a downloaded file. It decodes the file, scales the
 * bitmap so its height becomes 35 density-independent units, and stores it in the shared loaded
 * map under its date. When that map holds as many entries as the path map, the whole map goes to
 * the month view.
 */
package com.teltenex.flashlight.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

import app.common.DeviceUtils;

/**
 * 缩放大小
 */
class ScaledBitmapTask implements Runnable {

    final ImageLoadTask loader;
    final File imageFile;
    final org.joda.time.LocalDate date;

    ScaledBitmapTask(ImageLoadTask loader, File imageFile,
                     org.joda.time.LocalDate date) {
        this.loader = loader;
        this.imageFile = imageFile;
        this.date = date;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        if (bitmap == null) {
            // An undecodable file adds no entry to the map.
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Example: at density 3, a 140x210 image gives 3*35/210 = 0.5, so it becomes 70x105.
        float scale = DeviceUtils.getDensity(loader.callback.owner) * 35f / h;  // 缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        loader.loaded.put(date, bitmap);
        if (loader.loaded.size() == loader.pathMap.size()) {
            loader.callback.owner.monthView.setPicData(loader.loaded);
        }
    }
}
