package com.zensavan.lalaey.utils;

public class MusicUtils {

    /**
     * Returns how far currentDuration is through totalDuration on the progress bar's 0 to 10000
     * scale.
     */
    public double getProgressSeekBar(long currentDuration, long totalDuration) {
        return (double) currentDuration / totalDuration * 10000;
    }
}
