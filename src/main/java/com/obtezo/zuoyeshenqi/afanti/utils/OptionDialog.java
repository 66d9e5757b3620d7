/*
 * Builds and shows an option dialog with an optional image over an activity. Callers set texts and
 * callbacks through setRegisterAction, setLoginAction and setOptionAction, and an image through
 * setImageRes, before calling show, which reads them once. show inflates the layout (a default one
 * when layoutId is 0) and wires the register button and login row: with a callback, clicks go to
 * it through OptionRegisterClickListener or OptionLoginClickListener; without one,
 * OptionDismissAndStartListener closes the dialog and opens RegisterActivity or LoginActivity. The
 * option row gets a handler only when its callback is set. The window is then sized to 90% of
 * screen width and an analytics event is logged.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.activity.LoginActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.RegisterActivity;
import com.obtezo.zuoyeshenqi.afantix.R;

public class OptionDialog {
    /**
     * Created once in the constructor and shared by every show and by the listeners, which act on
     * this same Dialog.
     */
    Dialog dialog;
    private Activity activity;
    private String buttonText;
    private int layoutId;
    /**
     * 0 leaves the layout's own image in place.
     */
    private int imageRes;
    private String loginLeftText;
    private String loginRightText;
    private String optionLeftText;
    /**
     * Package-visible so the Option*ClickListener classes can invoke them; null selects the
     * default action.
     */
    OptionDialogCallback loginCallback;
    OptionDialogCallback registerCallback;
    OptionDialogCallback optionCallback;

    public OptionDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.CustomDialog);
    }

    public void show() {
        // The default is stored back into layoutId, so later shows reuse it.
        if (layoutId == 0) {
            layoutId = R.layout.dialog_main_option;
        }
        View view  = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog.setContentView(view);
        Button btnRegister = (Button) view.findViewById(R.id.btnDialogQuestionDetailRegister);
        LinearLayout loginLL = (LinearLayout) view.findViewById(R.id.llDialogQuestionDetailLogin);
        TextView tvLoginLeft = (TextView) view.findViewById(R.id.tvDialogLoginLeft);
        TextView tvLoginRight = (TextView) view.findViewById(R.id.tvDialogLoginRight);

        LinearLayout optionLL = (LinearLayout) view.findViewById(R.id.llDialogQuestionDetailOptionLeft);
        TextView tvOption = (TextView) view.findViewById(R.id.tvDialogLoginOptionLeft);
        ImageView mivImage = (ImageView) view.findViewById(R.id.imvDialogQuestionDetailImage);
        // Every lookup may return null for a layout lacking that id, and that section is then
        // skipped.
        if (mivImage != null) {
            if (imageRes != 0) {
                mivImage.setImageResource(imageRes);
            }
        }

        if (btnRegister != null) {
            if (buttonText != null) {
                btnRegister.setText(buttonText);
            }
            if (registerCallback != null) {
                btnRegister.setOnClickListener(new OptionRegisterClickListener(this));
            } else {
                btnRegister.setOnClickListener(new OptionDismissAndStartListener(this, dialog, RegisterActivity.class, activity));
            }
        }

        if (loginLL != null) {
            if (tvLoginLeft != null && loginLeftText != null) {
                tvLoginLeft.setText(loginLeftText);
            }
            if (tvLoginRight != null && loginRightText != null) {
                tvLoginRight.setText(loginRightText);
            }
            if (loginCallback != null) {
                loginLL.setOnClickListener(new OptionLoginClickListener(this));
            } else {
                loginLL.setOnClickListener(new OptionDismissAndStartListener(this, dialog, LoginActivity.class, activity));
            }
        }

        if (optionLL != null) {
            // Runs even when optionLeftText is null, leaving the row's text empty.
            if (tvOption != null && optionLL != null) {
                tvOption.setText(optionLeftText);
            }
            if (optionCallback != null) {
                optionLL.setOnClickListener(new OptionLeftClickListener(this));
            }
        }

        dialog.show();
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // For example, a 720 px wide screen gives 720 * 90 / 100 = 648 px, and the height wraps
        // the content.
        int viewWidth = screenWidth * 90 / 100;
        dialog.getWindow().setLayout(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Logs the same event name as LoginDialog's show, once per show.
        StatisticsUtil.logEvent(activity.getResources().getString(R.string.umeng1_show_login_dialog), activity);
    }

    /**
     * Takes effect on the next show; 0 leaves the image unchanged.
     */
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * A null callback keeps the default of opening RegisterActivity; a null text keeps the
     * layout's label.
     */
    public void setRegisterAction(String buttontext, OptionDialogCallback callback) {
        buttonText = buttontext;
        registerCallback = callback;
    }

    /**
     * Both texts go on the login row, each ignored when null; a null callback makes the row open
     * LoginActivity.
     */
    public void setLoginAction(String lefttext, String righttext, OptionDialogCallback callback) {
        loginLeftText = lefttext;
        loginRightText = righttext;
        loginCallback = callback;
    }

    /**
     * Without a callback the option row has no click handler, though its text is still applied.
     */
    public void setOptionAction(String optiontext, OptionDialogCallback callback) {
        optionLeftText = optiontext;
        optionCallback = callback;
    }
}
