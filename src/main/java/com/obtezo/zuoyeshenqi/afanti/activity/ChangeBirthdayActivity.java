/*
 * Lets the user pick a new birthday on a DatePicker that opens at the stored birthday, or at year
 * 2000, month 0, day 1 when none is stored. Date changes go to BirthdayChangeListener and
 * submission goes to BirthdaySubmitListener. The non-cancelable "修改中" progress dialog and the
 * handler built in the constructor are shared fields for those listeners to use.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.DatePicker;

import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.Calendar;
import java.util.Date;

public class ChangeBirthdayActivity extends BaseActivity {
    ProgressDialog progressDialog;
    private Button submitButton;
    private DatePicker datePicker;
    int year;
    int month;
    int day;
    private Date birthday;
    Date selectedDate;
    String birthdayText;
    String birthdaySubmitText;
    String birthdayInput = "";
    Handler handler;
    String birthdayDisplay;

    public ChangeBirthdayActivity() {
        // Created in the constructor so the handler exists before onCreate and before any listener
        // can post to it.
        this.handler = new BirthdayHandler(this);
    }

    private void loadBirthday() {
        this.birthday = UserInfo.getInstance().getBirthday();
        if(this.birthday == null) {
            this.year = 2000;
            this.month = 0;
            this.day = 1;
        } else {
            Calendar instance = Calendar.getInstance();
            instance.setTime(this.birthday);
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, as
            // DatePicker.init expects, so it is passed through unchanged.
            this.year = instance.get(1);
            this.month = instance.get(2);
            this.day = instance.get(5);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_birthday);
        this.setTitleText("修改生日");
        // Must run before datePicker.init, which reads year, month and day.
        this.loadBirthday();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("修改中");
        this.progressDialog.setProgressStyle(0);
        this.datePicker = (DatePicker)this.findViewById(R.id.dpChooseBirthday);
        this.datePicker.init(this.year, this.month, this.day, new BirthdayChangeListener(this));
        this.submitButton = (Button)this.findViewById(R.id.btnChangeBirthdaySubmit);
        this.submitButton.setOnClickListener(new BirthdaySubmitListener(this));
    }
}
