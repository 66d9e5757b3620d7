/*
 * Lets the user filter saved wrong-answer questions by subject, mastery level and date range, and
 * shows how many images match, counted from the local database. onCreate binds the views, fills
 * the two spinners and attaches listener objects that are each built with this activity. onResume
 * calls refreshImageCount, which reads the spinner selections and, once both are set, has
 * loadImageUrls turn the filters into query strings and refill the three image maps and imageCount
 * through LocalDbHelper. Picked dates are kept as 12-digit yyyyMMddhhmm strings by
 * applyPickedTime. showDatePicker and hideDatePicker slide panels by slideDistance.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.adapter.SpinnerWithHeaderAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 *
 * 错题强化界面
 * 用户选择强化条件则使用这个Activity
 */

public class IntoReviewActivity extends BaseActivity{

    /**
     * The same object as this; it is passed to LocalDbHelper and StorageUtils.
     */
    final Context context = this;
    /**
     * subject and masteryLevel stay null until hasSelections reads a non-null spinner item, and
     * refreshImageCount only queries once both are set.
     */
    String subject = null;
    private String masteryLevel = null;

    /**
     * Default range as yyyyMMddhhmm strings, e.g. "201503010000" is 2015-03-01 00:00;
     * applyPickedTime replaces them.
     */
    private String beginDate = "201503010000";
    private String endDate = "203503010000";
    int imageCount = 0;
    /**
     * dateBuilder holds the label form "yyyy-MM-dd" and timeBuilder the compact "yyyyMMdd";
     * readDatePicker rebuilds both.
     */
    private StringBuilder dateBuilder = null;
    private StringBuilder timeBuilder;

    /**
     * Replaced with new empty maps and refilled by the database helper on each loadImageUrls call.
     */
    HashMap<Integer , String > questionImageUrls;
    HashMap<Integer , String > postImageUrls;
    HashMap<Integer , ArrayList<UploadableImage> > collectionImages;

    private String[] subjectNames = {"数学","英语","语文",
            "历史","政治","地理","物理","化学","生物","其他"};

    /**
     * masteryToStatus compares these exact texts, so the two must change together.
     */
    private String [] masteryNames ={"会","不会","全部"};

    private RelativeLayout mainPanel;
    private LinearLayout prePanel;
    RelativeLayout datePickerPanel;
    private TextView rubricCountText;
    private Spinner subjectSpinner;
    private Spinner masterySpinner;
    private TextView beginTimeText;
    private TextView endTimeText;
    TextView selectTipsText;

    private ImageButton selectOkButton;
    private ImageButton selectCancelButton;
    private ImageButton cancelButton;
    private ImageButton okButton;
    DatePicker datePicker;

    /**
     * Pixel offset used to move panels off screen, set once in onCreate by measureScreenHeight.
     */
    private int slideDistance;
    /**
     * applyPickedTime tests isSelectingBegin first, so if both flags are true only the begin date
     * is updated.
     */
    boolean isSelectingBegin,isSelectingEnd;
    /**
     * String forms of the filters, passed straight to the database query.
     */
    String masteryStatus;
    String beginMillis;
    String endMillis;

    /**
     * 把图片的本地地址保存到本地数据库对应的位置
     * @param questionId 图片类型：0 问题，1 帖子，2 收藏
     * @param position 问题在列表上的位置
     * @param localName 图片在本地的地址
     */
    void saveImageUrl(int questionId , int position , String localName){
        // A helper is initialized on every call, for the current user id and the "video_storage"
        // name.
        LocalDbHelper dbHelper= LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
        // Any questionId other than 0, 1 or 2 matches no case and updates nothing.
        switch (questionId)
        {
            case 0:
                Log.i("IntoReviewActivity: *** ", "local image url of question is " + localName);
                dbHelper.updateQuestionImageName(position,localName);
                break;
            case 1:
                Log.i("IntoReviewActivity: *** ","local iamge url of post is " + localName);
                dbHelper.updatePostImageName(position, localName);
                break;
            case 2:
                Log.i("IntoReviewActivity: *** ","local image url of collection is " + localName);
                dbHelper.updateCollectionQuestionImage(position,localName);
                break;
        }
    }


