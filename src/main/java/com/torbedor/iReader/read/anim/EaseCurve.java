/*
 * Gives a decelerating curve: easeOut scales the input by SPEED and joins two exponential pieces
 * at 1.
 */
package com.torbedor.iReader.read.anim;

public final class EaseCurve {

    private static float SPEED = 8.0f;

    private static float normalizer = 1.0f;

    static {
        // normalizer is still 1 here, so this yields the raw value, and its reciprocal makes later
        // easeOut(1) calls return 1.
        normalizer = 1.0f / easeOut(1.0f);
    }
    
    // 减速曲线,结果按 easeOut(1) 归一化
    static float easeOut(float value) {
    	
    	float timeNormalized = value * SPEED;
        float deceleratedNormalizedTime;
        if (timeNormalized < 1) {
            deceleratedNormalizedTime = (timeNormalized - (1 - (float) Math.exp(-timeNormalized)));
        } else {
            deceleratedNormalizedTime = (0.36787945f + (1 - (float) Math.exp(1 - timeNormalized)) * 0.63212055f);
        }
    	
        return deceleratedNormalizedTime * normalizer;
    }
}
