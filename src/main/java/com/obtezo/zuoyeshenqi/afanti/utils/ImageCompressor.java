/*
 * Bitmap size reduction helpers. Two in-memory scalers keep the aspect ratio. A file-to-file
 * method subsamples on decode and writes a quality-80 JPEG beside the source. The savers shrink to
 * a target width before writing a quality-80 JPEG. The file methods log errors rather than throw
 * them.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Compress Image
 */
public class ImageCompressor
{
	public ImageCompressor()
	{
	}

	/**
	 * Caps the width at 1200 and keeps the ratio; e.g. 3000x2000 gives scale 0.4 and 1200x800.
	 * Narrower bitmaps come back as the same object.
	 */
	public static Bitmap scaleToMaxWidth(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Logger.d("ImageCompressor", "Origin size: width is " + width + " height is " + height);

		if (width > 1200)
		{
			float scale = (float)1200 / (float)width;
			int targetHeight = (int)((float)height * scale);
			Logger.d("ImageCompressor", "compressing bitmap, scale is " + scale + " targetHeight is " + targetHeight);
			bitmap = Bitmap.createScaledBitmap(bitmap, 1200, targetHeight, true);
		}

		return bitmap;
	}

	/**
	 * Fits inside maxWidth x maxHeight using the smaller ratio; e.g. 2000x1000 into 1000x1000
	 * gives ratios 0.5 and 1.0, so 1000x500. Equal ratios take the height branch.
	 */
	public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		if (width > maxWidth || height > maxHeight)
		{
			float widthScale = (float)maxWidth / (float)width;
			float heightScale = (float)maxHeight / (float)height;
			int targetWidth;
			int targetHeight;

			if (widthScale < heightScale)
			{
				targetWidth = maxWidth;
				targetHeight = (int)((float)height * widthScale);
			}
			else
			{
				targetWidth = (int)((float)width * heightScale);
				targetHeight = maxHeight;
			}

			bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
		}

		return bitmap;
	}

	/**
	 * 返回图片压缩地址
	 */
	public static String getCompressedPath(String path)
	{
		FileOutputStream compressedFileOutputStream = null;
		Bitmap compressedBitmap = null;
		String compressedPath = null;

		try
		{
			File compressedFile = new File(path);

			if (compressedFile.exists())
			{
				BitmapFactory.Options inoption = new BitmapFactory.Options();
				// This first pass reads only the dimensions into inoption, so the sample size is
				// chosen before any pixels are allocated.
				inoption.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, inoption);
				inoption.inJustDecodeBounds = false;
				inoption.inSampleSize = BitmapUtils2.calculateInSampleSize(inoption, 1000, 1000);
				compressedBitmap = BitmapFactory.decodeFile(path, inoption);

				if (compressedBitmap != null)
				{
					// e.g. "/x/photo.png" becomes "/x/photo_compresseded.jpg". A missing or
					// undecodable file returns null, and a path without any '.' throws here, which
					// the catch also turns into null.
					compressedPath = path.substring(0, path.lastIndexOf('.')) + "_compresseded.jpg";
					compressedFileOutputStream = new FileOutputStream(compressedPath);
					compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, compressedFileOutputStream);
					compressedFileOutputStream.close();
					compressedBitmap.recycle();
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("ImageCompressor", "getCompressedPath, error: " + e.toString());
		}

		return compressedPath;
	}

	/**
	 * Writes a quality-80 JPEG, first scaling down to targetWidth when wider; e.g. 1500x900 with
	 * 1000 gives scale 0.6667, so 1000x600. Only the scaled copy is recycled, never the caller's
	 * bitmap.
	 */
	public static void saveBitmap(Bitmap bitmap, int targetWidth, String path)
	{
		File file = new File(path);
		try
		{
			FileOutputStream stream = new FileOutputStream(file);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Logger.d("ImageCompressor", "Origin size: width is " + width + " height is " + height);

			if (width > targetWidth)
			{
				float scale = (float) targetWidth / (float) width;
				int targetHeight = (int) ((float) height * scale);
				Logger.d("ImageCompressor", "compressing bitmap, scale is " + scale + " targetHeight is " + targetHeight);
				width = targetWidth;
				height = targetHeight;
				bitmap =  Bitmap.createScaledBitmap(bitmap, width, height, true);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				bitmap.recycle();
			}
			else
			{
				Logger.d("ImageCompressor", "saving cropped image");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			}

			stream.flush();
			stream.close();
		}
		catch (Exception e)
		{
			Logger.error("ImageCompressor", e.toString());
		}
	}

	public static void saveBitmapDefault(Bitmap bitmap, String path)
	{
		saveBitmap(bitmap, 1000, path);
	}

	public static void saveBitmapCopy(Bitmap bitmap, String path)
	{
		saveBitmap(bitmap, 1000, path);
	}
}
