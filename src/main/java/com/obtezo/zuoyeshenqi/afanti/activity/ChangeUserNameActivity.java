/*
 * Lets the user change their user name, following the same flow as the real-name screen but with
 * the current user name as the hint. onCreate inflates the layout, then initViews finds the views
 * and builds the spinner dialog before bindListeners wires the text watcher, submit and clear
 * listeners back to this activity. submitName validates the trimmed input and, on success,
 * disables the form and starts a UserNameSubmitTask. saveName stores newName through
 * UserInfo.setUserName, sets RESULT_OK and finishes.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * use to change user's name
 */
public class ChangeUserNameActivity extends BaseActivity {
    String hint = "";
    /**
     * Inclusive limits on the trimmed length: a name of 1 to 10 characters passes validateName.
     */
    private static int minLength = 1;
    private static int maxLength = 10;
    private Button submitButton;
    EditText nameEdit;
    ProgressDialog progressDialog;
    private ImageView clearImage;
    String name,newName;
    Context context;
    /**
     * Bound to this activity when the instance is built, before onCreate.
     */
    Handler handler = new UserNameHandler(this);

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_change_user_name);
        setActionBarTitle("修改用户名");

        initViews();
        bindListeners();
    }

    /**
     * The loading branch shows the dialog with tip and disables the button and the edit box. The
     * other branch dismisses the dialog and re-enables both. Needs the views and dialog from
     * initViews.
     */
    private void setLoadingState(boolean loading, String tip) {
        if (loading) {
            progressDialog.setMessage(tip);
            progressDialog.show();
            submitButton.setEnabled(false);
            nameEdit.setEnabled(false);
        } else {
            progressDialog.dismiss();
            submitButton.setEnabled(true);
            nameEdit.setEnabled(true);
        }
    }

    /**
     * Drives the same lock with an empty dialog message, for package-level callers.
     */
    void toggleLoading(boolean loading) {
        setLoadingState(loading, "");
    }

    private void initViews() {
        context = this;
        submitButton = (Button) findViewById(R.id.btnChangeUserName);
        nameEdit = (EditText) findViewById(R.id.etChangeUserName);
        clearImage = (ImageView) findViewById(R.id.ivChangeUserNameClear);
        nameEdit.setText("");
        // The box starts empty with the current user name as its hint, so the old name is visible
        // but the button stays disabled until the user types.
        nameEdit.setHint(UserInfo.getInstance().getUserName());
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * newName is stored as it is held, with no trimming here, and must be set before this runs
     * because this class never assigns it. RESULT_OK then finish returns to the caller.
     */
    final void saveName() {
        UserInfo.getInstance().setUserName(newName);
        setResult(RESULT_OK);
        finish();
    }

    private void bindListeners() {
        // Sets the initial enabled state before the watcher exists, so the button starts disabled
        // for the empty text.
        updateSubmitEnabled();
        nameEdit.addTextChangedListener(new UserNameTextWatcher(this));
        submitButton.setOnClickListener(new UserNameSubmitClickListener(this));
        clearImage.setOnClickListener(new UserNameClearClickListener(this));
    }

    /**
     * Works on the trimmed text, so a null or whitespace-only Editable shows the empty-name toast.
     * Otherwise it shows a length toast and returns false when the length is outside
     * minLength..maxLength, and returns true for anything inside. For example, "  Tom  " trims to
     * length 3 and passes.
     */
    private boolean validateName() {
        if (nameEdit.getText() == null || (nameEdit.getText().toString().trim()).equals(""))
        {
            Toast.makeText(context,"输入的名字不能是空的啊",Toast.LENGTH_LONG).show();
            return false;
        }
        else //输入不为空
        {
            String name = nameEdit.getText().toString().trim();
            int length = name.length();
            Logger.d("NEW_UESR_NAME"," new name's length:"+length);
            if (length < minLength)
            {
                Toast.makeText(context,"您输入的长度太短了~",Toast.LENGTH_LONG).show();
                return false;
            }
            else if(length > maxLength)
            {
                Toast.makeText(context,"您输入的名字太长了~最多是"+maxLength+"个字",Toast.LENGTH_LONG).show();
                return false;
            }
            else
            {
                Logger.d("NEW_UESR_NAME",name);
                return true;
            }
        }
    }

    final void submitName(){
        // Rejected input leaves the form editable. Accepted input keeps the form disabled after
        // this returns, because only setLoadingState(false) re-enables it.
        if (validateName())
        {
            setLoadingState(true, "修改中...");
            new UserNameSubmitTask(this).start();
        }
    }

    /**
     * Tests raw, untrimmed text, so spaces alone enable the button. validateName is the stricter
     * check applied on click.
     */
    final void updateSubmitEnabled() {
        if (nameEdit.getText() == null || nameEdit.getText().toString().equals("")) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}
