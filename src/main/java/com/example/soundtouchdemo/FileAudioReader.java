/*
 * Replays the raw PCM file that the recorder wrote for the current session into the shared queue,
 * so a processing thread can render it again with new settings. The file is read in byte chunks,
 * each converted to shorts and queued, until end of file or until stopReading clears the flag.
 * Messages go out as follows: 2 after the loop ends, 8 if no file exists, 4 on an exception, and 9
 * from the finally block whichever way run leaves the try.
 */
package com.example.soundtouchdemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import app.event.SessionHolder;

public class FileAudioReader extends Thread {
    private static int sampleRate = 44100;
    private static int channels = AudioFormat.CHANNEL_IN_STEREO;
    private static int bits = AudioFormat.ENCODING_PCM_16BIT;
    private static int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channels, bits);
    private Handler handler;
    private BlockingQueue<short[]> queue;
    private boolean running = true;

    /**
     * Passing false for running makes run skip the read loop entirely but still send 2 and then 9.
     */
    public FileAudioReader(Handler handler, BlockingQueue<short[]> queue,boolean running) {
        this.handler = handler;
        this.queue = queue;
        this.running=running;
    }

    public void stopReading() {
        this.running = false;
    }

    @Override
    public void run() {
        try {
            File file = new File(AudioUtils.storageDir + SessionHolder.sessionId);
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                // Twice the minimum buffer size, which matches the bytes of one full recorder
                // read, since the recorder reads that many shorts. For example, a minimum of 3528
                // bytes gives a 7056-byte chunk.
                byte[] buffer = new byte[bufferSizeInBytes * 2];
                int ret = 0;
                // Only the bytes actually read are converted and queued; nothing is queued at
                // end of file.
                while (ret != -1 && this.running) {
                    ret = in.read(buffer, 0, buffer.length);
                    if (ret > 0) {
                        queue.add(AudioUtils.toShorts(ret < buffer.length ? Arrays.copyOf(buffer, ret) : buffer));
                    }
                }
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(8);
                return;
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(4);
        } finally {
            handler.sendEmptyMessage(9);
        }
        // Not reached on the missing-file path, whose return leaves running as it was.
        this.running = false;
    }
}
