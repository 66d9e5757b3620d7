/*
 * ImageGenerator callback that only records the generated image's path on the activity as
 * imagePath.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageGenerator;

class QuestionSquareStringCallback extends ImageGenerator {
    final QuestionSquareActivity activity;

    QuestionSquareStringCallback(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageGenerated(String pathName) {
        activity.imagePath = pathName;
    }
}
