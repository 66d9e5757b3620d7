/*
 * Shows the recognized problem and its solution steps. onCreate reads the OCR LaTeX from the
 * "ocr_result" extra, turns it into compact question HTML for topicWebView, installs
 * TopicWebViewClient, and creates a single-thread executor. presentResult walks the static
 * SolutionRenderer.displayItems and queues each text as a DelayedRunnable through showResultText,
 * so the texts run one at a time in the order they were queued. It then shuts the executor down.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.solver.SolutionRenderer;
import com.obtezo.equation.FormulaSolver;
import com.obtezo.zuoyeshenqi.afanti.utils.LatexHtmlBuilder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AfantiMathDetailActivity extends BaseActivity{
	private final static String logTag = "AfantiMathDetailActivity";
	String ocrResult; //传进来的OCR识别后的Latex
	private final int refreshDelay = 1000;
    LinearLayout answerContainer;
    WebView topicWebView;
    TextView answerText;
    LayoutInflater inflater;
    FormulaSolver resultCache;
    /**
     * A single thread keeps the queued DelayedRunnable tasks in submission order. Once it is shut
     * down, any further execute call is rejected.
     */
    ExecutorService executor;

	Handler handler = new DetailHandler(this);
    /**
     * needBackGround is passed straight through to DelayedRunnable together with the text.
     */
    private void showResultText(String text,boolean needBackGround)
    {
        executor.execute(new DelayedRunnable(this,text, needBackGround));
    }
  //输出结果
    final void presentResult()
    {
    	Logger.error(logTag, "presentResult");
            for (int i = 0;i<SolutionRenderer.displayItems.size();i++)
            {

                if (SolutionRenderer.displayItems.get(i).instruct!=null&&SolutionRenderer.displayItems.get(i).instruct!="")
                {
                    String instruct=SolutionRenderer.displayItems.get(i).instruct;
                    Logger.error(logTag, "presentResult:instruct="+instruct);
                    showResultText(instruct,false);
                }
                if (SolutionRenderer.displayItems.get(i).overviews!=null)
                {

                    for (int j=0;j< SolutionRenderer.displayItems.get(i).overviews.size();j++)
                    {
                        if (SolutionRenderer.displayItems.get(i).overviews.get(j).overview!=null&&SolutionRenderer.displayItems.get(i).overviews.get(j).overview!="")
                        {
                            String overview= SolutionRenderer.displayItems.get(i).overviews.get(j).overview;
                            Logger.error(logTag, "presentResult:overview="+overview);
                            showResultText(overview,true);
                        }
                        if (SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers!=null)
                        {
                            int size1= SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.size();
                            for(int k=0;k<size1;k++)
                            {
                                Logger.error(logTag, "presentResult:sub_size=    "+SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.get(k));
                                showResultText(SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.get(k),true);
                            }

                        }

                    }

                }
                if (SolutionRenderer.displayItems.get(i).conclude!=null&&SolutionRenderer.displayItems.get(i).conclude!="")
                {
                    String conclude=SolutionRenderer.displayItems.get(i).conclude;
                    Logger.error(logTag, "presentResult:conclude="+conclude);
                    showResultText(conclude,false);
                }
            }
        // firstRootValue is appended only while recordingHistory is set and the value is
        // non-empty.
        if (SolutionRenderer.recordingHistory) {
            if (!TextUtils.isEmpty(SolutionRenderer.firstRootValue)) {
               showResultText(SolutionRenderer.firstRootValue,false);
            }
        }
        // Tasks already queued still run after shutdown, but a second call to presentResult on
        // this instance would have its execute calls rejected.
        executor.shutdown();
		  	
    }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.error("AfantiMathDetailActivity", "onCreate");
		setContentView(R.layout.activity_math_detail);
        setTitleText("查看答案");
        inflater = LayoutInflater.from(this);
        topicWebView = (WebView) findViewById(R.id.act_math_detail_wv_topic);
        answerContainer = (LinearLayout) findViewById(R.id.act_math_detail_ll);
        answerText = (TextView) findViewById(R.id.act_math_detail_tv_answer);
        answerText.setVisibility(View.INVISIBLE);
        ocrResult = getIntent().getStringExtra("ocr_result");
        // The result of isValid is ignored, and the compact HTML is requested regardless.
        LatexHtmlBuilder latexHtmlBuilder = new LatexHtmlBuilder(ocrResult, "");
        latexHtmlBuilder.isValid();
        String html = latexHtmlBuilder.getCompactQuestionHtml();
        topicWebView.getSettings().setJavaScriptEnabled(true);//支持js
        Logger.info(logTag,"ocr html is "+html);
        topicWebView.loadDataWithBaseURL("",html,"text/html","UTF-8",null);
        topicWebView.setDrawingCacheEnabled(true);
        topicWebView.setWebViewClient(new TopicWebViewClient(this));
        executor = Executors.newSingleThreadExecutor();
	}
}
