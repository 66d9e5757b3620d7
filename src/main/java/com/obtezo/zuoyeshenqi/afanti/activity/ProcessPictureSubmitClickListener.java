/*
 * Submits the cropped question picture: it derives the _cropped path from imagePath, deletes the
 * original file, creates the question, saves the crop, starts the upload and opens
 * QuestionDetailActivity for the question. The upload task is registered in QuestionCache with the
 * question, and resultPath is taken before the original is deleted because both use imagePath.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.network.QuestionImageUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;

class ProcessPictureSubmitClickListener implements View.OnClickListener
{
    ProcessPictureActivity activity;

    ProcessPictureSubmitClickListener(ProcessPictureActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        // Crop changes are checked and the button is disabled before any work starts, so a second
        // tap cannot submit again while this one runs.
        activity.checkCropChanged();
        arg0.setEnabled(false);
        activity.sourceBitmap = activity.cropImageView
                .getCroppedImage();

        // Without external storage the user sees a toast and nothing is saved or uploaded.
        if (StorageUtils.getSdcardDir(activity) == null)
        {
            Toast.makeText(activity.context,
                    activity.context.getResources()
                            .getString(R.string.sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        }

        activity.resultPath = activity
                .getCroppedPath(activity.imagePath);
        // Delete raw image
        try
        {
            File imageFile = new File(activity.imagePath);
            if (imageFile.exists())
            {
                imageFile.delete();
            }
        }
        catch (Exception e)
        {
            Logger.error(
                    "ProcessPictureActivity",
                    "deleting file "
                            + activity.imagePath
                            + ", error: " + e);
        }

        // createQuestion must run before the upload task is built, because the task takes
        // activity.currentQuestion.
        activity.createQuestion(activity.resultPath);
        ImageCompressor.saveBitmapDefault(activity.sourceBitmap,
                activity.resultPath);

		 //submit
		 QuestionImageUploadTask uploadTask = new QuestionImageUploadTask(activity.currentQuestion);
		 uploadTask.execute();
		 QuestionCache.addUploading(activity.currentQuestion,uploadTask);

        // Go to question detail activity
        activity.context.startActivity(new Intent(
                activity.context,
                QuestionDetailActivity.class).putExtra(
                "QUESTION", activity.currentQuestion)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
        // The cropped bitmap is recycled only after it has been saved, and not when it is the same
        // object as processedBitmap.
        if(activity.sourceBitmap != activity.processedBitmap)
        {//Recycle the cropped bitmap unless it is the processed one
            activity.sourceBitmap.recycle();
        }
    }
}
