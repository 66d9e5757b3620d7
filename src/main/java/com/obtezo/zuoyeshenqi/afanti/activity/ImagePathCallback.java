/*
 * Receives the path of a generated image and stores it on the discussion board activity, reached
 * through the click listener, so a later submit attaches that image.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageGenerator;

class ImagePathCallback extends ImageGenerator{
	final AttachImageClickListener holder;
	ImagePathCallback(AttachImageClickListener owner){
		this.holder = owner;
	}
	
	@Override
	public void onImageGenerated(String path) {
		holder.activity.imagePath = path;
	}
}
