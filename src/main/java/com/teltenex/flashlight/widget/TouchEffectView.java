/*
 * A touch layer that, on each finger-down, plays a sound loaded into a SoundPool and stamps a
 * bitmap centred on the touch point, keeping only the latest four stamps. The constructor loads
 * the sound and bitmap and keeps the screen on. onTouchEvent stores positions in two parallel
 * lists that onDraw walks to redraw every stamp.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.teltenex.flashlight.R;

import java.util.ArrayList;

public class TouchEffectView extends View {
    private SoundPool soundPool;
    /**
     * Maps key 1 to the sample id returned by SoundPool.load; playSound looks it up there.
     */
    private SparseIntArray soundIds = new SparseIntArray();

    private ArrayList<Float> touchXs, touchYs;
    private Bitmap touchBitmap;
    private static final int MAX_POINTS = 4;
    /**
     * Tracks the list size and limits it to MAX_POINTS.
     */
    private int pointCount = 0;

    public TouchEffectView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        this.setKeepScreenOn(true);
        this.setFocusable(true);
        this.setLongClickable(true);
        // init sound
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,5);
        soundIds.put(1, soundPool.load(context, R.raw.cfokwowbfv, 1));

        touchBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.broken10);
        touchXs = new ArrayList<Float>();
        touchYs = new ArrayList<Float>();
    }

    public void playSound(){
        soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < touchXs.size(); i++) {
            // Subtracting half the bitmap size centres the image on the touch point.
            float x = touchXs.get(i).floatValue() - touchBitmap.getWidth()/2;
            float y = touchYs.get(i).floatValue() - touchBitmap.getHeight()/2;

            canvas.drawBitmap(touchBitmap, x, y, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            playSound();

            touchXs.add(event.getX());
            touchYs.add(event.getY());
            // When a fifth touch is appended the oldest pair is dropped; pointCount goes from 4 to
            // 3 and back to 4, and the lists then hold touches 2 to 5.
            if (pointCount == MAX_POINTS) {
                touchXs.remove(0);
                touchYs.remove(0);

                pointCount --;
            }
            pointCount ++;

            invalidate();
        }

        // Only ACTION_DOWN is recorded; every event, including it, is also passed on to View's own
        // handling.
        return super.onTouchEvent(event);
    }
}
