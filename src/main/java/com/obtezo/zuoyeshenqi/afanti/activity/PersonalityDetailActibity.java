/*
 * Shows editable personal details from the UserInfo singleton, with one row per field; each row
 * launches an editor through its own click listener. When an editor returns RESULT_OK,
 * onActivityResult picks the row by request code and re-reads that field from UserInfo rather than
 * from the returned intent. The avatar goes through three steps. An album pick (10) or a camera
 * capture (12) leaves an image at imagePath; ProcessUserPhotoActivity handles it (26385); then
 * UserPhotoUploadTask uploads the returned compressed path while the progress dialog shows.
 * imagePath survives recreation through the saved instance state.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.network.ListItemImageLoadTask;
import com.obtezo.zuoyeshenqi.afanti.network.UserPhotoUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.UserTypeUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PersonalityDetailActibity extends BaseActivity
{
    private static String TAG = "PersonalityDetail";
    private LinearLayout birthdayLayout;
    private LinearLayout gradeLayout;
    private LinearLayout sexualLayout;
    private LinearLayout usernameLayout;
    private LinearLayout userQqLayout;
    private TextView pointsView;
    private ImageView avatarImage;
    private Context context;
    /**
     * Package-visible and saved in onSaveInstanceState, so a path set before the camera or album
     * opens is still here if the activity is recreated before the result arrives.
     */
    String imagePath;
    private ProgressDialog progressDialog;
    private TextView birthdayView;
    private TextView gradeView;
    private TextView sexualView;
    private TextView starSignView;
    private TextView telephoneView;
    private TextView usernameView;
    private TextView userQqView;
    private LinearLayout realNameLayout;
    private TextView realNameView;

    /**
     * The lint suppression covers setBackground, which the version check limits to API 16 and
     * later.
     */
    @SuppressLint("NewApi")
    private void loadAvatar(final ImageView im, final String imageUrl, int pos)
    {
        // The placeholder is set first, so it stays when the URL is null or empty and shows until
        // a loaded image replaces it.
        im.setBackgroundResource(R.drawable.question_user_icon);
        if (imageUrl == null || imageUrl.equals(""))
        {
            return;
        }
        // On a cache hit the bitmap is wrapped and shown at once; on a miss, ListItemImageLoadTask
        // is given the view and pos and run with the URL.
        android.graphics.Bitmap bitmap = ImageCache.getInstance().getBitmap(imageUrl);
        if (bitmap != null)
        {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
            {
                im.setBackground(drawable);
            }
            else
            {
                im.setBackgroundDrawable(drawable);
            }
        }
        else
        {
            ListItemImageLoadTask task = new ListItemImageLoadTask(im, pos);
            task.execute(imageUrl);
        }
    }

    private void initViews()
    {
        context = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("更改中...");

        birthdayLayout = (LinearLayout) findViewById(R.id.personalityDetailChangeUserBirthday);
        gradeLayout = (LinearLayout) findViewById(R.id.personalityDetailChangeGrade);
        sexualLayout = (LinearLayout) findViewById(R.id.personalityDetailChangeSexual);
        usernameLayout = (LinearLayout) findViewById(R.id.personalityDetailChangeUsername);
        userQqLayout = (LinearLayout) findViewById(R.id.personalityDetailChangeUserQQ);
        realNameLayout = (LinearLayout) findViewById(R.id.personalityDetailChangeRealName);

        avatarImage = (ImageView) findViewById(R.id.ivbPersonalityDetailAvator);

        pointsView = (TextView) findViewById(R.id.tvPersonalityDetailJifen);
        birthdayView = (TextView) findViewById(R.id.tvPersonalityDetailBirthday);
        gradeView = (TextView) findViewById(R.id.tvPersonalityDetailGrade);
        sexualView = (TextView) findViewById(R.id.tvPersonalityDetailSexual);
        starSignView = (TextView) findViewById(R.id.tvPersonalityDetailStarSign);
        telephoneView = (TextView) findViewById(R.id.tvPersonalityDetailTelephone);
        usernameView = (TextView) findViewById(R.id.tvPersonalityDetailUsername);
        userQqView = (TextView) findViewById(R.id.tvPersonalityDetailUserQQ);
        realNameView = (TextView) findViewById(R.id.tvPersonalityDetailRealName);

        pointsView.setText("" + UserInfo.getInstance().getCoins());
        birthdayView.setText(UserInfo.getInstance().getBirthdayString());
        gradeView.setText(UserInfo.getInstance().getGrade());
        sexualView.setText(UserInfo.getInstance().getSexual());
        starSignView.setText(UserInfo.getInstance().getStarSign());
        telephoneView.setText(UserInfo.getInstance().getTelephone());
        usernameView.setText(UserInfo.getInstance().getNickname());
        userQqView.setText(UserInfo.getInstance().getUserQq());
        realNameView.setText(UserInfo.getInstance().getRealName());

        // The real-name row is shown only for the special user type; otherwise it is GONE and
        // takes no space.
        if (UserTypeUtils.isSpecialUserType())
        {
            realNameLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            realNameLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners()
    {
        // Each listener receives this activity; the request codes handled below decide which row
        // is refreshed on return.
        birthdayLayout.setOnClickListener(new BirthdayClickListener(this));
        gradeLayout.setOnClickListener(new GradeClickListener2(this));
        sexualLayout.setOnClickListener(new SexClickListener(this));
        usernameLayout.setOnClickListener(new UserNameClickListener(this));
        userQqLayout.setOnClickListener(new QqClickListener(this));
        realNameLayout.setOnClickListener(new RealNameClickListener(this));
        avatarImage.setOnClickListener(new PhotoClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK, such as a cancelled editor, change nothing.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 10)
            {
                if (imagePath != null)
                {
                    try
                    {
                        // Album case: the picked content URI is decoded with limits of 500 by 500,
                        // written as JPEG at quality 80 over imagePath, and that file is passed to
                        // ProcessUserPhotoActivity. If decoding returns null, the file is still
                        // created empty and the next screen still starts. Any exception, such as a
                        // missing URI, is only logged.
                        Uri imageUri = data.getData();
                        BufferedInputStream inputStream =
                                new BufferedInputStream(this.getContentResolver().openInputStream(imageUri));
                        Bitmap bm = BitmapUtils2.decodeBitmap(inputStream, 500, 500);
                        FileOutputStream output = new FileOutputStream(imagePath);
                        if (bm != null)
                        {
                            bm.compress(Bitmap.CompressFormat.JPEG, 80, output);
                            output.flush();
                            // The bitmap is recycled once its JPEG bytes are written, freeing its
                            // pixel memory before the next screen opens.
                            bm.recycle();
                        }
                        output.close();

                        Intent intent = new Intent(context, ProcessUserPhotoActivity.class);
                        intent.putExtra("PATH", imagePath);
                        this.startActivityForResult(intent, 26385);
                    }
                    catch (Exception e)
                    {
                        Logger.error(TAG, "processing bitmap from album");
                    }
                }
            }
            else if (requestCode == 12)
            {
                if (imagePath != null)
                {
                    File file = new File(imagePath);
                    // Camera case: the file must exist and be non-empty, which shows the capture
                    // wrote to imagePath; otherwise the result is only logged.
                    if (file.exists() && file.length() > 0)
                    {
                        Intent intent = new Intent(context, ProcessUserPhotoActivity.class);
                        intent.putExtra("PATH", imagePath);
                        this.startActivityForResult(intent, 26385);
                    }
                    else
                    {
                        Logger.d(TAG, "file not exists");
                    }
                }

            }
            else if (requestCode == 26385)
            {
                // The processing screen returns the compressed file under COMPRESSED_PATH; the
                // upload starts with the dialog already shown and handed to the task.
                String compressedImagePath = data.getStringExtra("COMPRESSED_PATH");
                UserPhotoUploadTask updatePhotoTask = new UserPhotoUploadTask();
                updatePhotoTask.setPhotoView(avatarImage);
                updatePhotoTask.setProgressDialog(progressDialog);
                progressDialog.show();
                updatePhotoTask.execute(compressedImagePath);
            }
            else if (requestCode == 26419)
            {
                // For this code, both the star sign and the birthday text are re-read from
                // UserInfo.
                starSignView.setText(UserInfo.getInstance().getStarSign());
                birthdayView.setText(UserInfo.getInstance().getBirthdayString());
            }
            else if (requestCode == 26420)
            {
                gradeView.setText(UserInfo.getInstance().getGrade());
            }
            else if (requestCode == 26418)
            {
                sexualView.setText(UserInfo.getInstance().getSexual());
            }
            else if (requestCode == 26417)
            {
                usernameView.setText(UserInfo.getInstance().getNickname());
            }
            else if (requestCode == 26421)
            {
                userQqView.setText(UserInfo.getInstance().getQq());
            }
            else if (requestCode == 20133)
            {
                realNameView.setText(UserInfo.getInstance().getRealName());
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality_detial);
        setTitleText("个人信息");
        // initViews must run before bindClickListeners and loadAvatar, which use the views it
        // finds; loadAvatar is given position 0.
        initViews();
        bindClickListeners();
        loadAvatar(avatarImage, UserInfo.getInstance().avatarUrl, 0);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when saved state exists, so the bundle is not null here; it
        // restores the path written in onSaveInstanceState.
        imagePath = savedInstanceState.getString("GENERATED_IMAGE_PATH");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // A null path is stored as null and restored as null, so the imagePath guards in
        // onActivityResult keep working after recreation.
        outState.putString("GENERATED_IMAGE_PATH", imagePath);
    }

}
