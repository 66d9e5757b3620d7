/*
 * Exercises the camera solver screens. recognise builds AfantiMathActivity, which finishes at
 * once, fills in its engine, callback and solver, and feeds it one blank frame so the path from
 * reading to solving to display runs. The text the engine reports comes from the
 * afantimath.ocr.latex system property, which is cleared after each test. Web page contents are
 * checked through the last HTML handed to loadDataWithBaseURL.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.next;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.b.a.solver.SolutionRenderer;
import com.obtezo.afantiMath.OCR.AfantiMathOCR;
import com.obtezo.equation.FormulaSolver;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The camera formula solver. The OCR model file cnn.bin is not to be had, so the camera screen
 * closes at its model check; the jobs behind the check are run from behind it: the test gives the
 * screen what initAfantiMath2 sets up once the check passes (the OCR engine stand-in, its
 * callback, the solver) and hands the engine a preview frame.
 */
@RunWith(RobolectricTestRunner.class)
public class AfantiMathTest {

    private static final String OCR_LATEX = "afantimath.ocr.latex";

    @After
    public void clearOcr() {
        // System properties are process-wide, so leaving this one set would hand this test's
        // formula to the next recognise.
        System.clearProperty(OCR_LATEX);
    }

    /** The camera screen after the engine has read one frame showing {@code latex} (null: nothing readable). */
    private static AfantiMathActivity recognise(String latex) throws Exception {
        // When latex is null no property is set, and the engine finds nothing readable.
        if (latex != null) System.setProperty(OCR_LATEX, latex);
        AfantiMathActivity screen = Robolectric.buildActivity(AfantiMathActivity.class).setup().get();
        // The model check has already closed the screen, but its fields can still drive the later
        // steps.
        assertTrue(screen.isFinishing());
        screen.ocrEngine = new AfantiMathOCR(null);
        screen.ocrEngine.setOCRCallback(new OcrCallbackImpl(screen));
        screen.resultCache = new FormulaSolver();
        // A blank 64×48 frame sized like a 4:2:0 preview buffer: 64·48 luma bytes plus half as
        // many chroma bytes, 4608 in all.
        screen.onPreviewFrameFetched(new byte[64 * 48 * 3 / 2], 64, 48);
        // Runs the main-thread work the frame posted; the solve is awaited until scanState reaches
        // END only when a formula was given.
        shadowOf(Looper.getMainLooper()).idle();
        if (latex != null) waitUntil(() -> screen.scanState == Stage.END);
        return screen;
    }

