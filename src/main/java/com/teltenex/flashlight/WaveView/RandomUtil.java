/*
 * Small helpers returning uniform random floats or ints from one Random shared by all instances.
 * randomFloatBetween covers min inclusive up to max exclusive.
 */
package com.teltenex.flashlight.WaveView;

import java.util.Random;

public class RandomUtil {

    private final static Random random = new Random();

    public float randomFloatBelow(float max) {
        return random.nextFloat() * max;
    }

    public float randomFloatBetween(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public int randomIntBelow(int ceiling) {
        return random.nextInt(ceiling);
    }
}
