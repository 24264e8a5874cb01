/*
 * Takes PCM chunks from the shared queue on its own thread and passes them through the native
 * SoundTouch wrapper using the static pitch, rate and tempo values. Every output chunk is kept in
 * memory as bytes. Once stopProcessing has been called and the queue is empty, it sums the chunk
 * lengths, writes a WAV header plus the chunks to storageDir plus token, and posts 6 so the
 * controller plays that file. The static settings are read only at the start of run, so a change
 * applies to the next processor started.
 */
package com.example.soundtouchdemo;

import android.os.Handler;

import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.event.SessionHolder;

public class SoundTouchProcessor extends Thread {

    private Handler handler;
    private volatile boolean stopRequested = false;
    private BlockingQueue<short[]> inputQueue;
    public static int sampleRate = 44100;
    /**
     * The channel count given to setChannels: AudioRecorderThread records stereo.
     */
    public static int numChannels = 2;
    public static int pitchSemiTones = 0;
    public static float rateChange = 1f;
    public static float tempoChange = 1f;

    private JNISoundTouch soundTouch = new JNISoundTouch();
    /**
     * Lets the loop wake at least every 100 ms to check the stop flag even when no input arrives.
     */
    private static final long pollTimeoutMillis = 100L;
    private LinkedList<byte[]> encodedChunks = new LinkedList();
    
    public SoundTouchProcessor(Handler handler, BlockingQueue<short[]> inputQueue) {
        this.handler = handler;
        this.inputQueue = inputQueue;
    }

    public void stopProcessing() {
        this.stopRequested = true;
    }

    @Override
    public void run() {
        soundTouch.setSampleRate(sampleRate);
        soundTouch.setChannels(numChannels);
        soundTouch.setPitchSemiTones(pitchSemiTones);
        soundTouch.setRateChange(rateChange);
        soundTouch.setTempoChange(tempoChange);
        encodedChunks.clear();
        //音频处理引擎循环
        while (true) {
            short[] buffer = null;
            try {
                buffer = inputQueue.poll(pollTimeoutMillis, TimeUnit.MILLISECONDS);
                //把队列中的pcm数据写入soundTouch
                if (buffer != null) {
                    soundTouch.putSamples(buffer, buffer.length);
                    short[] shortBuffer;
                    //解析soundTouch处理后的音频数据，当receiveSamples长度为0结束音频处理
                    do {
                        // Drains all output available so far. The final empty array is also
                        // converted and added, but it contributes zero bytes.
                        shortBuffer = soundTouch.receiveSamples();
                        //将short数组转为byte数组
                        byte[] byteBuffer = AudioUtils.toBytes(shortBuffer);
                        //将录音缓存数据添加到缓存队列中
                        encodedChunks.add(byteBuffer);
                    } while (shortBuffer.length > 0);
                }
                // The loop exits only when a stop has been requested and the queue is empty, so
                // chunks queued before the stop are still processed.
                if (stopRequested && inputQueue.size() == 0) {
                    break;
                }
            } catch (Exception e) {
                // An exception is printed and the loop carries on with the next poll.
                e.printStackTrace();
            }
        }
        // Total audio bytes, given to the header builder.
        int audioDataSize = 0;
        for (byte[] chunk : encodedChunks) {
            audioDataSize += chunk.length;
        }
        try {
            WavHeaderBuilder wavHeaderBuilder = new WavHeaderBuilder(audioDataSize);
            byte[] wavheader = wavHeaderBuilder.build();
            //生成本地录音文件
            FileOutputStream outputStream = new FileOutputStream(AudioUtils.storageDir + SessionHolder.token);
            outputStream.write(wavheader);
            for (byte[] chunk : encodedChunks) {
                outputStream.write(chunk);
            }
            outputStream.close();
            //播放录音文件
            handler.sendEmptyMessage(6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
