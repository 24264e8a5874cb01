/*
 * Drives the record, process and play pipeline through an internal Handler. startRecording pairs
 * AudioRecorderThread with a SoundTouchProcessor over one shared queue. startPlayback instead
 * pairs FileAudioReader with a fresh processor, so the saved raw recording is processed again. The
 * processor writes a WAV file and posts 6, which opens that file in a MediaPlayer. A Timer then
 * reports the position every 100 ms, and onCompletion releases the player and sends 0 to the UI
 * handler. Message 9 stops the workers, and 10 is a delayed retry of startPlayback.
 */
package com.example.soundtouchdemo;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.event.ProgressCallback;
import app.event.SessionHolder;

public class PlayerController implements MediaPlayer.OnCompletionListener {

    public static LinkedList<short[]> pcmBuffer = new LinkedList();
    protected FileAudioReader fileReader;
    private ProgressCallback progressListener;
    private MediaPlayer mediaPlayer;
    private Handler uiHandler;
    private Handler handler;
    private Timer progressTimer;
    private TimerTask progressTask;
    private int duration;
    private AudioRecorderThread recorder;
    private SoundTouchProcessor processor;
    /**
     * Created once and handed to every producer and processor this controller starts.
     */
    private BlockingQueue<short[]> queue = new LinkedBlockingQueue();
    //放音和音频处理动作防抖动时间
    private long lastActionTime;


    public PlayerController(final Handler UIHandler) {
        this.uiHandler = UIHandler;
        // Built without a Looper argument, so messages posted by the worker threads are handled on
        // the looper of the thread that constructs the controller.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 6:
                        PlayerController.this.startMediaPlayer();
                        break;
                    // Forwards 8 to the UI handler. With no break it then goes on into case 9,
                    // which stops recording and processing.
                    case 8:{
                        UIHandler.sendEmptyMessage(8);
                    }
                    case 9:
                        stopRecording();
                        break;
                    case 10:
                        //播放录音文件
                        startPlayback();
                        break;
                }

                return true;
            }
        });
    }

    public int getDuration() {
        return duration;
    }

    /**
     * A released player can make isPlaying throw IllegalStateException. That is swallowed and
     * treated as not playing, so pause does nothing.
     */
    public void pause() {
        boolean playing = false;
        try {
            if (mediaPlayer != null) {
                playing = mediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
        }

        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();

        }
    }

    /**
     * 开始播放录音文件
     */
    public void startMediaPlayer() {
        try {
            // 创建媒体播放器
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(PlayerController.this);
            // Plays the WAV written by SoundTouchProcessor at storageDir plus token, not the raw
            // file named by sessionId.
            this.mediaPlayer.setDataSource(AudioUtils.storageDir + SessionHolder.token);
            this.mediaPlayer.prepare();
            // Stored before the timer starts, so the first tick already reports the length in
            // milliseconds.
            this.duration = this.mediaPlayer.getDuration();
            startProgressTimer();
            mediaPlayer.start();
            // Any failure in setup is only printed, so the UI handler gets no message in that
            // case.
            uiHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始处理音频
     */
    public synchronized void startPlayback() {
        long updateTime = System.currentTimeMillis();
        // Debounce: a call within 1000 ms of the last accepted one replaces any pending 10 with a
        // single new one delayed by 1 s. For example, a call at t=0 runs and a call at t=300 is
        // deferred. Message 10 then calls back in at t=1300, and since 1300-0 is at least 1000, it
        // runs.
        if (updateTime - lastActionTime < 1000) {
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10, 1000);
            return;
        }
        lastActionTime = updateTime;
        try {
            if (mediaPlayer != null) {
                // Only a playing player is stopped and released here; a paused one is left as it
                // is.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (processor != null) {
            processor.stopProcessing();
        }
        if (fileReader != null) {
            fileReader.stopReading();
        }
        // join blocks until the old processor has drained the queue and written its file. That way
        // the new reader's chunks are not picked up by the old processor.
        if (processor != null) {
            try {
                processor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fileReader = new FileAudioReader(handler, this.queue, true);
        fileReader.start();
        //启动音频处理线程
        processor = new SoundTouchProcessor(handler, this.queue);
        processor.start();
    }


    public void setProgressListener(ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        try {
            //启动录音线程
            recorder = new AudioRecorderThread(handler, this.queue);
            recorder.start();
            //启动音频处理线程
            processor = new SoundTouchProcessor(handler, this.queue);
            processor.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止录音，清空录音线程及队列
     */
    public void stopRecording() {
        // Only sets stop flags and cancels the timer. The recorder ends after its current read,
        // and the processor ends once the queue is empty.
        try {
            if (recorder != null) {
                recorder.stopRecording();
            }
            if (processor != null) {
                processor.stopProcessing();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放进度通知定时器
     */
    public synchronized void startProgressTimer() {
        try {
            // Cancelling any earlier timer keeps only one progress task ticking.
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's own thread. A released player or a null progressListener
                    // throws here, which is caught and printed.
                    if (mediaPlayer.isPlaying()) {
                        int position = mediaPlayer.getCurrentPosition();
                        progressListener.onProgress(duration, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // First tick without delay, then every 100 ms.
        progressTimer.schedule(progressTask, 0, 100);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        this.mediaPlayer.release();
        // The UI handler gets 0 half a second after playback ends.
        uiHandler.sendEmptyMessageDelayed(0, 500);
    }
}
