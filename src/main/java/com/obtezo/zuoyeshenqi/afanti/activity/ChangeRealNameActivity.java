/*
 * Lets the user enter a new real name. onCreate inflates the name-editing layout that
 * ChangeUserNameActivity also uses, initViews looks up the views and builds the progress dialog,
 * and bindListeners attaches watcher and click objects that call back into this activity.
 * initViews must run before bindListeners, because bindListeners and updateSubmitEnabled use the
 * views it assigns. submitName runs validateName and, only on success, locks the form and starts a
 * RealNameSubmitTask. saveName writes newName into the UserInfo singleton, returns RESULT_OK and
 * finishes.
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
 * 修改真实姓名
 */
public class ChangeRealNameActivity extends BaseActivity {
    String hint = "";
    /**
     * Bounds on the trimmed length checked by validateName. With minLength 1, blank input is
     * already caught by the empty check, so the too-short branch is reached only if minLength is
     * raised.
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
     * Built during field initialization with a reference to this activity, so it exists before
     * onCreate runs.
     */
    Handler handler = new RealNameHandler(this);

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_change_user_name);
        setActionBarTitle("修改真实姓名");

        initViews();
        bindListeners();
    }

    /**
     * Locks the form while a submit is in progress. When loading, it shows the dialog with tip and
     * disables both the button and the edit box, so the user can neither submit again nor edit.
     * The other branch dismisses the dialog and re-enables both. initViews must already have
     * created the dialog and the views.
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
     * Same as setLoadingState with an empty message, for callers elsewhere in the package.
     */
    void toggleLoading(boolean loading) {
        setLoadingState(loading, "");
    }

    private void initViews() {
        context = this;
        submitButton = (Button) findViewById(R.id.btnChangeUserName);
        nameEdit = (EditText) findViewById(R.id.etChangeUserName);
        clearImage = (ImageView) findViewById(R.id.ivChangeUserNameClear);
        // Starts with an empty box and a fixed hint rather than the current real name, so the
        // submit button starts disabled.
        nameEdit.setText("");
        nameEdit.setHint("输入真实姓名");
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores newName as given, without trimming, then returns RESULT_OK so the caller can tell a
     * change was saved. newName is not set in this class, so it must hold the new value before
     * this runs.
     */
    final void saveName() {
        UserInfo.getInstance().setRealName(newName);
        setResult(RESULT_OK);
        finish();
    }

    private void bindListeners() {
        // Runs before the watcher is attached so the button state matches the empty text set in
        // initViews.
        updateSubmitEnabled();
        nameEdit.addTextChangedListener(new RealNameTextWatcher(this));
        submitButton.setOnClickListener(new RealNameSubmitClickListener(this));
        clearImage.setOnClickListener(new RealNameClearClickListener(this));
    }

    /**
     * Checks the trimmed text, so whitespace-only input counts as empty: "  " trims to "" and
     * shows the empty-name toast. Each failing branch shows a long toast and returns false. With
     * maxLength 10, a 10-character name passes and an 11-character name is rejected.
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
                Toast.makeText(context,"您输入的名字太长了~最多是个"+maxLength+"字",Toast.LENGTH_LONG).show();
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
        // Full validation happens only on click. updateSubmitEnabled only checks for non-empty
        // text, so an enabled button can still be rejected here.
        if (validateName())
        {
            setLoadingState(true, "修改中...");
            new RealNameSubmitTask(this).start();
        }
    }

    /**
     * The check is untrimmed, so a single space enables the button even though validateName later
     * rejects it.
     */
    final void updateSubmitEnabled() {
        if (nameEdit.getText() == null || nameEdit.getText().toString().equals("")) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}
