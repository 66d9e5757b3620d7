/*
 * Shows the signed-in user's profile summary from the UserInfo singleton and links to the detail,
 * friends, task and invite screens. onCreate binds views, click listeners and a local red-point
 * receiver. onResume refills every text view from cached values, then hands those same views to
 * UserInfoTask so it can update them. The receiver lives from onCreate to onDestroy. The progress
 * dialog made in initViews is shown while a returned compressed photo is uploaded and is dismissed
 * in onStop.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.network.UserInfoTask;
import com.obtezo.zuoyeshenqi.afanti.network.UserPhotoUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.SexualImageView;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PersonalityActivity extends BaseActivity
{
    TextView usernameView = null;
    TextView coinsView = null;
    VView avatarView = null;

    private TextView acceptedView;
    private TextView acceptingView;
    private TextView searchingView;
    private TextView replayView;
    private TextView postView;
    private SexualImageView sexualImage;
    private TextView attentionNumView; //关注数
    private TextView funsNumView; //粉丝数

    LinearLayout userDetailLayout = null;
    Context context = null;
    private ProgressDialog progressDialog = null;

    private String imagePath;
    private LinearLayout friendsLayout;
    private LinearLayout taskLayout;
    private LinearLayout inviteLayout;

    private ImageView friendRedPoint, taskRedPoint;
    private PersonalityReceiver redPointReceiver;

    /**
     * Runs on each onResume, so returning from any linked screen redisplays the cached values
     * before the task runs.
     */
    private void refreshUserInfo()
    {
        UserInfo userInfo2 = UserInfo.getInstance();
        usernameView.setText(userInfo2.getUserName());
        // Concatenating with "" produces a string, so TextView.setText(CharSequence) is used and
        // the number is not treated as a resource id; the attention and fan counts below rely on
        // the same trick.
        coinsView.setText("" + userInfo2.getCoins());
        acceptedView.setText(UserInfo.getInstance().getAcceptedNum());
        acceptingView.setText(UserInfo.getInstance().getAcceptingNum());
        postView.setText(UserInfo.getInstance().getPostNum());
        replayView.setText(UserInfo.getInstance().getReplayNum());
        searchingView.setText(UserInfo.getInstance().getSearchingNum());
        sexualImage.setGender(UserInfo.getInstance().getGender());
        attentionNumView.setText("" + UserInfo.getInstance().getAttentionNum());
        funsNumView.setText("" + UserInfo.getInstance().getFunsNum());

        loadUserAvatar();

        // The task receives the widgets themselves rather than their values, so its later updates
        // land directly on this screen.
        UserInfoTask userInfoTask = new UserInfoTask(coinsView, searchingView, postView, acceptingView, acceptedView,
                                                     replayView);
        //---更新关注和粉丝数--
        userInfoTask.setAttentionViews(attentionNumView, funsNumView);
        userInfoTask.execute();
    }

    private void registerRedPointReceiver()
    {
        redPointReceiver = new PersonalityReceiver(this);
        // Only local broadcasts carrying exactly this action reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.obtezo.zuoyeshenqi.afantix.utils.redpoint");
        LocalBroadcastManager.getInstance(this).registerReceiver(redPointReceiver, intentFilter);
        // Called once right away, so the dots reflect the current PointManager state without
        // waiting for a broadcast.
        updateRedPoints();
    }

    /**
     * The friend dot is always hidden with GONE. The task dot follows the "LITTLE_POINT_TASK"
     * point and uses INVISIBLE when off, so it keeps its space in the layout.
     */
    final void updateRedPoints()
    {
        //好友消息红点
        friendRedPoint.setVisibility(View.GONE);
        //任务红点
        taskRedPoint.setVisibility(PointManager.getInstance().getPoint("LITTLE_POINT_TASK").isShown() ? View.VISIBLE :
                                   View.INVISIBLE);
    }

    private void bindClickListeners()
    {
        userDetailLayout.setOnClickListener(new PersonalityDetailClickListener(this));
        friendsLayout.setOnClickListener(new ViewFriendsClickListener(this));
        taskLayout.setOnClickListener(new PersonalityTaskClickListener(this));
        inviteLayout.setOnClickListener(new InviteFriendClickListener(this));
    }

    private void loadUserAvatar()
    {
        ImageLoader2.displayVViewImage(avatarView, UserInfo.getInstance().avatarUrl, 0,
                                       UserInfo.getInstance().getIconType());
    }

    public void initViews()
    {
        usernameView = (TextView) findViewById(R.id.tvPersonalityUsername);
        coinsView = (TextView) findViewById(R.id.tvPersonalityCoins);
        avatarView = (VView) findViewById(R.id.ivPersonalityUserIcon);

        userDetailLayout = (LinearLayout) findViewById(R.id.llPersonalityUserDetail);
        // Built once here and reused for each upload; onStop dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("更改中...");
        // Holds this activity for building intents in onActivityResult.
        context = this;

        acceptedView = (TextView) findViewById(R.id.tvPersonalityAccepted);
        acceptingView = (TextView) findViewById(R.id.tvPersonalityAccepting);
        searchingView = (TextView) findViewById(R.id.tvPersonalitySearching);
        replayView = (TextView) findViewById(R.id.tvPersonalityReplay);
        postView = (TextView) findViewById(R.id.tvPersonalityPost);
        sexualImage = (SexualImageView) findViewById(R.id.ivPersonalitySexual);
        attentionNumView = (TextView) findViewById(R.id.tvPersonalityAttentionNum);
        funsNumView = (TextView) findViewById(R.id.tvPersonalityFunsNum);
        friendsLayout = (LinearLayout) findViewById(R.id.linearLayoutPersonalityFriends);
        taskLayout = (LinearLayout) findViewById(R.id.linearLayoutPersonalityTask);
        inviteLayout = (LinearLayout) findViewById(R.id.linearLayoutPersonalityInviteFriend);
        friendRedPoint = (ImageView) findViewById(R.id.ivRedPointPersonalityFriend);
        taskRedPoint = (ImageView) findViewById(R.id.ivRedPointPersonalityTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are handled; a cancelled pick, capture or processing step changes
        // nothing.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 10)
            {
                if (imagePath != null)
                {
                    try
                    {
                        Uri imageUri = data.getData();
                        BufferedInputStream inputStream = new BufferedInputStream(getContentResolver()
                                                                                          .openInputStream(imageUri));
                        Bitmap bm = BitmapUtils2.decodeBitmap(inputStream, 500, 500);

                        FileOutputStream output = new FileOutputStream(imagePath);
                        if (bm != null)
                        {
                            bm.compress(Bitmap.CompressFormat.JPEG, 80, output);
                            output.flush();
                            bm.recycle();
                        }
                        output.close();

                        Intent intent = new Intent(context, ProcessUserPhotoActivity.class);
                        intent.putExtra("PATH", imagePath);
                        this.startActivityForResult(intent, 193);
                    }
                    catch (Exception e)
                    {
                        Logger.error("PersonalityActivity", "processing bitmap from album");
                    }
                }
            }
            else if (requestCode == 12)
            {
                if (imagePath != null)
                {
                    File file = new File(imagePath);
                    if (file.exists() && file.length() > 0)
                    {
                        Intent intent = new Intent(context, ProcessUserPhotoActivity.class);
                        intent.putExtra("PATH", imagePath);
                        this.startActivityForResult(intent, 193);
                    }
                    else
                    {
                        Logger.d("PersonalityActivity", "file not exists");
                    }
                }
            }
            else if (requestCode == 193)
            {
                // The processing screen returns the compressed file under COMPRESSED_PATH, and
                // that path is what gets uploaded.
                String compressedImagePath = data.getStringExtra("COMPRESSED_PATH");
                UserPhotoUploadTask updatePhotoTask = new UserPhotoUploadTask();
                updatePhotoTask.setPhotoViewFromView(avatarView);
                updatePhotoTask.setProgressDialog(progressDialog);
                // The dialog is shown before execute and also given to the task, so it is visible
                // from the moment the upload starts.
                progressDialog.show();
                updatePhotoTask.execute(compressedImagePath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set first because initViews finds views in it. initViews must then run
        // before listener binding, avatar loading and receiver registration, which all use the
        // fields it fills.
        setContentView(R.layout.activity_personality);
        setTitleText("个人中心");
        initViews();
        this.bindClickListeners();
        // refreshUserInfo, called from onResume, loads the avatar again, so on first display it is
        // requested twice.
        loadUserAvatar();
        registerRedPointReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.personality, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(redPointReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = true;
        // The settings item opens SettingsActivity and consumes the event; any other item goes to
        // the superclass.
        switch (item.getItemId())
        {
            case R.id.action_personality_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Dismissing on stop keeps the dialog from staying attached while the activity is not
        // visible.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

}
