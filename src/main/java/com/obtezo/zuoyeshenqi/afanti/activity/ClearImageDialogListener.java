/*
 * Dialog button handler that drops the attached reply image: the camera drawable goes back on the
 * picture button, the stored image path becomes null, and then the dialog is dismissed.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afantix.R;

class ClearImageDialogListener implements android.content.DialogInterface.OnClickListener {

    final QuestionDetailActivity activity;

    ClearImageDialogListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        activity.pictureButton.setImageResource(R.drawable.selector_discus_board_camera);
        activity.generatedImagePath = null;
        dialog.dismiss();
    }

}