    /**
     * 把选定的日期转换成毫秒值
     * @param dateString 日期的字符串
     * @return 相应的毫秒值
     */
    private long parseDateToMillis(String dateString){
        // The pattern has 12 digits and matches the strings built by applyPickedTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmm");
        // Stays 0 when parsing fails, so a bad string becomes 0 ms.
        long millis = 0;
        try {
            millis = dateFormat.parse(dateString).getTime();
        }
        catch (ParseException e){
            Log.e("IntoReviewActivity: *** ", "date to million seconds error : " + e.toString());
        }
        return millis;
    }


    /**
     * 把用户选择的掌握程度转换成相应的要求状态值
     * @return 该状态值
     */
    private int masteryToStatus(String masteryLevel){
        // "会" gives 1 and "不会" gives 0. Any other text, "全部" included, gives 2. The caller must
        // pass a non-null value, which hasSelections ensures.
        if (masteryLevel.equals("会"))
            return 1;
        else if (masteryLevel.equals("不会"))
            return 0;
        else //全部
            return 2;
    }

    /**
     * 把服务器上的图片下载到本地 并把地址返回
     * @param serverUrl 服务器上的地址
     * @return 本地的地址
     */
    final String downloadImage(String serverUrl){
        // Stays null if any step throws, so callers get null on failure.
        String localPath = null;
        try {
            URL imageUrl = new URL(serverUrl);
            URLConnection urlConnection = imageUrl.openConnection();
            // Waits up to 30 s to connect and 50 s between reads.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(50000);
            InputStream inputStream = urlConnection.getInputStream();
            // The file is named after the current time in milliseconds.
            String fileName = System.currentTimeMillis()+".jpg";
            String fileDirectory = StorageUtils.getImageDirectory(context);
            File file = new File(fileDirectory, fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            int i;
            byte[] inputBuffer = new byte[1024];

            // Copies 1024-byte blocks while at least that many bytes are reported available, then
            // the next loop copies the rest one byte at a time until end of stream.
            while(bufferedInputStream.available() >= inputBuffer.length) {
                bufferedInputStream.read(inputBuffer);
                bufferedOutputStream.write(inputBuffer);
            }

            while((i = bufferedInputStream.read()) != -1) {
                bufferedOutputStream.write(i);
            }

            // Flushes before closing so buffered bytes reach the file.
            bufferedOutputStream.flush();
            bufferedInputStream.close();
            bufferedOutputStream.close();

            Log.i("IntoReviewActivity: *** ", "downLoadImageToFile " + fileDirectory+ File.separator + fileName);

            // Set only after the copy and close succeed.
            localPath = fileDirectory+ File.separator + fileName;
        }
        catch (Exception e){
            Log.e("IntoReviewActivity: *** ", "downLoadImageToFile() error " + e.toString());
        }
        return localPath;
    }


    /**
     *
     * 实现屏幕高度的测量
     *
     */

    private void measureScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float ScreenHeight = dm.heightPixels;
        final float density = dm.density;
        // Height times density, e.g. 1920 px at density 3.0 gives 5760 px, which puts a view well
        // below the screen.
        this.slideDistance = (int)(density * ScreenHeight);
    }

    /**
     *
     * 对两个Spinner的初始化
     *
     */

    private void setupSpinners() {
        ArrayAdapter<String> adapterSubject = new ArrayAdapter<String>(this,R.layout.spinner_checked_text,subjectNames);
        ArrayAdapter<String> adapterMastery = new ArrayAdapter<String>(this,R.layout.spinner_checked_text,masteryNames);
        adapterSubject.setDropDownViewResource(R.layout.spinner_item_layout);
        adapterMastery.setDropDownViewResource(R.layout.spinner_item_layout);
        // Each plain adapter is wrapped with a separate header layout for subject and for mastery.
        subjectSpinner.setAdapter(new SpinnerWithHeaderAdapter(adapterSubject,R.layout.contact_spinner_row_nothing_selected_subject,IntoReviewActivity.this));
        masterySpinner.setAdapter(new SpinnerWithHeaderAdapter(adapterMastery,R.layout.contact_spinner_row_nothing_selected_master,IntoReviewActivity.this));
    }


    private void setupButtonListeners(){
        okButton.setOnClickListener(new IntoReviewSubmitListener(this));
        cancelButton.setOnClickListener(new IntoReviewCloseListener(this));
        selectOkButton.setOnClickListener(new IntoReviewRefreshListener(this));
        selectCancelButton.setOnClickListener(new IntoReviewFilterListener(this));
    }

