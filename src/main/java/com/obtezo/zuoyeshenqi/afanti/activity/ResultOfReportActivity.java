/*
 * Shows the result of a practice session from the TOTAL, CAPABLE, INCAPABLE and SUBJECT intent
 * extras. onCreate reads these counts before initChart, because initChart calls loadChartData,
 * which calls animateStars, which asks updateResultText for a star count from the ratio
 * capable/total. The screen also fills in a share message and wires four share buttons and a close
 * button, each listener getting the activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareContent;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareType;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ResultOfReportActivity extends BaseActivity {

    private PieChart pieChart;
    private ImageView starOne, starTwo, starThree, starFour, starFive;
    private TextView subjectText, countText, resultText;
    /**
     * Slice labels by index: 0 for the capable slice, 1 for the incapable slice, matching the
     * order of values and colours in loadChartData.
     */
    private String[] answerOptions = new String[]{"会", "不会"};
    private int incapableCount;
    private int capableCount;
    private int totalCount;
    private String subject;
    private ImageView qqButton, qqZoneButton, weChatButton, weChatCircleButton, closeButton;
    ShareContent shareContent;
    ShareHelper shareHelper;

    /**
     * 星星动画
     */
    private void animateStar(View star, int i) {
        // Each star scales in over 1000 ms with an overshoot, delayed by i*300 ms, so star 0
        // starts at once and star 2 at 600 ms; the view is made visible before the animation
        // starts.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_anim_star);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(1000);
        anim.setStartOffset(i * 300);
        star.setVisibility(View.VISIBLE);
        star.startAnimation(anim);
    }

    private void initCloseButton() {
        closeButton = (ImageView) findViewById(R.id.closePannel);
        closeButton.setOnClickListener(new ResultOfReportCloseListener(this));
    }

    /**
     * Chart options are set before loadChartData puts data in; the legend is styled after the data
     * is set.
     */
    private void initChart() {
        pieChart.setHoleColorTransparent(true);
        pieChart.setDescription("");
        pieChart.setDrawYValues(false);
        pieChart.setDrawXValues(false);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setUsePercentValues(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.a(1500, 1500);
        loadChartData();
        com.github.mikephil.charting.e.d l = pieChart.getLegend();
        l.a(com.github.mikephil.charting.e.g.RIGHT_OF_CHART_CENTER);
        l.a(getResources().getColor(R.color.result_report_text_color));
        l.a(7f);
        l.b(5f);
    }

    private void loadChartData() {

        ArrayList<com.github.mikephil.charting.a.l> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        // Both counts are multiplied by totalCount, which keeps their ratio: 7 capable and 3
        // incapable out of 10 give values 70 and 30. The second argument is the slice index, 0 and
        // 1.
        yVals1.add(new com.github.mikephil.charting.a.l(capableCount * totalCount, 0));
        yVals1.add(new com.github.mikephil.charting.a.l(incapableCount * totalCount, 1));
        // 0 % 2 and 1 % 2 pick entries 0 and 1 of the two-label array.
        xVals.add(answerOptions[0 % answerOptions.length]);
        xVals.add(answerOptions[1 % answerOptions.length]);
        // With one count at zero, drawing of values stays off, as initChart already set it.
        if (capableCount == 0 || incapableCount == 0) {
            pieChart.setDrawYValues(false);
        }
        com.github.mikephil.charting.a.o set1 = new com.github.mikephil.charting.a.o(yVals1, "");
        set1.a(1f);
        ArrayList<Integer> colors = new ArrayList<>();
        // Colours are added in slice order, so index 0 (capable) gets the capable colour.
        colors.add(getResources().getColor(R.color.result_report_capable));
        colors.add(getResources().getColor(R.color.result_report_incapable));
        set1.a(colors);
        com.github.mikephil.charting.a.n data = new com.github.mikephil.charting.a.n(xVals, set1);

        pieChart.setData(data);
        pieChart.a((com.github.mikephil.charting.e.b) null);
        pieChart.invalidate();

        // Stars are animated only after the chart has its data.
        animateStars();
    }

    /**
     * Turns capable/total into text and a star count: exactly 1.0 gives 5 stars, above 0.8 gives
     * 4, above 0.6 gives 3, above 0.4 gives 2, and anything lower gives 1. The bounds are strict,
     * so 8 of 10 (0.8) gets 3 stars. With totalCount 0 the ratio is NaN or infinite and new
     * BigDecimal throws NumberFormatException.
     */
    private int updateResultText() {
        int starCount = 1;
        double percent = capableCount * 1.0 / (totalCount * 1.0);
        Logger.info("ResultOfReportActivity *** ", "reality percent is " + percent);
        BigDecimal newP = new BigDecimal(percent);
        if ((newP.compareTo(new BigDecimal(1.0))) == 0) {
            resultText.setText("好棒哦！");
            starCount = 5;
        } else if ((newP.compareTo(new BigDecimal(0.8))) == 1) {
            resultText.setText("不错哦！");
            starCount = 4;
        } else if ((newP.compareTo(new BigDecimal(0.6))) == 1) {
            resultText.setText(formatPercent() + "哦！继续努力！");
            starCount = 3;
        } else if ((newP.compareTo(new BigDecimal(0.4))) == 1) {
            resultText.setText(formatPercent() + "哦！继续努力！");
            starCount = 2;
        } else if ((newP.compareTo(new BigDecimal(0.2))) == 1) {
            resultText.setText(formatPercent() + "哦！继续努力！");
        } else {
            resultText.setText("加油哦！");
        }
        return starCount;
    }

    private void animateStars() {
        ArrayList<View> stars = new ArrayList<>();
        stars.add(starOne);
        stars.add(starTwo);
        stars.add(starThree);
        stars.add(starFour);
        stars.add(starFive);
        // The list order matches the star count, so only the first starCount stars are animated
        // and the rest are left as they are.
        int starCount = updateResultText();
        for (int i = 0; i < starCount; i++) {
            animateStar(stars.get(i), i);
        }
    }

    /**
     * Percent format with at least one decimal place in the default locale; 7 of 10 gives 0.7,
     * shown as 70.0% in a US-style locale.
     */
    private String formatPercent() {
        double percent = capableCount * 1.0 / (totalCount * 1.0);
        NumberFormat format = java.text.NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(1);
        return format.format(percent);
    }

    private void initShare() {
        shareHelper = new ShareHelper(this, ShareType.SHARE);
        UMImage shareImage = new UMImage(this, R.drawable.review_report_share_icon);
        // The share text includes totalCount, so initShare must run after the extras are read.
        String shareContentString = "我刚用示例题库错题本练习了" + totalCount + "道我的错题，老师再也不用担心我的学习了。";
        shareContent = new ShareContent(
                "刷100新题，不如练10道错题！"
                , shareImage
                , shareContentString
                , "http://m.demo.example/"
        );
    }

    private void initShareButtons() {
        qqButton = (ImageView) findViewById(R.id.ivQQ);
        qqZoneButton = (ImageView) findViewById(R.id.ivQQZone);
        weChatButton = (ImageView) findViewById(R.id.ivWeChat);
        weChatCircleButton = (ImageView) findViewById(R.id.ivWeChatCircle);
        // Listeners are attached only after all four views have been looked up.
        setShareListeners();
    }

    private void setShareListeners() {
        qqButton.setOnClickListener(new ShareQqClickListener(this));
        qqZoneButton.setOnClickListener(new ResultOfReportQzoneClickListener(this));
        weChatButton.setOnClickListener(new ResultOfReportWeixinClickListener(this));
        weChatCircleButton.setOnClickListener(new ResultOfReportWeixinCircleClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView, and the action bar is hidden right
        // after.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_practice_result);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        pieChart = (PieChart) findViewById(R.id.pieChart);
        starOne = (ImageView) findViewById(R.id.ivResultStarOne);
        starTwo = (ImageView) findViewById(R.id.ivResultStarTwo);
        starThree = (ImageView) findViewById(R.id.ivResultStarThree);
        starFour = (ImageView) findViewById(R.id.ivResultStarFour);
        starFive = (ImageView) findViewById(R.id.ivResultStarFive);
        countText = (TextView) findViewById(R.id.tvCount);
        subjectText = (TextView) findViewById(R.id.tvSubject);
        resultText = (TextView) findViewById(R.id.tvShowResult);
        pieChart = (PieChart) findViewById(R.id.pieChart);
        // Counts and subject must be read before initChart, since the chart values, stars and
        // result text all depend on them.
        Bundle bundle = getIntent().getExtras();
        totalCount = bundle.getInt("TOTAL");
        incapableCount = bundle.getInt("INCAPABLE");
        capableCount = bundle.getInt("CAPABLE");
        subject = bundle.getString("SUBJECT");
        countText.setText("" + totalCount);
        subjectText.setText(subject + "练习");
        initShare();
        initChart();
        initShareButtons();
        initCloseButton();
    }
}
