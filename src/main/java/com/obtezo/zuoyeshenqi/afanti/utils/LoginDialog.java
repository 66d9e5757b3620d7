/*
 * Builds and shows a custom login prompt over an activity. show inflates a layout (a default one
 * when layoutId is 0), applies an optional background, and wires three controls: the register
 * button and login row each go to their callback through RegisterClickListener or
 * LoginClickListener when one is set, and otherwise to DismissAndStartActivityListener, which
 * closes the dialog and opens RegisterActivity or LoginActivity. The option row only gets a click
 * handler when optionCallback is set. After showing, the window is sized to 90% of the screen
 * width, the register button is laid out with dp margins, and an analytics event is logged. Fields
 * are read at show time, so they must be set before show is called.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.activity.LoginActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.RegisterActivity;
import com.obtezo.zuoyeshenqi.afantix.R;

public class LoginDialog {
    /**
     * Created once in the constructor and reused by every show; listeners receive this same Dialog
     * to act on or dismiss.
     */
    Dialog dialog;
    private Activity activity;
    private String buttonText;
    private int layoutId;
    private int backgroundRes;
    private String loginLeftText;
    private String loginRightText;
    private String optionLeftText;
    /**
     * Package-visible so the click listeners can invoke them; a null callback selects the default
     * action, and for the option row means no click handler.
     */
    DialogCallback2 loginCallback;
    DialogCallback2 registerCallback;
    DialogCallback2 optionCallback;

    public LoginDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.CustomDialog);
    }

    public void show() {
        // The default is written back, so later shows keep using it.
        if (layoutId == 0) {
            layoutId = R.layout.dialog_question_detail_login;
        }
        // Inflated anew on each show, so texts and listeners reflect the fields at that moment.
        View view  = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog.setContentView(view);
        RelativeLayout rlDialog = (RelativeLayout) view.findViewById(R.id.rlDialogLogin);
        if (backgroundRes != 0) {
            rlDialog.setBackgroundResource(backgroundRes);
        }
        Button btnRegister = (Button) view.findViewById(R.id.btnDialogQuestionDetailRegister);
        LinearLayout loginLL = (LinearLayout) view.findViewById(R.id.llDialogQuestionDetailLogin);
        TextView tvLoginLeft = (TextView) view.findViewById(R.id.tvDialogLoginLeft);
        TextView tvLoginRight = (TextView) view.findViewById(R.id.tvDialogLoginRight);

        LinearLayout optionLL = (LinearLayout) view.findViewById(R.id.llDialogQuestionDetailOptionLeft);
        TextView tvOption = (TextView) view.findViewById(R.id.tvDialogLoginOptionLeft);

        // Each lookup can return null for a layout without that id, and that section is then
        // skipped.
        if (btnRegister != null) {
            if (buttonText != null) {
                btnRegister.setText(buttonText);
            }
            if (registerCallback != null) {
                btnRegister.setOnClickListener(new RegisterClickListener(this));
            } else {
                btnRegister.setOnClickListener(new DismissAndStartActivityListener(this, dialog, RegisterActivity.class, activity));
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
                loginLL.setOnClickListener(new LoginClickListener(this));
            } else {
                loginLL.setOnClickListener(new DismissAndStartActivityListener(this, dialog, LoginActivity.class, activity));
            }

        }

        if (optionLL != null) {
            // Runs even when optionLeftText is null, in which case the TextView shows empty text.
            if (tvOption != null && optionLL != null) {
                tvOption.setText(optionLeftText);
            }
            if (optionCallback != null) {
                optionLL.setOnClickListener(new OptionClickListener(this));
            }
        }

        dialog.show();
        // The window width is 90% of the screen, in integer pixels: a 1080 px screen gives 1080 *
        // 90 / 100 = 972 px.
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int viewWidth = screenWidth * 90 / 100;
        dialog.getWindow().setLayout(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The register button spans the dialog width less 14 dp on each side and is 40 dp tall
        // with a 12 dp top margin; at density 3.0 and 972 px that is 972 - 2 * 42 = 888 px wide,
        // 120 px tall, 36 px down.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());

        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        int btnHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(viewWidth - 2 * margin, btnHeight);
        btnParams.leftMargin = margin;
        btnParams.topMargin = topMargin;
        Logger.d("Dialog", "btn width is " + btnParams.width + " view width is " + viewWidth);
        btnRegister.setLayoutParams(btnParams);
        // Logged on every show, not once per dialog.
        StatisticsUtil.logEvent(activity.getResources().getString(R.string.umeng1_show_login_dialog), activity);
    }

    public void setBackgroundRes(int background) {
        backgroundRes = background;
    }

    /**
     * Same effect as setBackgroundRes; it applies on the next show.
     */
    public void setBackground(int background) {
        setBackgroundRes(background);
    }

    /**
     * Set on the one Dialog, so it holds across shows; it fires on back key or outside tap, not on
     * dismiss().
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing, so repeated calls are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
