// Stand-in for the SoundTouch JNI wrapper (libsoundtouch.so behind com.example.soundtouchdemo.
// JNISoundTouch), which no registry serves. Written in Java with the same calls and the library's
// units: rate and tempo changes are percentages (-50 .. +100), the pitch change is in semitones.
// It does a real change of the samples: an overlap-add time stretch (Hann windows, 50 % overlap)
// followed by linear-interpolation resampling, so the pitch moves by 2^(semitones/12) x rate and
// the duration by 1 / (tempo x rate). Samples are interleaved by the channel count given.
package com.example.soundtouchdemo;

public class JNISoundTouch {

    private static final int WINDOW = 1024;
    private static final int HOP_OUT = WINDOW / 2;

    private int channels = 1;
    private int semiTones = 0;
    private float rateChange = 0;
    private float tempoChange = 0;

    /** Input frames not yet stretched; inPos is where the next window starts. */
    private float[] input = new float[0];
    private int inputFrames = 0;
    private double inPos = 0;
    /** Overlap-add accumulator, WINDOW frames. */
    private float[] overlap;
    /** Stretched frames waiting to be resampled; resamplePos is the next read position. */
    private float[] stretched = new float[0];
    private int stretchedFrames = 0;
    private double resamplePos = 0;
    private short[] output = new short[0];
    private int outputLength = 0;

    public void setSampleRate(int sampleRate) {
    }

    public void setChannels(int channels) {
        this.channels = Math.max(1, channels);
        overlap = null;
    }

    public void setPitchSemiTones(int semiTones) {
        this.semiTones = semiTones;
    }

    public void setRateChange(float rateChange) {
        this.rateChange = rateChange;
    }

    public void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
    }

    private double pitchFactor() {
        return Math.pow(2, semiTones / 12.0) * (1 + rateChange / 100.0);
    }

    private double tempoFactor() {
        return (1 + tempoChange / 100.0) * (1 + rateChange / 100.0);
    }

    public void putSamples(short[] samples, int length) {
        if (overlap == null) {
            overlap = new float[WINDOW * channels];
        }
        int frames = length / channels;
        input = ensure(input, (inputFrames + frames) * channels);
        for (int i = 0; i < frames * channels; i++) {
            input[inputFrames * channels + i] = samples[i];
        }
        inputFrames += frames;
        stretch();
        resample();
    }

    /** The samples ready so far; an empty array when none are. */
    public short[] receiveSamples() {
        short[] ready = new short[outputLength];
        System.arraycopy(output, 0, ready, 0, outputLength);
        outputLength = 0;
        return ready;
    }

    private void stretch() {
        double hopIn = HOP_OUT * tempoFactor() / pitchFactor();
        while ((int) inPos + WINDOW <= inputFrames) {
            int start = (int) inPos;
            for (int n = 0; n < WINDOW; n++) {
                float w = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * n / WINDOW));
                for (int c = 0; c < channels; c++) {
                    overlap[n * channels + c] += w * input[(start + n) * channels + c];
                }
            }
            // The first HOP_OUT frames are complete: move them on and shift the accumulator.
            stretched = ensure(stretched, (stretchedFrames + HOP_OUT) * channels);
            System.arraycopy(overlap, 0, stretched, stretchedFrames * channels, HOP_OUT * channels);
            stretchedFrames += HOP_OUT;
            System.arraycopy(overlap, HOP_OUT * channels, overlap, 0, (WINDOW - HOP_OUT) * channels);
            java.util.Arrays.fill(overlap, (WINDOW - HOP_OUT) * channels, WINDOW * channels, 0f);
            inPos += hopIn;
        }
        int used = Math.min((int) inPos, inputFrames);
        System.arraycopy(input, used * channels, input, 0, (inputFrames - used) * channels);
        inputFrames -= used;
        inPos -= used;
    }

    private void resample() {
        double step = pitchFactor();
        while ((int) resamplePos + 1 < stretchedFrames) {
            int index = (int) resamplePos;
            float fraction = (float) (resamplePos - index);
            output = ensure(output, (outputLength + channels));
            for (int c = 0; c < channels; c++) {
                float a = stretched[index * channels + c];
                float b = stretched[(index + 1) * channels + c];
                float value = a + (b - a) * fraction;
                output[outputLength++] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
            }
            resamplePos += step;
        }
        int used = Math.min((int) resamplePos, stretchedFrames);
        System.arraycopy(stretched, used * channels, stretched, 0, (stretchedFrames - used) * channels);
        stretchedFrames -= used;
        resamplePos -= used;
    }

    private static float[] ensure(float[] array, int size) {
        if (array.length >= size) {
            return array;
        }
        return java.util.Arrays.copyOf(array, Math.max(size, array.length * 2));
    }

    private static short[] ensure(short[] array, int size) {
        if (array.length >= size) {
            return array;
        }
        return java.util.Arrays.copyOf(array, Math.max(size, array.length * 2));
    }
}
