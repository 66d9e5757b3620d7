/*
 * Lets the user change the stored QQ number. onCreate finds the edit box, clear icon and submit
 * button itself before calling initViews and bindListeners, which depend on them. submit checks
 * the trimmed input against a 5-to-11-digit pattern: it shows a toast on failure, or on success it
 * locks the form and starts a QQSubmitTask. saveQq then stores the validated qq field in UserInfo,
 * persists it through the application's saveUserInfo, sets RESULT_OK and finishes.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

public class ChangeUserQQActivity extends BaseActivity {
    EditText qqEdit;
    private ProgressDialog progressDialog;
    private Button submitButton;
    String newQq;
    private ImageView clearImage;
    String qq;

    /**
     * Created with this activity when the instance is built, before any view exists.
     */
    Handler handler = new QQHandler(this);

    /**
     * The loading branch shows the dialog with tip and disables the button and the edit box so
     * input cannot change mid-submit. The other branch dismisses the dialog and re-enables both.
     */
    private void setLoadingState(boolean loading, String tip) {
        if (loading) {
            progressDialog.setMessage(tip);
            progressDialog.show();
            submitButton.setEnabled(false);
            qqEdit.setEnabled(false);
        } else {
            progressDialog.dismiss();
            submitButton.setEnabled(true);
            qqEdit.setEnabled(true);
        }
    }

    void toggleLoading(boolean loading) {
        setLoadingState(loading, "");
    }

    private void initViews() {
        qqEdit.setText("");
        // The current QQ is shown only as a hint, so the box is empty and the button disabled at
        // start.
        qqEdit.setHint(UserInfo.getInstance().getQQ());
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle((ProgressDialog.STYLE_SPINNER));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void bindListeners() {
        // Sets the button state before the watcher is attached, matching the empty text from
        // initViews.
        updateSubmitEnabled();
        qqEdit.addTextChangedListener(new QQTextWatcher(this));
        submitButton.setOnClickListener(new QQSubmitClickListener(this));
        clearImage.setOnClickListener(new QQClearClickListener(this));
    }

    /**
     * Also caches the trimmed input in qq, which saveQq stores, so saveQq relies on this having
     * run first. matches needs the whole string to fit: "12345" passes, "1234" and "123456789012"
     * fail, and any non-digit fails.
     */
    private boolean validateQq() {
        qq = qqEdit.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            return false;
        }
        return qq.matches("\\d{5,11}");
    }

    /**
     * An untrimmed emptiness check only; the digit rule is applied on submit.
     */
    final void updateSubmitEnabled() {
        if (qqEdit.getText() == null || qqEdit.getText().toString().equals("")) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Stores qq, the trimmed value captured by validateQq, and also calls saveUserInfo so the
     * change is persisted, not just held in memory.
     */
    final void saveQq() {
        UserInfo.getInstance().setQQ(qq);
        LeshangxueApplication.getInstance().saveUserInfo();
        setResult(RESULT_OK);
        finish();
    }

    protected void submit(){
        // Invalid input gets a toast and leaves the form editable. Valid input keeps the form
        // locked after this returns, until setLoadingState(false) is reached.
        if (!validateQq()) {
            ToastUtils.showLongToast("输入的QQ号不正确");
        }
        else {
            setLoadingState(true, "修改中...");
            new QQSubmitTask(this).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_change_user_qq);
        // These lookups must come before initViews and bindListeners, which use qqEdit,
        // submitButton and clearImage.
        qqEdit = (EditText) findViewById(R.id.etChangeUserQQ);
        clearImage = (ImageView) findViewById(R.id.ivChangeUserQQClear);
        submitButton = (Button) findViewById(R.id.btnChangeUserQQ);

        setActionBarTitle("修改QQ号");

        initViews();
        bindListeners();
    }
}
