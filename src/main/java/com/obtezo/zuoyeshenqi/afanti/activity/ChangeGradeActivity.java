/*
 * Shows the grade list from the personality_grades_array resource with the user's current grade
 * passed to the adapter. Taps go to GradeItemClickListener, which shares the progress dialog, the
 * pending grade fields and the handler built in the constructor.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

public class ChangeGradeActivity extends BaseActivity {
    String[] grades;
    ListView gradeList;
    com.obtezo.zuoyeshenqi.afanti.adapter.PersonalityAdapter gradeAdapter;
    String currentGrade;
    ProgressDialog progressDialog;
    private Context context;
    String gradeLabel;
    String pendingGrade;
    String pendingGradeText = "";
    Handler handler;

    public ChangeGradeActivity() {
        this.handler = new GradeHandler(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_grade);
        this.setTitleText("修改年级");
        this.context = this;
        this.currentGrade = UserInfo.getInstance().getGrade();
        // A null grade becomes an empty string so the adapter always gets a non-null current
        // grade.
        if(this.currentGrade == null) {
            this.currentGrade = "";
        }

        this.grades = this.getResources().getStringArray(R.array.personality_grades_array);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("修改中");
        this.progressDialog.setProgressStyle(0);
        this.gradeList = (ListView)this.findViewById(R.id.lvChangeGrade);
        // The adapter receives the current grade along with the list, which presumably lets it
        // mark the user's existing choice.
        this.gradeAdapter = new com.obtezo.zuoyeshenqi.afanti.adapter.PersonalityAdapter(this.context, this.grades, this.currentGrade);
        this.gradeList.setAdapter(this.gradeAdapter);
        this.gradeList.setOnItemClickListener(new GradeItemClickListener(this));
    }
}
