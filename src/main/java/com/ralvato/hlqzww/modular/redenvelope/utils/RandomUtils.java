/*
 * Static helpers that draw random floats and doubles from one shared Random, whose seed can be
 * reset to repeat a sequence.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import java.util.Random;

public class RandomUtils {

    private static Random random = new Random();

    /**
     * 设置随机种子
     */
    public static void setSeed(long seed) {
        random.setSeed(seed);
    }

    /**
     * 生成[center-offset, center+offset)内的随机值
     */
    public static float randomAround(float center, float offset) {
        return randomInRange(center - offset, center + offset);
    }

    /**
     * 生成[min, max)内的随机值
     */
    public static float randomInRange(float min, float max) {
        // nextFloat lies in [0, 1), so min 2 and max 6 give values from 2 up to but not including
        // 6.
        return min + (max - min) * random.nextFloat();
    }

    /**
     * 生成[0, +∞)以内的随机值
     */
    public static double nextAbsGaussian(){
        return Math.abs(random.nextGaussian());
    }
}
