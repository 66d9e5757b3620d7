package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Holds only the activity reference.
 */
class MallHolder {

    final MallActivity activity;

    MallHolder(MallActivity MallActivity) {
        activity = MallActivity;
    }
}
