/*
 * Runs a form for adding detail to an existing post. It has a text box whose trimmed text may hold
 * at most 100 characters, a bonus seek bar capped at the smaller of the user's coins and 50, and
 * referred friends chosen in another activity. Every input change calls updateSubmitButton to
 * restyle the submit button. A submit click goes through SubmitClickListener and
 * ModifyPostSubmitThread to ModifyPostResultHandler, and all of them read this helper's package
 * fields as shared state. The host activity must forward onActivityResult here.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.activity.BaseActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.UserInfoTask;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class ModifyPostHelper implements SeekBar.OnSeekBarChangeListener {
    Post post;
    BaseActivity activity;
    ArrayList<User> referredUsers = new ArrayList<User>();
    /**
     * Rebuilt together with referredIds from referredUsers on each picker result; the names are
     * appended to the sent content.
     */
    StringBuilder referredNames = new StringBuilder();
    /**
     * Ids are joined as #id, so users 3 and 7 give #3#7.
     */
    StringBuilder referredIds = new StringBuilder();
    int bonus;
    /**
     * Created in the field initializer, so it delivers messages to the looper of the thread that
     * builds the helper.
     */
    Handler resultHandler = new ModifyPostResultHandler(this);
    ProgressDialog progressDialog;
    /**
     * Used by WordCounterWatcher to colour the count once it passes 100.
     */
    static final int ERROR_COLOR = Color.argb(255, 208, 2, 27);
    ModifyPostCallback callback;

    private View rootView;
    EditText wordInput;
    TextView wordCounter;
    Button submitButton;
    private SeekBar bonusSeekBar;
    private TextView bonusProgress;
    private ImageView bonusIcon, referIcon;
    private LinearLayout referLayout;
    private TextView referText;
    private Drawable zeroThumb, normalThumb;

    public ModifyPostHelper(View rootView, Post post, BaseActivity activity) {
        this.rootView = rootView;
        this.post = post;
        this.activity = activity;
        init();
    }

    private void init() {
        bindViews(rootView);
        setListeners();
    }

    private void bindViews(View rootView) {
        wordInput = (EditText) rootView.findViewById(R.id.etAddPostInfo);
        wordCounter = (TextView) rootView.findViewById(R.id.tvAddPostInfoWordCounter);
        bonusSeekBar = (SeekBar) rootView.findViewById(R.id.skbAddBonus);
        bonusIcon = (ImageView) rootView.findViewById(R.id.ivAddBonus);
        bonusProgress = (TextView) rootView.findViewById(R.id.tvAddBonusProgress);
        referIcon = (ImageView) rootView.findViewById(R.id.ivAddRefer);
        referText = (TextView) rootView.findViewById(R.id.tvAddRefer);
        referLayout = (LinearLayout) rootView.findViewById(R.id.llAddRefer);
        submitButton = (Button) rootView.findViewById(R.id.btnAddSubmit);
        submitButton.setBackgroundResource(R.drawable.setting_logout_disable);
        initReferText();
        initProgressDialog();
        initBonus();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("加载中..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void setListeners() {
        wordInput.addTextChangedListener(new WordCounterWatcher(this));
        bonusSeekBar.setOnSeekBarChangeListener(this);
        ReferClickListener referListener = new ReferClickListener(this);
        referLayout.setOnClickListener(referListener);
        setSubmitListener();
    }

    /**
     * Changes only the background; the button stays clickable, and SubmitClickListener repeats the
     * checks.
     */
    final void updateSubmitButton() {
        submitButton.setBackgroundResource(canSubmit() ? R.drawable.login_login
                : R.drawable.setting_logout_disable);
    }

    /**
     * Something must be added and the trimmed text must fit. With bonus 0, no referrals and '  hi
     * ' (2 after trim) this passes; 101 characters fails even with a bonus.
     */
    private boolean canSubmit() {
        int wordCount = wordInput.getText().toString().trim().length();
        return (bonus > 0 || referredUsers != null && referredUsers.size() > 0 || wordCount > 0) && wordCount <= 100;
    }

    private void setSubmitListener() {
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    final void sendRequest() {
        new ModifyPostSubmitThread(this).start();
    }

    final String buildContent() {
        // The supplement is wrapped in a separator of two 0x1e bytes. With title T and text x the
        // result is T, separator, newline, label, x, separator; empty text yields just the title.
        String CONTENT_SEPARATOR = new String(new byte[] { 0x1e, 0x1e });
        String question = wordInput.getText().toString().trim();
        String content = TextUtils.isEmpty(question) ? post.getTitle() : post.getTitle()
                + CONTENT_SEPARATOR + "\n问题补充：" + question + CONTENT_SEPARATOR;
        return content;
    }

    private void initBonus() {
        // zeroThumb is shown at bonus 0 and normalThumb above it; both get bounds of their
        // intrinsic size before onProgressChanged swaps them in.
        zeroThumb = activity.getResources().getDrawable(R.drawable.seekbar_thumb_zero);
        normalThumb = activity.getResources().getDrawable(R.drawable.seekbar_thumb);
        zeroThumb.setBounds(0, 0, zeroThumb.getIntrinsicWidth(), zeroThumb.getIntrinsicHeight());
        normalThumb.setBounds(0, 0, normalThumb.getIntrinsicWidth(), normalThumb.getIntrinsicHeight());
        bonusSeekBar.setThumb(zeroThumb);
        bonusProgress.setText("0/"
                + (UserInfo.getInstance().getCoins() > 0 ? UserInfo.getInstance().getCoins() : 0));
        // Negative coin counts read as 0; 30 coins give a maximum of 30, and 80 coins a maximum of
        // 50.
        bonusSeekBar.setMax(Math.min((UserInfo.getInstance().getCoins() > 0 ? UserInfo.getInstance().getCoins() : 0), 50));
    }

    /**
     * Hands the seek bar and its label to a UserInfoTask and runs it; used when request code 64
     * returns.
     */
    private void loadBonusLimit() {
        UserInfoTask userInfoTask = new UserInfoTask(null);
        userInfoTask.setSeekBar(bonusSeekBar);
        userInfoTask.setProgressView(bonusProgress);
        userInfoTask.execute();
    }

    private void initReferText() {
        referText.setText("好友");
    }

    final void showSeekHelpTips() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_seek_help_tips, null);
        alertDialogBuilder.setView(dialoglayout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button tips = (Button) dialoglayout.findViewById(R.id.btSeekHelpTips);
        tips.setOnClickListener(new DismissDialogListener(this, alertDialog));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 64 reloads the bonus limit whatever the result code. Code 87 is the
        // referral picker started by ReferClickListener and is applied only on RESULT_OK.
        if (requestCode == 64) {
            loadBonusLimit();
        } else if (requestCode == 87) {
            if (resultCode == Activity.RESULT_OK) {
                // The previous selection is discarded before the new one is built.
                referredUsers.clear();
                StringBuilder spannableTextBuilder = new StringBuilder();
                referredNames.delete(0, referredNames.length());
                referredIds.delete(0, referredIds.length());
                // No data means nothing was picked, so the label and icon go back to their
                // defaults.
                if (data == null) {
                    initReferText();
                    referIcon.setImageResource(R.drawable.submit_question_seek_help_icon);
                } else {
                    // If the extras hold no list, referredUsers stays the cleared list.
                    ArrayList<User> users = data.getExtras().getParcelableArrayList("USERS");
                    if (users != null)
                        referredUsers = users;

                    // For Ann (3) and Bo (7) this gives ids #3#7, the label Ann, Bo, and names
                    // each written as two 0x1f chars, @, the name, then two 0x1f chars.
                    for (User user : referredUsers) {
                        int uid = user.getId();
                        String uname = user.getName();
                        referredIds.append("#").append(uid);
                        referredNames.append((char) 0x1f).append((char) 0x1f).append("@")
                                .append(uname).append((char) 0x1f).append((char) 0x1f);
                        spannableTextBuilder.append(uname).append(", ");
                    }

                    if (spannableTextBuilder.length() > 2) {
                        referText.setText(spannableTextBuilder.substring(0,
                                spannableTextBuilder.length() - 2));
                        referIcon.setImageResource(R.drawable.modify_post_refer);
                    }
                }

                updateSubmitButton();
            }
        }
    }

    public void setCallback(ModifyPostCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar rather than the argument. The label shows bonus over coins, so progress 20
        // with 80 coins reads 20/80 even though the bar stops at 50.
        bonus = seekBar.getProgress();
        String bonusText = bonus + "/"
                + (UserInfo.getInstance().getCoins() > 0 ? UserInfo.getInstance().getCoins() : 0);
        if (bonus > 0) {
            bonusIcon.setImageResource(R.drawable.submit_question_bonus_selected);
            seekBar.setThumb(normalThumb);
        } else {
            seekBar.setThumb(zeroThumb);
            bonusIcon.setImageResource(R.drawable.submit_question_bonus);
        }
        bonusProgress.setText(bonusText);

        updateSubmitButton();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
