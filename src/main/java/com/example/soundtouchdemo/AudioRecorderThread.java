/*
 * Records 16-bit stereo PCM at 44100 Hz from the microphone on its own thread. Each chunk read
 * goes two ways: into the shared queue for a consumer thread, and as raw bytes appended to a
 * per-session file under AudioUtils.storageDir. Another thread ends the loop by calling
 * stopRecording, which sets a flag that is checked before each read. Outcomes are reported only as
 * empty Handler messages with integer codes. The finally block releases the recorder, then sends 5
 * and closes the file.
 */
package com.example.soundtouchdemo;

import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.teltenex.flashlight.util.App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;

import app.event.SessionHolder;

/**
 * 处理录音的线程
 */
public class AudioRecorderThread extends Thread {
    private Handler handler;
    private BlockingQueue<short[]> queue;
    /**
     * volatile so that the write made by stopRecording on the caller's thread is seen by the loop
     * in run.
     */
    private volatile boolean stopRequested = false;
    private static int sampleRate = 44100;
    private static int channels = AudioFormat.CHANNEL_IN_STEREO;
    private static int bits = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Computed once when the class loads. The AudioRecord gets it as a byte size, but run also
     * uses it as the length of the short buffer and as the short count of each read. Each read can
     * therefore return up to twice this many bytes.
     */
    private static int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channels, bits);

    public AudioRecorderThread(Handler handler, BlockingQueue<short[]> queue) {
        this.handler = handler;
        this.queue = queue;
    }

    public void stopRecording() {
        this.stopRequested = true;
    }

    @Override
    public void run() {
        FileOutputStream outputStream = null;
        AudioRecord audioRecord = null;
        int bufferReadResult = 0;
        try {
            //生成本地录音文件
            File file = new File(AudioUtils.storageDir + SessionHolder.sessionId);
            //清空录音缓存文件
            if (file.exists()) {
                file.delete();
            }
            outputStream = new FileOutputStream(file);
            short[] shortBuffer = new short[bufferSizeInBytes];
            // The permission check comes after the file has been opened. Without RECORD_AUDIO the
            // thread returns here and leaves an empty session file; finally still closes it and
            // sends 5.
            if (ContextCompat.checkSelfPermission(App.getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                 return;
            }
            audioRecord= new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, this.channels, bits, bufferSizeInBytes);
            // If the device cannot set up a recorder with these parameters, 3 is sent and run
            // returns; finally still releases the object.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                handler.sendEmptyMessage(3);
                return;
            }
            audioRecord.startRecording();
            //通知用户开始录音
            handler.obtainMessage(1).sendToTarget();
            byte[] byteBuffer;
            boolean prompt = true;
            while (true) {
                //录音过程中检测是否停止录音
                if (stopRequested) {
                    // The stream is flushed and the recorder stopped before returning, so the
                    // finally block only has to release and close.
                    outputStream.flush();
                    audioRecord.stop();
                    handler.sendEmptyMessage(2);
                    return;
                }
                // Blocks until samples arrive and returns the number of shorts read, or a negative
                // error code. During the silence check a negative count just loops again. After
                // that, new short[negative] throws, and the catch sends 4.
                bufferReadResult = audioRecord.read(shortBuffer, 0, bufferSizeInBytes);

                //录音开始拒绝全是0的音频片段
                if (prompt) {
                    // Until the first chunk whose samples sum to something other than zero, chunks
                    // are dropped: they are neither queued nor written to the file.
                    double sampleSum = 0;
                    for (int i = 0; i < bufferReadResult; i++) {
                        sampleSum += shortBuffer[i];
                    }
                    if (sampleSum == 0) {
                        continue;
                    } else {
                        // 1 is sent a second time here, when the first non-silent chunk arrives,
                        // and the check is then switched off for the rest of the session.
                        handler.obtainMessage(1).sendToTarget();
                        prompt = false;
                    }
                }

                // Only the samples actually read are copied into a fresh array. shortBuffer is
                // reused by the next read, while the queued array is consumed later on another
                // thread.
                short[] data = new short[bufferReadResult];
                System.arraycopy(shortBuffer, 0, data, 0, bufferReadResult);
                // add throws if a bounded queue is full, and the catch then ends recording with
                // message 4.
                queue.add(data);

                //把录音数据写入录音缓存文件
                byteBuffer = AudioUtils.toBytes(data);
                outputStream.write(byteBuffer);
            }
        } catch (Exception e) {
            //通知用户录音失败
            handler.sendEmptyMessage(4);
        } finally {
            // Release comes before message 5 and the close. An exception in release skips both the
            // message and closing the stream.
            try {
                if (audioRecord != null) {
                    audioRecord.release();
                }
                handler.sendEmptyMessage(5);
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ignored) {
            }
        }

    }
}
