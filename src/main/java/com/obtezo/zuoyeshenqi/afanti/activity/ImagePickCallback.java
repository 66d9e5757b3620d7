/*
 * ImageGenerator subclass whose onImageGenerated stores the produced path on the activity,
 * reaching it through the listener that created this callback.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageGenerator;

class ImagePickCallback extends ImageGenerator {

    final AnswerImageClickListener parent;

    ImagePickCallback(AnswerImageClickListener parentController) {
        parent = parentController;
    }

    @Override
    public void onImageGenerated(String path) {
        parent.activity.generatedImagePath = path;
    }
}
