/*
 * Produces a blurred copy of a view's current drawing. onPreExecute runs on the UI thread and
 * copies the view's drawing cache into snapshot. doInBackground blurs that copy in place with
 * RenderScript's intrinsic blur at radius 25. onPostExecute stores a further copy in
 * adapter.blurBitmap and shows the blurred bitmap in holder.blur only while adapter.blurred is
 * set.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Blurs a snapshot of the view off the UI thread, then hands the result to the adapter and to the
 * holder's blur view.
 */
class BlurTask extends AsyncTask<Void, Integer, Bitmap>
{

    protected Bitmap blur(Void... arg0) {
        Bitmap bitmap = null;
        try {
            Bitmap drawingCache = snapshot;
            if (drawingCache != null) {
                // The blur script is created for U8_4 elements (four bytes per pixel), so an
                // RGB_565 snapshot is first converted and the original recycled. Other configs are
                // blurred as they are.
                if (drawingCache.getConfig().equals(Bitmap.Config.RGB_565)) {
                    // the converted copy replaces the snapshot, which is recycled
                    bitmap = BitmapUtils2.convertConfig(drawingCache);
                    drawingCache.recycle();
                } else {
                    bitmap = drawingCache;
                }
                RenderScript rs = RenderScript.create(adapter.activity);
                // A conversion that gave null or a recycled bitmap yields null instead of a blur.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Allocation input = Allocation.createFromBitmap(rs, bitmap);
                    Allocation output = Allocation.createTyped(rs, input.getType());
                    ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    script.setRadius(25.0f);
                    script.setInput(input);
                    script.forEach(output);
                    // The blurred output overwrites the pixels of bitmap, so the returned bitmap
                    // is the blurred one. This is why the snapshot was copied as mutable.
                    output.copyTo(bitmap);
                } else {
                    bitmap = null;
                }
            }
        } catch (Exception e) {
            Logger.log("QuestionDetailListAdapter", "BlurTask, error: " + e);
        }
        return bitmap;
    }

    public void showBlurred(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            // The adapter keeps its own copy, separate from the bitmap handed to holder.blur.
            adapter.blurBitmap = Bitmap.createBitmap(bmp);
            if(adapter.blurred){
                holder.blur.setImageBitmap(bmp);
            }
        }

    }

    private View view;
    private QuestionHolder holder;
    private Bitmap snapshot;

    public BlurTask(QuestionDetailAdapter adapter, View view, QuestionHolder holder) {
        super();
        this.adapter = adapter;
        this.view = view;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        // Copying on the UI thread as a mutable bitmap gives the background thread its own bitmap
        // instead of the view's cache. A view with no cache leaves snapshot null, and blur then
        // returns null.
        snapshot = cache != null ? cache.copy(cache.getConfig(), true) : null;
    }

    @Override
    protected Bitmap doInBackground(Void... arg0) {
        return blur(arg0);
    }

    @Override
    public void onPostExecute(Bitmap bmp) {
        showBlurred(bmp);
    }

    final QuestionDetailAdapter adapter;
}
