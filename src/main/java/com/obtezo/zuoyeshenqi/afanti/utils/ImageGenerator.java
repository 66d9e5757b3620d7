/*
 * Lets an activity get an image from the camera or the gallery through a three-button dialog. Both
 * dialog builders attach one shared click listener. The camera or album button first makes a
 * timestamped .jpg path in the image directory and hands it to onImageGenerated, which subclasses
 * override. It then starts the camera writing to that path, or the gallery picker. Every button,
 * cancel included, dismisses the dialog. Results return to the activity's onActivityResult with
 * request code 12 for the camera and 10 for the album.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;
import java.util.List;

public abstract class ImageGenerator
{
	/**
	 * 生成文件路径
	 */
	private String generateFilePath(Context context)
	{
		// Returns "dir/<millis>.jpg", or null after a long toast when StorageUtils gives no image
		// directory; callers skip launching on null.
		String dir = StorageUtils.getImageDirectory(context);
		String filePath = null;

		if (dir == null)
		{
			Toast.makeText(context, context.getResources().getString(R.string.storage_error), Toast.LENGTH_LONG).show();
		}
		else
		{
			filePath = dir + File.separator + System.currentTimeMillis() + ".jpg";
			Logger.d("ImageGenerator", "filePath generated is " + filePath);
		}

		return filePath;
	}

	private void launchCamera(String imagePath, Activity activity)
	{
		// Querying first avoids starting an intent that no activity can handle, which would throw;
		// with no camera, only a toast is shown.
		List<ResolveInfo> cameraActivities = activity.getPackageManager().queryIntentActivities(new Intent("android.media.action.IMAGE_CAPTURE"), 0);

		if (cameraActivities != null && cameraActivities.size() > 0)
		{
			Uri outputUri = Uri.fromFile(new File(imagePath));
			Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// "output" is the MediaStore output extra, so the camera writes the full image to
			// imagePath instead of returning a thumbnail.
			captureIntent.putExtra("output", outputUri);
			activity.startActivityForResult(captureIntent, 12);
		}
		else
		{
			ToastUtils.showLongToast("没找到系统相机。。。");
		}
	}

	public void showGenerateDialog(Activity activity)
	{
		this.buildGenerateDialog(activity);
	}

	public void showLayoutDialog(Activity activity, int layout)
	{
		this.buildLayoutDialog(activity, layout);
	}


	/**
	 * The given layout must contain the three general_dialog button ids; a missing one leaves
	 * findViewById null, and setOnClickListener then throws.
	 */
	private void buildLayoutDialog(final Activity activity, int layout)
	{
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		View dialogView = LayoutInflater.from(activity).inflate(layout, null);
		dialog.setContentView(dialogView);
		Button btnCamera = (Button)dialogView.findViewById(R.id.general_dialog_camera);
		Button btnAlbum = (Button)dialogView.findViewById(R.id.general_dialog_album);
		Button btnCancel = (Button)dialogView.findViewById(R.id.general_dialog_cancel);
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			private String imagePath;

			@Override
			public void onClick(View view)
			{
				if (view.getId() == R.id.general_dialog_camera)
				{
					this.imagePath = ImageGenerator.this.generateFilePath(activity);

					if (this.imagePath != null)
					{
						ImageGenerator.this.onImageGenerated(this.imagePath);
						ImageGenerator.this.launchCamera(this.imagePath, activity);
					}
				}
				else if (view.getId() == R.id.general_dialog_album)
				{
					// The album branch also makes and reports a path, though openAlbum is not
					// given it; a storage failure still blocks the picker.
					this.imagePath = ImageGenerator.this.generateFilePath(activity);

					if (this.imagePath != null)
					{
						ImageGenerator.this.onImageGenerated(this.imagePath);
						openAlbum(activity);
					}
				}

				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
		};
		btnCamera.setOnClickListener(onClickListener);
		btnAlbum.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);
		dialog.show();
	}

	/**
	 * Hook called with the new path just before the camera or picker starts; empty by default.
	 */
	public void onImageGenerated(String imagePath)
	{
	}

	/**
	 * Returns false with a toast when no activity handles a PICK on external images; otherwise it
	 * starts the picker with request code 10 and returns true.
	 */
	public static boolean openAlbum(Activity activity)
	{
		List<ResolveInfo> albumActivities = activity.getPackageManager().queryIntentActivities(new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);

		if (albumActivities != null && albumActivities.size() > 0)
		{
			activity.startActivityForResult(new Intent("android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
			return true;
		}
		else
		{
			ToastUtils.showLongToast("没找到相册。。。");
			return false;
		}
	}

	/**
	 * Same flow as buildLayoutDialog, but in an AlertDialog built from the fixed
	 * dialog_generate_image layout.
	 */
	private void buildGenerateDialog(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_generate_image, null);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		Button notCamraBtn = (Button)dialogView.findViewById(R.id.general_dialog_camera);
		Button notAlbumBtn = (Button)dialogView.findViewById(R.id.general_dialog_album);
		Button notCancelBtn = (Button)dialogView.findViewById(R.id.general_dialog_cancel);
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			private String imagePath;

			@Override
			public void onClick(View notView)
			{
				if (notView.getId() == R.id.general_dialog_camera)
				{
					this.imagePath = ImageGenerator.this.generateFilePath(activity);

					if (this.imagePath != null)
					{
						ImageGenerator.this.onImageGenerated(this.imagePath);
						ImageGenerator.this.launchCamera(this.imagePath, activity);
					}
				}
				else if (notView.getId() == R.id.general_dialog_album)
				{
					this.imagePath = ImageGenerator.this.generateFilePath(activity);

					if (this.imagePath != null)
					{
						ImageGenerator.this.onImageGenerated(this.imagePath);
						openAlbum(activity);
					}
				}

				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
		};
		notCamraBtn.setOnClickListener(onClickListener);
		notAlbumBtn.setOnClickListener(onClickListener);
		notCancelBtn.setOnClickListener(onClickListener);
		dialog.show();
	}

}
