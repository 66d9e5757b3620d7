package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obtezo.zuoyeshenqi.afanti.adapter.MainMenuAdapter;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.fragment.GuideStepListener;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareContent;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareType;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main screen: camera, square, math, messages, the overflow menu, daily sign-in and invite.
 * The invite button opens the share panel, whose steps come back here.
 */
public class MainActivity extends BaseActivity implements GuideStepListener {

    /**
     * Task id of the daily sign-in ("每日签到") sent to get_task_reward.
     */
    private static final int SIGN_IN_TASK_ID = 1;

    PopupWindow popupWindow;
    SharedPreferences preferences;
    Button signInButton;
    private Button overflowButton;
    private ImageView overflowRedPoint;
    private MainMenuAdapter menuAdapter;
    private MainReceiver redPointReceiver;
    private ShareHelper shareHelper;
    private ShareContent shareContent;

    /**
     * The notebook needs a logged-in user. Otherwise the login dialog is shown and false returned.
     */
    final boolean canShowCollections() {
        if (LeshangxueApplication.getInstance().getUserState() != LoginState.ACCOUNT_LOGIN_SUCCESS_S) {
            LoginDialog dialog = new LoginDialog(this);
            dialog.setOnCancelListener(new MainCancelListener(this, dialog));
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Rows are bound again on each show, so the account row follows the current login state.
     */
    final void showPopupMenu() {
        menuAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(overflowButton);
    }

    final void startSignIn() {
        if (checkLogin()) {
            // An Integer[] is passed on purpose: SignInTask casts its params to Integer[].
            new SignInTask(this).execute(new Integer[]{SIGN_IN_TASK_ID});
        }
    }

    /**
     * The overflow point shows while the profile or question history points are pending.
     */
    final void refreshRedPoints() {
        boolean show = PointManager.getInstance().getPoint("LITTLE_POINT_PERSONALITY").shouldShow()
                || PointManager.getInstance().getPoint("LITTLE_POINT_QUESTION_HISTORY").shouldShow();
        overflowRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
        menuAdapter.notifyDataSetChanged();
    }

    private void initPopupMenu() {
        View menuView = getLayoutInflater().inflate(R.layout.popup_main_menu, null);
        ListView menuList = (ListView) menuView.findViewById(R.id.lvMainMenu);
        menuAdapter = new MainMenuAdapter(this, new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.main_menu_items))));
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new MainItemClickListener(this));
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    private void initShareData() {
        shareHelper = new ShareHelper(this, ShareType.INVITING_FRIEND);
        shareContent = new ShareContent("邀请好友", new UMImage(this, R.drawable.pic_for_share_logl),
                getResources().getString(R.string.umeng_share_content_for_inviting),
                getResources().getString(R.string.umeng_share_target_url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);

        Button cameraButton = (Button) findViewById(R.id.btMainCamera);
        cameraButton.setOnClickListener(new MainCameraClickListener(this));
        cameraButton.setOnLongClickListener(new MainLongClickListener(this));
        findViewById(R.id.btMainSquare).setOnClickListener(new MainSquareClickListener(this));
        findViewById(R.id.btMainAfantiMath).setOnClickListener(new MainAfantiMathClickListener(this));
        findViewById(R.id.btMainMessage).setOnClickListener(new MainMessageClickListener(this));
        overflowButton = (Button) findViewById(R.id.btMainOverflow);
        overflowButton.setOnClickListener(new MainOverflowClickListener(this));
        overflowRedPoint = (ImageView) findViewById(R.id.ivRedPointMainOverflowButton);
        signInButton = (Button) findViewById(R.id.btMainSignin);
        signInButton.setOnClickListener(new MainSigninClickListener(this));
        findViewById(R.id.btMainInvite).setOnClickListener(new MainInviteClickListener(this));

        initPopupMenu();
        initShareData();

        // The red points are refreshed on every local red-point broadcast.
        redPointReceiver = new MainReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(redPointReceiver,
                new IntentFilter("com.obtezo.zuoyeshenqi.afantix.utils.redpoint"));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRedPoints();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(redPointReceiver);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onStepOne(android.support.v4.app.DialogFragment dialog) {
        // The dialog is closed before sharing starts.
        dialog.dismiss();
        shareHelper.share(SHARE_MEDIA.QQ, shareContent);
    }

    @Override
    public void onStepTwo(android.support.v4.app.DialogFragment dialog) {
        dialog.dismiss();
        shareHelper.share(SHARE_MEDIA.QZONE, shareContent);
    }

    /**
     * WeChat steps only show a toast and leave the dialog open.
     */
    @Override
    public void onStepThree(android.support.v4.app.DialogFragment dialog) {
        ToastUtils.showLongToast("微信分享暂不可用");
    }

    @Override
    public void onStepFour(android.support.v4.app.DialogFragment dialog) {
        ToastUtils.showLongToast("微信分享暂不可用");
    }
}
