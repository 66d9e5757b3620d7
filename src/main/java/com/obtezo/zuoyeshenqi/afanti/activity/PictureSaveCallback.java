/*
 * Handles the JPEG bytes of a capture. It stops the preview and writes the bytes to a
 * timestamp-named file in the app image directory. It then opens ProcessPictureActivity with that
 * name and path, reports RESULT_OK, releases the camera and closes the camera screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

class PictureSaveCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    PictureSaveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Logger.debug("Camera activity", "Picture got");
        Logger.debug("Camera activity", "pic length: " + data.length);
        activity.stopPreview();

        //save the temp file
        String uniqueJpgName = System.currentTimeMillis() + ".jpg";
        String dcimPath = StorageUtils.getImageDirectory(activity);
        // e.g. a clock value of 12345 gives the name 12345.jpg and the path made of the image
        // directory, the separator and 12345.jpg.
        String fullFileName = dcimPath + File.separator + uniqueJpgName;
        try {
            File file = new File(fullFileName);
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (Exception e) {
            Logger.info("Camera activity", e.toString());
        }

        Intent processIntent = new Intent(activity, ProcessPictureActivity.class);
        processIntent.putExtra("NAME", uniqueJpgName);
        processIntent.putExtra("PATH", fullFileName);
        activity.startActivity(processIntent);
        // setResult comes before finish so the calling activity receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.releaseCamera(true);
        activity.finish();
        // State returns to Idle after finish.
        activity.state = CameraState.Idle;
    }
}
