package com.example.soundtouchdemo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte RIFF/WAVE header of the voice changer's recordings: 16-bit PCM, stereo, 44.1 kHz
 * (as AudioRecorderThread records), for the given number of sample bytes.
 */
public class WavHeaderBuilder {

    private static final int SAMPLE_RATE = 44100;
    private static final short CHANNELS = 2;
    private static final short BITS_PER_SAMPLE = 16;

    private final int audioDataSize;

    public WavHeaderBuilder(int audioDataSize) {
        this.audioDataSize = audioDataSize;
    }

    public byte[] build() {
        short blockAlign = (short) (CHANNELS * BITS_PER_SAMPLE / 8);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt(36 + audioDataSize);
        header.put(new byte[]{'W', 'A', 'V', 'E'});
        header.put(new byte[]{'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort(CHANNELS);
        header.putInt(SAMPLE_RATE);
        header.putInt(SAMPLE_RATE * blockAlign);
        header.putShort(blockAlign);
        header.putShort(BITS_PER_SAMPLE);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt(audioDataSize);
        return header.array();
    }
}
