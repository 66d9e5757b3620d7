/*
 * Drives the UI side of the scan-to-answer flow for AfantiMathActivity. Message 1, sent by
 * OcrCallbackImpl, stops the camera, renders the recognized LaTeX in questionWebView and starts
 * the calculation. Message 2, sent by CalcRunnable, shows the final answer or an error text.
 * Message 3 is the 7000 ms timeout that CalcRunnable schedules; it cancels the solver and shows
 * any partial simpleResult. Case 3 sets cameraReady, which case 2 checks before drawing. Both
 * cases end in Stage.END with the restart button visible.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.obtezo.zuoyeshenqi.afanti.utils.LatexHtmlBuilder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.b.a.solver.SolutionRenderer;

class OcrHandler extends Handler {

    final AfantiMathActivity activity;

    OcrHandler(AfantiMathActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Camera shutdown is wrapped so that a failure there is only logged and the
                // question still renders.
                try {
                    activity.flashOn = false;
                    activity.lightButton.setVisibility(View.INVISIBLE);
                    activity.updateLightButton();
                    activity.cameraManager.stopPreview();
                    activity.cameraManager.setTorch(activity.flashOn);
                    activity.previewStopped = true;
                    Logger.info(activity.logTag, "cameraManager stop ");
                } catch (Exception e) {
                    Logger.info(activity.logTag, "ocr strop preview error " + e);
                }



                // 此处执行OCR 成功代码
                if (!TextUtils.isEmpty(activity.ocrResult) && activity.ocrFailurePanel.getVisibility() != View.VISIBLE) {
                    activity.viewfinderView.setEditable(false);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    Logger.info(activity.logTag, "finderView bottom is " + activity.viewfinderView.getBottomEdgeCoordinate());
                    // Places mainPanel 30 pixels below the viewfinder's bottom edge; for example,
                    // a bottom edge at 800 gives a top margin of 830.
                    lp.setMargins(0, activity.viewfinderView.getBottomEdgeCoordinate() + 30, 0, 0);
                    activity.mainPanel.setLayoutParams(lp);

                    activity.mainPanel.setVisibility(View.VISIBLE);

                    Logger.info(activity.logTag, "ocr result: " + activity.ocrResult);
                    LatexHtmlBuilder builder = new LatexHtmlBuilder(activity.ocrResult, "");
                    // The return value of isValid is not checked; the question HTML is requested
                    // and loaded either way.
                    builder.isValid();
                    String ocrHtml = builder.getQuestionHtml();
                    Logger.verbose(activity.logTag, "ocr html is " + ocrHtml);
                    activity.questionShell.setVisibility(View.VISIBLE);
                    WebSettings webSettings = activity.questionWebView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    activity.questionWebView.setDrawingCacheEnabled(true);
                    activity.questionWebView.clearView();
                    // Loading about:blank before the new data clears the previous page out of the
                    // view.
                    activity.questionWebView.loadUrl("about:blank");
                    activity.questionWebView.loadDataWithBaseURL("", ocrHtml, "text/html", "UTF-8", null);
                    activity.questionWebView.setVisibility(View.VISIBLE);
                    activity.tipsText.setVisibility(View.VISIBLE);
                    activity.tipsText.setText("计算中...");

                    //计算解析及结果
                    activity.startRecognizeThread();

                }

                break;
            case 2:
                // Returns early while cameraReady is true, which is the flag that case 3 sets when
                // the timeout path has taken over.
                if (activity.cameraReady) {//已经切换界面
                    return;
                }
                activity.tipsText.setVisibility(View.GONE);
                activity.answerPanel.setVisibility(View.VISIBLE);
                activity.answerContainer.setVisibility(View.GONE);
                activity.errorTipsText.setVisibility(View.GONE);
                // CalcRunnable sets hasCalcResult only for a non-empty result, and it is cleared
                // after drawing, so a repeated message 2 falls into the error branch.
                if (activity.hasCalcResult && !TextUtils.isEmpty(activity.calcResult)) {
                    activity.tipsPreText.setVisibility(View.GONE);
                    activity.answerContainer.setVisibility(View.VISIBLE);
                    // The detail link appears only when the solver produced display items;
                    // INVISIBLE keeps its space in the layout.
                    if (SolutionRenderer.displayItems != null && !SolutionRenderer.displayItems.isEmpty()) {
                        activity.detailText.setVisibility(View.VISIBLE);
                    } else {
                        activity.detailText.setVisibility(View.INVISIBLE);
                    }
                    Logger.info(activity.logTag, "calc result : " + activity.calcResult);
                    LatexHtmlBuilder builder = new LatexHtmlBuilder("", activity.calcResult);
                    builder.isValid();
                    String calcHtml = builder.getAnswerHtml();
                    activity.answerWebView.setVisibility(View.VISIBLE);
                    WebSettings webSettings = activity.answerWebView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    activity.answerWebView.setDrawingCacheEnabled(true);
                    activity.answerWebView.clearView();
                    activity.answerWebView.loadUrl("about:blank");
                    activity.answerWebView.loadDataWithBaseURL("", calcHtml, "text/html", "UTF-8", null);
                    activity.hasCalcResult = false;
                } else {
                    Logger.info(activity.logTag, "calc result111 : " + activity.calcResult);
                    activity.errorTipsText.setVisibility(View.VISIBLE);
                    // The error view shows calcResult as plain text rather than rendering it as
                    // LaTeX.
                    activity.errorTipsText.setText(activity.calcResult);
                }
                activity.scanState = Stage.END;
                activity.restartButton.setVisibility(View.VISIBLE);

                break;
            case 3:
                //huoqu jieguo
                activity.uiHandler.removeMessages(2);
                activity.cameraReady = true;
                // Marks SolutionRenderer as cancelled and calls cancel on the solver before the
                // partial result is read below.
                SolutionRenderer.cancelled = true;
                activity.resultCache.cancel();

                activity.tipsText.setVisibility(View.GONE);
                activity.answerPanel.setVisibility(View.VISIBLE);
                activity.errorTipsText.setVisibility(View.GONE);
                activity.detailText.setVisibility(View.GONE);
                Logger.info(activity.logTag, "time over =" + SolutionRenderer.simpleResult);
                // simpleResult may hold an answer written by the unfinished solve; when it is
                // empty, the fixed fallback message is shown instead.
                if (!TextUtils.isEmpty(SolutionRenderer.simpleResult)) {
                    activity.tipsPreText.setVisibility(View.GONE);
                    LatexHtmlBuilder builder = new LatexHtmlBuilder("", SolutionRenderer.simpleResult);
                    builder.isValid();
                    String calcHtml = builder.getAnswerHtml();
                    activity.answerWebView.setVisibility(View.VISIBLE);
                    WebSettings webSettings = activity.answerWebView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    activity.answerWebView.setDrawingCacheEnabled(true);
                    activity.answerWebView.clearView();
                    activity.answerWebView.loadUrl("about:blank");
                    activity.answerWebView.loadDataWithBaseURL("", calcHtml, "text/html", "UTF-8", null);
                    activity.hasCalcResult = false;
                } else {
                    activity.answerWebView.setVisibility(View.GONE);
                    activity.errorTipsText.setVisibility(View.VISIBLE);
                    activity.errorTipsText.setText("\u4e0d\u652f\u6301\u8fd9\u79cd\u683c\u5f0f\u7684\u8ba1\u7b97\u8868\u8fbe\u5f0f");
                }
                activity.scanState = Stage.END;
                activity.restartButton.setVisibility(View.VISIBLE);
                break;


        }
    }
}
