/*
 * Four states; TopTipView stores the current one and switches on it.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

/**
 * States of TopTipView, the upload tip above the notebook list.
 */
public enum TipStatus {
    DEFAULT, UPLOADING, UPLOAD_SUCCESS, UPLOAD_FAILED
}
