/*
 * Runs a background drawing loop for a SurfaceView for as long as its surface exists. When the
 * surface is created, a subclass may supply a list of frame drawers, and a new render thread is
 * started. That thread repeatedly locks the canvas, passes it with the milliseconds since the
 * thread started to every drawer (or to drawFrame when the list is null), and posts it. One lock
 * is shared by the loop and surfaceDestroyed, so stopping never interleaves with a frame being
 * drawn.
 */
package com.teltenex.flashlight.WaveView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public abstract class BaseWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private RenderThread renderThread;
    private List<FrameDrawer> frameDrawers;
    private final Object lock = new Object();

    public BaseWaveSurfaceView(Context context) {
        this(context, null);
    }

    public BaseWaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Returning null, the default, routes every frame to drawFrame. Returning an empty list makes
     * surfaceCreated throw.
     */
    protected List<FrameDrawer> createFrameDrawers() {
        return null;
    }

    private void dispatchFrame(Canvas canvas, long elapsed) {
        // Read once into a local, so a single frame always iterates one list reference.
        List<FrameDrawer> drawers = frameDrawers;
        if (drawers != null) {
            final int drawersCount = drawers.size();
            for (int i = 0; i < drawersCount; i++) {
                drawers.get(i).draw(canvas, elapsed);
            }
        } else {
            drawFrame(canvas, elapsed);
        }
    }

    protected void drawFrame(Canvas canvas, long elapsed) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Runs on every surface creation, so the drawer list and render thread are rebuilt each
        // time and elapsed time restarts at 0.
        frameDrawers = createFrameDrawers();
        if (frameDrawers != null && frameDrawers.isEmpty()) {
            throw new IllegalStateException();
        }
        renderThread = new RenderThread(holder);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Taking the lock waits for any frame in progress to finish. After this, the thread
        // returns at its next check without drawing again.
        synchronized (lock) {
            renderThread.setRunning(false);
        }
    }

    private class RenderThread extends Thread {
        /**
         * Integer division gives 16 ms. The sleep follows each frame, so the real period is 16 ms
         * plus drawing time.
         */
        private static final long frameDelayMs = 1000 / 60;
        private SurfaceHolder holder;
        private boolean running = true;

        public RenderThread(SurfaceHolder holder) {
            super("RenderThread");
            this.holder = holder;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            final long beginTime = System.currentTimeMillis();
            while (true) {
                Canvas canvas;
                synchronized (lock) {
                    if (!running) {
                        return;
                    }
                    // lockCanvas can return null when the surface is not ready. That frame is
                    // skipped, but the thread still sleeps and tries again.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        dispatchFrame(canvas, System.currentTimeMillis() - beginTime);
                        holder.unlockCanvasAndPost(canvas);
                    }
                }

                try {
                    // Sleeping outside the lock lets surfaceDestroyed acquire it between frames.
                    Thread.sleep(frameDelayMs);
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only the running flag does.
                    e.printStackTrace();
                }
            }
        }
    }

    public interface FrameDrawer {
        void draw(Canvas canvas, long elapsed);
    }

}
