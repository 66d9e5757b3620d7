/*
 * Receives each camera preview frame for the math camera screen. When a capture was requested, the
 * frame is encoded as JPEG and written to a fixed file on external storage. Every frame, captured
 * or not, is then cropped to the framing rectangle and handed back to the activity through
 * onPreviewFrameFetched. The crop swaps the rectangle's axes when computing padding and size.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;

import com.obtezo.zuoyeshenqi.afanti.utils.PreviewFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CameraPreviewCallback implements Camera.PreviewCallback {
    final AfantiMathActivity activity;
    CameraPreviewCallback(AfantiMathActivity owner){
        this.activity = owner;
    }

    @Override
    public void onPreviewFrame(byte[] oldData, Camera camera) {
        // Clearing the flag first means one request saves one frame; later frames skip this block
        // until the activity sets the flag again.
        if (activity.captureRequested) {
            activity.captureRequested = false;
            activity.cameraManager.setCameraParameters();
            activity.cameraManager.setTorch(activity.flashOn);
            // The raw bytes are read as NV21 at the camera's current preview size, and the whole
            // frame is compressed at quality 80.
            YuvImage yuvimage = new YuvImage(oldData, ImageFormat.NV21, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvimage.compressToJpeg(new Rect(0, 0, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height), 80, baos);
            activity.photoFile = new File(Environment.getExternalStorageDirectory() + "/ssss.jpg");
            // Any earlier capture at this path is removed before the new one is written.
            if (activity.photoFile.exists()) {
                activity.photoFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(activity.photoFile);
                byte[] bb = baos.toByteArray();
                out.write(bb);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Rect rect = activity.cameraManager.getFramingRect();
        Point point = activity.cameraManager.getCameraResolution();
        // The axes are swapped: the rectangle's top becomes the X padding, and the Y padding is
        // the resolution's y minus the rectangle's right edge.
        int previewWidth = point.y;
        int finderPaddingX = rect.top;
        int finderPaddingY = previewWidth - rect.right;
        int cameraResolutionX = activity.cameraManager.getCameraResolution().x;
        int cameraResolutionY = activity.cameraManager.getCameraResolution().y;

         // Both sizes include both edges, so a rectangle with top 100 and bottom 399 gives a width
         // of 300.
         activity.previewWidth = rect.bottom - rect.top+1;
         activity.previewHeight = rect.right - rect.left+1;
        PreviewFrame frame = new PreviewFrame(
                oldData, cameraResolutionX, cameraResolutionY, finderPaddingX, finderPaddingY,
                activity.previewWidth, activity.previewHeight);


        // The cropped buffer is stored on the activity before the callback runs, so the activity
        // can also read it later.
        activity.frameBuffer = frame.getCroppedData();
        activity.onPreviewFrameFetched(activity.frameBuffer,activity.previewWidth,activity.previewHeight);
    }
}
