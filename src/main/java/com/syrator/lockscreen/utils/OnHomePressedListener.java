package com.syrator.lockscreen.utils;

/**
 * Listener is fired on each home press
 */
public interface OnHomePressedListener {

    void onHomePressed();

    /**
     * Fired on a long press of home, separately from onHomePressed.
     */
    void onHomeLongPressed();
}
