/*
 * Lets the user pick a sex from a two-row list. onCreate reads the current value from UserInfo,
 * builds a spinner progress dialog with a fixed message, and shows sexNames through a
 * PersonalityAdapter in icon mode. Row taps go to a SexualItemClickListener bound to this
 * activity. It reuses the activity_change_grade layout and its list view id.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.adapter.PersonalityAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * use to change user's sex
 */
public class ChangeUserSexualActivity extends BaseActivity{
    String currentSex, pendingSex;
    ListView optionList;
    PersonalityAdapter optionAdapter;
    /**
     * sexNames and sexIcons are parallel arrays: index 0 holds the female label and icon, index 1
     * the male, and setIconMode receives sexNames.length, which is 2.
     */
    String[] sexNames = {"女", "男"};
    int[] sexIcons = {R.drawable.personality_detail_female, R.drawable.personality_detail_male};
    ProgressDialog progressDialog;
    String lastSex, placeholder = "";
    private Context context;
    /**
     * Bound to this activity at construction, before onCreate.
     */
    Handler handler = new SexualHandler(this);

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_change_grade);
        setActionBarTitle("修改性别");
        context = this;

        currentSex = UserInfo.getInstance().getSex();

        // A missing sex becomes an empty string, so the adapter is never handed null as the
        // current value.
        if (currentSex == null) {
            currentSex = "";
        }

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be closed by touching outside it, so only a dismiss call hides it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("修改中");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        optionList = (ListView) findViewById(R.id.lvChangeGrade);
        optionAdapter = new PersonalityAdapter(context, sexNames, currentSex);
        optionAdapter.setIconMode(sexNames.length, sexIcons);
        optionList.setAdapter(optionAdapter);
        optionList.setOnItemClickListener(new SexualItemClickListener(this));
    }
}