    private static String html(WebView view) {
        // Robolectric records the arguments of loadDataWithBaseURL, so each check reads the last
        // page a WebView was given.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void firstUseShowsGuideThenCameraScreenWhichClosesAtModelCheck() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btMainAfantiMath).performClick();
        AfantiMathGuideActivity guide = next(AfantiMathGuideActivity.class);
        View start = guide.findViewById(R.id.btGuide);
        // The start button is hidden on the first page and appears on the second.
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) guide.findViewById(R.id.guideViewPager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
        // Finishing the guide sets the first-use flag (default true) to false, so the next click
        // opens the camera screen directly.
        assertFalse(guide.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE)
                .getBoolean("APP_FIRST_INTO_AFANTIMATH", true));
        AfantiMathActivity screen = next(AfantiMathActivity.class);
        // Without the model file the screen shows a toast and finishes before it creates an
        // engine.
        assertEquals("文件被恶意篡改，此功能不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(screen.ocrEngine);

        // Once the guide is seen, the main screen's button opens the camera screen itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.btMainAfantiMath).performClick();
        assertEquals(AfantiMathActivity.class.getName(), StartLauncher.waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void recognisedFormulaEndsInAnswerShown() throws Exception {
        AfantiMathActivity screen = recognise("2x+1=5");
        assertEquals(View.VISIBLE, screen.mainPanel.getVisibility());
        // The > and < around the formula check that it is a whole element's text, not part of a
        // longer string.
        assertTrue(html(screen.questionWebView).contains(">2x+1=5<"));
        assertEquals(View.VISIBLE, screen.answerPanel.getVisibility());
        // 2x + 1 = 5 solves to x = 2.
        assertTrue(html(screen.answerWebView), html(screen.answerWebView).contains(">x=2<"));
        assertEquals(View.GONE, screen.tipsText.getVisibility());
        assertEquals(View.GONE, screen.errorTipsText.getVisibility());
        assertEquals(View.VISIBLE, screen.detailText.getVisibility());
        assertEquals(View.VISIBLE, screen.restartButton.getVisibility());
    }

    @Test
    public void detailScreenShowsSteps() throws Exception {
        AfantiMathActivity screen = recognise("2x+1=5");
        screen.detailText.performClick();
        AfantiMathDetailActivity detail = next(AfantiMathDetailActivity.class);
        // The recognised LaTeX reaches the detail screen as the ocr_result extra.
        assertEquals("2x+1=5", detail.getIntent().getStringExtra("ocr_result"));
        String topic = html(detail.topicWebView);
        assertTrue(topic.contains(">2x+1=5<"));
        // Robolectric never finishes page loads by itself, so the topic page's load end is
        // reported by hand before the steps are awaited.
        shadowOf(detail.topicWebView).getWebViewClient().onPageFinished(detail.topicWebView, "");
        assertStepsShown(detail, "x=2");

        // Every file the pages link ships with the app.
        Matcher linked = Pattern.compile("file:///android_asset/([^'\"]+)").matcher(topic + html(
                (WebView) detail.answerContainer.getChildAt(0).findViewById(R.id.aft_math_wv_item)));
        int files = 0;
        while (linked.find()) {
            detail.getAssets().open(linked.group(1)).close();
            files++;
        }
        assertTrue(files >= 6);
    }

    /** Waits for the steps (one page each, shown at 600 ms intervals) and checks one holds {@code answer}. */
    private static void assertStepsShown(AfantiMathDetailActivity detail, String answer) throws Exception {
        waitUntil(() -> {
            boolean found = false;
            for (int k = 0; k < detail.answerContainer.getChildCount(); k++) {
                WebView step = detail.answerContainer.getChildAt(k).findViewById(R.id.aft_math_wv_item);
                // found is ORed across all pages, since the answer can appear on any step.
                found |= html(step).contains(answer);
                if (k == 0) {
                    // Only the first step page gets a load-end report, repeated on each poll,
                    // because Robolectric never completes it.
                    shadowOf(step).getWebViewClient().onPageFinished(step, "");
                }
            }
            return found;
        });
        // answerText becomes visible once the steps are shown.
        assertEquals(View.VISIBLE, detail.answerText.getVisibility());
    }

    @Test
    public void detailScreenBeforeAnySolveSolvesItself() throws Exception {
        // With displayItems cleared, the detail screen solves ocr_result itself; x² − 1 = 0 gives
        // x_{2} = 1 among its steps.
        SolutionRenderer.displayItems = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfantiMathDetailActivity.class)
                .putExtra("ocr_result", "x^{2}-1=0");
        AfantiMathDetailActivity detail = Robolectric.buildActivity(AfantiMathDetailActivity.class, intent).setup().get();
        shadowOf(detail.topicWebView).getWebViewClient().onPageFinished(detail.topicWebView, "");
        assertStepsShown(detail, "x_{2}=1");
    }

    @Test
    public void unreadableFormulaShowsFailurePanelUntilRestart() throws Exception {
        AfantiMathActivity screen = recognise(null);
        // ocrFailed is set at once, but the failure panel waits until the sweep timer finishes.
        assertTrue(screen.ocrFailed);
        assertEquals(View.GONE, screen.ocrFailurePanel.getVisibility());
        // invokeFinish runs the timer's onFinish without waiting out its time.
        shadowOf(screen.sweepTimer).invokeFinish();
        assertEquals(View.VISIBLE, screen.ocrFailurePanel.getVisibility());
        assertEquals(View.VISIBLE, screen.restartButton.getVisibility());
        assertEquals(View.GONE, screen.mainPanel.getVisibility());

        // Restart hides the panel and the button, returns to the OCR stage and starts the sweep
        // timer again.
        screen.restartButton.performClick();
        assertEquals(View.GONE, screen.ocrFailurePanel.getVisibility());
        assertEquals(View.GONE, screen.restartButton.getVisibility());
        assertEquals(Stage.OCR, screen.scanState);
        assertTrue(shadowOf(screen.sweepTimer).hasStarted());
    }

    @Test
    public void formulaTheSolverCannotTakeShowsMessage() throws Exception {
        // The solver rejects \int, so the message shows and the answer area stays hidden.
        AfantiMathActivity screen = recognise("\\int x");
        assertEquals(View.VISIBLE, screen.errorTipsText.getVisibility());
        assertEquals("不支持这种格式的计算表达式", screen.errorTipsText.getText().toString());
        assertEquals(View.GONE, screen.answerContainer.getVisibility());
    }
}
