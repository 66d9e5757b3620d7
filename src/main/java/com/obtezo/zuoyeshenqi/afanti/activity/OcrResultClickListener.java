/*
 * When the attached view is clicked, opens AfantiMathDetailActivity and passes the current
 * ocrResult under the ocr_result extra.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

class OcrResultClickListener implements View.OnClickListener {

    final AfantiMathActivity activity;

    OcrResultClickListener(AfantiMathActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AfantiMathDetailActivity.class);
        intent.putExtra("ocr_result",activity.ocrResult);
        activity.startActivity(intent);
    }
}