    private void readDatePicker() {

        // DatePicker months run from 0, so each use below adds 1.
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        int year = datePicker.getYear();
        dateBuilder = new StringBuilder();
        timeBuilder = new StringBuilder();
        // For 5 March 2016 this gives dateBuilder "2016-03-05" and timeBuilder "20160305". Only
        // dateBuilder gets the dashes, and month and day are padded to two digits.
        dateBuilder.append(year);
        timeBuilder.append(year);
        dateBuilder.append("-");
        if(month + 1 < 10){
            dateBuilder.append(0);
            timeBuilder.append(0);
        }
        dateBuilder.append(month + 1); // month begins with 0
        timeBuilder.append(month + 1);
        dateBuilder.append("-");

        if(day < 10){
            dateBuilder.append(0);
            timeBuilder.append(0);
        }
        dateBuilder.append(day);
        timeBuilder.append(day);

    }

    final void applyPickedTime(){
        readDatePicker();

        // dateBuilder is never null after readDatePicker, so the flags alone pick the branch.
        if (isSelectingBegin && dateBuilder != null){
            beginTimeText.setText("起始时间 " + dateBuilder.toString());
            beginTimeText.setTextColor(Color.parseColor("#4e506d"));
            // "0000" makes the begin time the start of the day, e.g. "201603050000".
            timeBuilder.append("0000");
            beginDate = timeBuilder.toString();
            Log.i("IntoReviewActivity: *** ", "Begin time is : " + beginDate);
        }
        else if (isSelectingEnd && dateBuilder != null){
            endTimeText.setText("结束时间 " + dateBuilder.toString());
            endTimeText.setTextColor(Color.parseColor("#4e506d"));
            // "2359" makes the end time the last minute of the day, e.g. "201603052359".
            timeBuilder.append("2359");
            endDate = timeBuilder.toString();
            Log.i("IntoReviewActivity: *** ", "End time is : " + endDate);
        }
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean status = false;
        // With no active network it returns false.
        if (cm.getActiveNetworkInfo() != null) {
            status = cm.getActiveNetworkInfo().isAvailable();
        }

        Log.i("IntoReviewActivity: *** ", "Net work status is " + status);
        return status;
    }

    private void loadImageUrls(){

        // Filters become strings: status "0", "1" or "2", and dates as epoch milliseconds.
        masteryStatus = "" + masteryToStatus(masteryLevel);
        beginMillis = "" + parseDateToMillis(beginDate);
        endMillis = "" + parseDateToMillis(endDate);
        LocalDbHelper dbHelper = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
        Log.i("IntoReviewActivity: *** ","init iamge url array: subject " + subject +
                " status " + masteryStatus + " begin time " + beginMillis + " end time " + endMillis);

        questionImageUrls =new HashMap<>();
        postImageUrls = new HashMap<>();
        collectionImages = new HashMap<>();
        // The helper fills the three new maps and returns the count shown by refreshImageCount.
        imageCount = dbHelper.loadCollectionImageUrls(subject, masteryStatus, beginMillis, endMillis,
                questionImageUrls, postImageUrls, collectionImages);
    }

    private void setupSelectListeners(){
        subjectSpinner.setOnItemSelectedListener(new IntoReviewSubjectSelectListener(this));
        masterySpinner.setOnItemSelectedListener(new IntoReviewTermSelectListener(this));
        beginTimeText.setOnClickListener(new IntoReviewStartTimeListener(this));
        endTimeText.setOnClickListener(new IntoReviewEndTimeListener(this));
    }

    final boolean hasSelections() {
        // A null selection keeps the value from the last call, so once chosen, a filter stays set.
        if (subjectSpinner.getSelectedItem() != null)
            subject = subjectSpinner.getSelectedItem().toString();
        if (masterySpinner.getSelectedItem() != null)
            masteryLevel = masterySpinner.getSelectedItem().toString();

        return subject != null && masteryLevel != null;

    }

    final void refreshImageCount() {
        // Nothing is queried or shown until both subject and mastery are chosen.
        if (hasSelections()){
            loadImageUrls();
            rubricCountText.setText("" + imageCount);
        }
    }

