package com.example.soundtouchdemo;

import android.os.Environment;

/**
 * The voice changer's folder (the one SoundMoreActivity lists) and the conversions between 16-bit
 * PCM samples and little-endian bytes.
 */
public class AudioUtils {

    public static String storageDir = Environment.getExternalStorageDirectory().getPath() + "/BianYin/";

    public static byte[] toBytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[i * 2] = (byte) (samples[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((samples[i] >> 8) & 0xff);
        }
        return bytes;
    }

    public static short[] toShorts(byte[] bytes) {
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8));
        }
        return samples;
    }
}
