/*
 * Holds a minimum visible percentage and a minimum display time set at construction, plus a
 * timestamp that stays -1 until first set.
 */
package com.belbelix.androidsdk.common.util;

public class VisibilityConditions {
    private long minTimeOnDisplay = 1000;
    private long timeStamp = -1;
    private long minVisibilityPercentage = 100;

    public VisibilityConditions(long _minPercentage, long _minTime) {
        minVisibilityPercentage = _minPercentage;
        minTimeOnDisplay = _minTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Stores a value only while timeStamp is -1, so later calls are ignored and passing -1 leaves
     * it unset.
     */
    public void setTimeStampAtomic(long _timeStamp) {
        if(timeStamp == -1) {
            timeStamp = _timeStamp;
        }
    }

    public long getMinTimeOnScreen(){
        return minTimeOnDisplay;
    }

    public long getMinVisibilityPercentage() {
        return minVisibilityPercentage;
    }
}
