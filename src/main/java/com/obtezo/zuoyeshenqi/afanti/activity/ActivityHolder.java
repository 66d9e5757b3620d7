/*
 * Keeps the AfantiMathActivity it is given in a final field, typed as an OcrCallbackHolder.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.equation.OcrCallbackHolder;

class ActivityHolder implements OcrCallbackHolder {

    ActivityHolder(AfantiMathActivity activity) {
        this.activity = activity;
    }

    final AfantiMathActivity activity;

}
