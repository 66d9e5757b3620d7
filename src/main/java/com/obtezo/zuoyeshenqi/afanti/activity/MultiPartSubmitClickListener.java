/*
 * Saves each selected crop region of the multi-part picture screen as its own image file and
 * returns three parallel arrays of paths, widths and heights to the caller. Every entry in
 * activity.ids yields exactly one slot in each array, so the caller can index them alike; an id of
 * -1 yields an empty path and -1 dimensions instead of a file.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;

class MultiPartSubmitClickListener implements View.OnClickListener
{
    ProcessPictrueMultiPartActivity activity;
    MultiPartSubmitClickListener(ProcessPictrueMultiPartActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0)
    {
        List<String> filePath = new ArrayList<String>();
        List<Integer> widthList = new ArrayList<Integer>();
        List<Integer> heightList = new ArrayList<Integer>();
        Bitmap bmp = null;
        for (int id:activity.ids)
        {
            if (id != -1)
            {
                // Each bitmap is saved, its size recorded and it is put into ImageCache under the
                // same path; savedPath is overwritten on each pass, so after the loop it holds the
                // last saved path.
                bmp = activity.cropView.c(id);
                activity.savedPath = activity.croppedPath(activity.imagePath, id);
                ImageCompressor.saveBitmap(bmp, 1000, activity.savedPath);
                widthList.add(bmp.getWidth());
                heightList.add(bmp.getHeight());
                ImageCache.getInstance().putBitmap(activity.savedPath, bmp);
                filePath.add(activity.savedPath);
            }
            else
            {
                // Example: ids {4, -1} give paths [p4, ""] and widths [w4, -1].
                filePath.add("");
                widthList.add(-1);
                heightList.add(-1);
            }
        }
        activity.onCropReset();
        Intent intent = new Intent();
        intent.putExtra("COMPRESSED_PATH", filePath.toArray(new String[filePath.size()]));
        intent.putExtra("WIDTHS", ArrayUtils.toPrimitive(widthList.toArray(new Integer[widthList.size()])));
        intent.putExtra("HEIGHTS", ArrayUtils.toPrimitive(heightList.toArray(new Integer[widthList.size()])));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
