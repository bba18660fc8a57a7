/*
 * Limits a float to a range; min and max come before value.
 */
package com.calrevel.utils;

public class MathUtils {



    public static float clamp(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

}
