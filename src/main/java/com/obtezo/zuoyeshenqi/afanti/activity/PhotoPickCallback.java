/*
 * Stores a generated image path in the detail activity's imagePath, reached through the
 * PhotoClickListener that created this callback.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageGenerator;

class PhotoPickCallback extends ImageGenerator
{
	PhotoClickListener parent;
	PhotoPickCallback(PhotoClickListener parent)
	{
		this.parent = parent;
	}
	@Override
	public void onImageGenerated(String path)
	{
		parent.activity.imagePath = path;
	}
}
