/*
 * Copies the two points reported through the crop view's callback into the processing activity's
 * initialCoordinate array; the angle and rectangle are ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.graphics.Rect;

import com.edmodo.cropper.a.h;

class CropChangeCallback implements h
{
    ProcessPictureActivity activity;

    CropChangeCallback(ProcessPictureActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void a(int angle, Rect rect, float p1_x, float p1_y, float p2_x,
            float p2_y)
	{
		// Slots 0 to 3 hold p1 x, p1 y, p2 x, p2 y in that order.
		activity.initialCoordinate[0] = p1_x;
		activity.initialCoordinate[1] = p1_y;
		activity.initialCoordinate[2] = p2_x;
		activity.initialCoordinate[3] = p2_y;
	}
}
