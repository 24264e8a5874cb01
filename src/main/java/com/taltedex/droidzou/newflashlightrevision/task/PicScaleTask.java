/*
 * Decodes a downloaded picture on the UI thread, scales it to the calendar's icon height and
 * stores it under its day. Once every day with a URL has a bitmap, the whole map goes to the
 * calendar adapter.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import a5.DisplayUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import ib.CalendarDay;

import java.io.File;

public class PicScaleTask implements Runnable {

    public final PicLoadTask task;
    public final File file;
    public final CalendarDay day;

    public PicScaleTask(PicLoadTask picLoadTask, File file, CalendarDay day) {
        this.task = picLoadTask;
        this.file = file;
        this.day = day;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // A file that cannot be decoded is skipped, so its day never joins loaded.
        if (bitmap == null) {
            return;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Scale uniformly to a height of 35dp
        float density = DisplayUtils.getDensity(task.callback.activity);
        // For example, density 2 and a 200x140 picture give 70 / 140 = 0.5, producing a 100x70
        // bitmap.
        float scaleWidth = ((float) (35 * density)) / bitmapHeight;
        float scaleHeight = ((float) (35 * density)) / bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        task.loaded.put(day, newBm);
        if (task.loaded.size() == task.picUrls.size()) {
            task.callback.activity.calendarAdapter.setPicData(task.loaded);
        }
    }
}
