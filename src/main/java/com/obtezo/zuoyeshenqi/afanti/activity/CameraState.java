package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Indicate the state the camera is in
 */
enum CameraState {
    /**
     * Stationary
     */
    Idle,
    /**
     * During focusing
     */
    Focusing,
    /**
     * During capturing
     */
    Capturing
}