    /**
     *
     * 关于布局的动画
     * @see #slideInView(android.view.View, float, float)
     * @see #slideOutView(android.view.View, float, float)
     * @see #showDatePicker()
     * @see #hideDatePicker()
     *
     */


    /**
     * Animates the view's translationY from fromYStart to toYEnd.<br>
     * @param fromYStart YStart in pixels
     * @param toYEnd YEnd in pixels
     */

     protected void slideInView(final View view,final float fromYStart,final float toYEnd)
     {

         // Animates translationY over 1000 ms with deceleration, using nineoldandroids. It differs
         // from slideOutView only in the listener it attaches.
         com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationY", new float[]{fromYStart, toYEnd});
         animator.setDuration(1000);
         animator.setInterpolator(new DecelerateInterpolator());
         animator.addListener(new IntoReviewFadeOutListener(this,view));
         animator.start();

     }

    /**
     * Animates the view's translationY from fromYStart to toYEnd.<br>
     * @param fromYStart YStart in pixels
     * @param toYEnd YEnd in pixels
     */
    protected void slideOutView(final View view, final float fromYStart, final float toYEnd)
    {
        com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationY", new float[]{fromYStart, toYEnd});
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.addListener(new IntoReviewFadeInListener(this, view));
        animator.start();

    }

    protected void showPickerDialog()
    {
        // The dialog receives this activity twice: once as the activity and once as context.
        ImageDownloadDialog imageDialog = new ImageDownloadDialog(this, context);
        imageDialog.show();
    }

    /** Animates and shows date-picker */
    protected void showDatePicker()
    {
        // Positive translationY moves views down. The form panel and both buttons drop off screen
        // while the date picker panel rises from slideDistance to 0.
        slideInView(prePanel, 0.0f,slideDistance);
        slideInView(cancelButton,0.0f,slideDistance);
        slideInView(okButton,0.0f,slideDistance);
        slideOutView(datePickerPanel, slideDistance, 0.0f);
    }


    /** Hides date-picker panel */
    protected void hideDatePicker()
    {
        // Reverses showDatePicker: the picker drops away and the form panel and buttons return to
        // 0.
        slideOutView(datePickerPanel, 0.0f, slideDistance);
        slideInView(prePanel, slideDistance, 0.0f);
        slideInView(cancelButton,slideDistance,0.0f);
        slideInView(okButton,slideDistance,0.0f);
    }

    /**
     * 初始化所有按钮
     * @param savedInstanceState 默认的参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_initialized);
        // measureScreenHeight must run here, before any slide animation reads slideDistance.
        getSupportActionBar().hide();
        measureScreenHeight();

        mainPanel = (RelativeLayout) findViewById(R.id.rlMainPannel);
        prePanel =(LinearLayout)  findViewById(R.id.llPrePannel);
        datePickerPanel = (RelativeLayout) findViewById(R.id.rlDatepicker);
        subjectSpinner = (Spinner) findViewById(R.id.spSubject);
        masterySpinner = (Spinner) findViewById(R.id.spMasteryDegree);
        beginTimeText = (TextView) findViewById(R.id.tvTimeBegin);
        endTimeText = (TextView) findViewById(R.id.tvTimeEnd);
        rubricCountText = (TextView) findViewById(R.id.tvRubricCount);
        selectTipsText = (TextView) findViewById(R.id.tvSelectTips);
        datePicker = (DatePicker) findViewById(R.id.dpSelectDate);
        okButton = (ImageButton) findViewById(R.id.btIsOk);
        cancelButton = (ImageButton) findViewById(R.id.btCancle);
        selectOkButton = (ImageButton) findViewById(R.id.ibSelectOk);
        selectCancelButton = (ImageButton)findViewById(R.id.ibSelectCancle);
        // The label matches the default beginDate.
        beginTimeText.setText("起始时间 " + "2015-3-1");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months run from 0, hence +1. This label is not zero-padded, e.g. "2016-3-5".
        // endDate keeps its default until the user picks a date.
        int month = now.get(Calendar.MONTH)+1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        endTimeText.setText("结束时间 " + year+"-"+month+"-"+day);

        // Spinners get adapters before listeners are attached.
        setupSpinners();
        setupSelectListeners();
        setupButtonListeners();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Recounts matching images each time the activity comes back to the foreground.
        refreshImageCount();
    }

}
