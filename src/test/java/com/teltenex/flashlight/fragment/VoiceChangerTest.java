package com.teltenex.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.soundtouchdemo.AudioRecorderThread;
import com.example.soundtouchdemo.AudioUtils;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.SoundMoreActivity;
import com.teltenex.flashlight.activity.MainChangeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.event.SessionHolder;
import server.MemberServer;
import testing.Await;

/** The voice changer: a recording comes out pitch-shifted, plays with its progress, and is listed and played from the list. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChangerTest {

    private static final double TONE_HZ = 441;

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /** Zero crossings of the left channel per second (two per period) of 16-bit stereo PCM. */
    private static double frequency(byte[] pcm, int offset) {
        short[] samples = AudioUtils.toShorts(java.util.Arrays.copyOfRange(pcm, offset, pcm.length));
        int crossings = 0;
        int frames = samples.length / 2;
        for (int i = 2; i < frames * 2; i += 2) {
            if ((samples[i - 2] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        return crossings / 2.0 / (frames / 44100.0);
    }

    /** The data length a WAV header declares (little-endian, at byte 40). */
    private static long dataLength(File wav) {
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(wav, "r")) {
            file.seek(40);
            return Integer.reverseBytes(file.readInt());
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    @Test
    public void aRecordingComesOutHigherInTheChildVoicePlaysAndIsListed() throws Exception {
        MemberServer.startShared();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric's minimum buffer (22050 bytes) is no whole number of stereo frames; a device's is.
        Field bufferSize = AudioRecorderThread.class.getDeclaredField("bufferSizeInBytes");
        bufferSize.setAccessible(true);
        bufferSize.set(null, 22048);
        // The microphone hears a 441 Hz tone, in real time.
        final long[] frame = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInShorts; i += 2, frame[0]++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ * frame[0] / 44100.0));
                    audioData[offsetInShorts + i] = value;
                    audioData[offsetInShorts + i + 1] = value;
                }
                try {
                    Thread.sleep(sizeInShorts / 2 * 1000L / 44100);
                } catch (InterruptedException ignored) {
                }
                return sizeInShorts;
            }
        });
        // the changed voice, played right after the recording, lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.android.controller.ActivityController<MainChangeActivity> main =
                Robolectric.buildActivity(MainChangeActivity.class).setup();
        MainChangeActivity activity = main.get();
        activity.findViewById(R.id.main_tab_item_function).performClick();
        activity.findViewById(R.id.more_voice).performClick();
        activity.findViewById(R.id.voice_pitch_child).performClick();
        activity.findViewById(R.id.voice_record).performClick();
        Thread.sleep(600);
        activity.findViewById(R.id.voice_record).performClick();
        final File saved = new File(AudioUtils.storageDir + SessionHolder.token);
        // The header, written first, tells the length of the data that follows it.
        Await.until(() -> saved.length() > 44 && saved.length() == 44 + dataLength(saved));

        byte[] wav = Files.readAllBytes(saved.toPath());
        double shifted = frequency(wav, 44);
        // Eight semitones up: 441 Hz becomes about 700 Hz.
        assertTrue("frequency " + shifted, shifted > TONE_HZ * 1.4 && shifted < TONE_HZ * 1.8);
        TextView status = activity.findViewById(R.id.voice_status);
        Await.until(() -> status.getText().toString().equals("正在播放 0/3 秒"));

        SoundMoreActivity list = Robolectric.buildActivity(SoundMoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = list.findViewById(R.id.lv_data);
        assertEquals(1, listView.getAdapter().getCount());
        main.pause().stop().destroy();
    }

    @Test
    public void aRecordingPlaysFromTheList() throws Exception {
        File recording = listedRecording("变声_list.wav");
        final MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);

        SoundMoreActivity list = Robolectric.buildActivity(SoundMoreActivity.class).setup().get();
        tap(list, recording);
        assertTrue(created[0].isPlaying());
        recording.delete();
    }

    @Test
    public void aRecordingPlaysAgainAfterTheListWasPausedOrLeft() throws Exception {
        File recording = listedRecording("变声_again.wav");
        final MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            created[0] = player;
            // a released player refuses every call, as on a phone
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });

        ActivityController<SoundMoreActivity> list = Robolectric.buildActivity(SoundMoreActivity.class).setup();
        list.pause().resume();
        tap(list.get(), recording);
        assertTrue(created[0].isPlaying());
        list.pause().stop().restart().start().resume();
        tap(list.get(), recording);
        assertTrue(created[0].isPlaying());
        recording.delete();
    }

    /** A recording in the folder the list shows, which the player can play. */
    private static File listedRecording(String name) throws Exception {
        File recording = new File(AudioUtils.storageDir, name);
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[44]);
        // the player knows only the file's own path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return recording;
    }

    private static void tap(SoundMoreActivity list, File recording) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = list.findViewById(R.id.lv_data);
        int row = 0;
        while (!((TextView) listView.getChildAt(row).findViewById(R.id.tv_name)).getText().equals(recording.getName())) {
            row++;
        }
        listView.performItemClick(listView.getChildAt(row), row, row);
    }
}
