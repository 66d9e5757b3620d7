/*
 * Runs a camera scan screen that feeds preview frames to AfantiMathOCR and computes the expression
 * field with a Calculator, showing results through panels and WebViews. onResume builds a
 * CameraManager and opens the camera either at once or from surfaceCreated, depending on
 * surfaceReady. openCamera then resets the screen with restartScan, attaches the preview callback
 * and starts the ScanTimer. The ocrIdle flag gates decodeFrame so only one recognition runs at a
 * time. status tracks the scan phase and survives recreation through the saved-instance bundle.
 */
package com.obtezo.zuoyeshenqi.afantix.activity;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.afantiMath.OCR.AfantiMathOCR;
import com.obtezo.afantiMath.calc.Calculator;
import com.obtezo.afantiMath.calc.CalculatorCallback;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.obtezo.zuoyeshenqi.afantix.analytics.EventTracker;
import com.obtezo.zuoyeshenqi.afantix.camera.CameraManager;
import com.obtezo.zuoyeshenqi.afantix.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.utils.Md5Utils;
import com.obtezo.zuoyeshenqi.afantix.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afantix.view.ViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AfantiMathActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Timeout and tick interval handed to the ScanTimer built in onCreate.
	 */
	private final long sweepTimeout = 10000;
	private final long sweepInterval = 1000;

	CameraManager cameraManager;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the surface callback.
	 */
	private boolean surfaceReady;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Mirrors the camera's flash state, read back after each preview start and drawn by
	 * updateLightButton.
	 */
	boolean flashOn;

	/**
	 * OCR related object
	 */
	AfantiMathOCR ocrEngine;
	private Calculator calculator;

	/**
	 * timer
	 */
	ScanTimer scanTimer;

	// Data
	byte[] imageData;
	int imageWidth, imageHeight;

	String resultMessage;

	Button restartButton;
	WebView questionWebView;
	TextView tipsTextView, tipsPreView;
	WebView answerWebView;
	String expression;
	LinearLayout mainPanel, questionPanel, answerPanel;
	ViewfinderView viewfinderView;
	private ImageButton backButton;
	ImageButton lightButton;
	private ImageButton helpButton;
	LinearLayout ocrFailurePanel;
	private LinearLayout unsupportedCameraPanel;

	// status
	ScanState status;
	boolean resultShown = false;

	/**
	 * Gate for decodeFrame: while false, frames are skipped; openCamera and restartScan set it
	 * true again.
	 */
	boolean ocrIdle = true;
	final String tag = getClass().getSimpleName();

	Context context = this;

	Handler messageHandler = new MessageHandler(this);
	private String cnnFilePath;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_afanti_math);
		getTitleBar().hide();

		scanTimer = new ScanTimer(this, sweepTimeout, sweepInterval);
		Logger.debug(tag, "timer hash code onCreate : "
				+ System.identityHashCode(scanTimer));
		bindViews();
		// When the recognition data cannot be prepared, initOcr calls finish and leaves ocrEngine
		// and calculator null, yet onCreate still goes on to bind the listeners.
		initOcr();
		bindListeners();
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.imbBack);
		lightButton = (ImageButton) findViewById(R.id.imbLight);
		helpButton = (ImageButton) findViewById(R.id.imbHelp);
		viewfinderView = (ViewfinderView) findViewById(R.id.vfvTestMath);
		tipsPreView = (TextView) findViewById(R.id.tipsPre);
		mainPanel = (LinearLayout) findViewById(R.id.mainPannel);
		questionPanel = (LinearLayout) findViewById(R.id.questionShell);
		questionWebView = (WebView) findViewById(R.id.wvQuestion);
		tipsTextView = (TextView) findViewById(R.id.tipsText);
		answerPanel = (LinearLayout) findViewById(R.id.answerMainPannel);
		answerWebView = (WebView) findViewById(R.id.wvAnswer);
		restartButton = (Button) findViewById(R.id.restartSweep);
		unsupportedCameraPanel = (LinearLayout) findViewById(R.id.llUnsupportedCamera);
		ocrFailurePanel = (LinearLayout) findViewById(R.id.ocrFailure);
		// Colour value 0 is fully transparent ARGB, so both WebViews show the panels behind them.
		questionWebView.setBackgroundColor(0);
		answerWebView.setBackgroundColor(0);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new BackClickListener(this));

		lightButton.setOnClickListener(new LightClickListener(this));

		helpButton.setOnClickListener(new HelpClickListener(this));

		restartButton.setOnClickListener(new RestartClickListener(this));
	}

	/**
	 * Runs one recognition on a preview frame only while ocrIdle is true. An engine return of 0
	 * clears the flag, so later frames are dropped until a restart sets it again; any other value
	 * leaves it open for the next frame.
	 */
	private void decodeFrame(byte[] data, int width, int height) {
		if (data == null) {
			return;
		}
		int svalue = 1;
		if (ocrIdle) {
			svalue = ocrEngine.getOCRResultByYuv(data, imageWidth, imageHeight);
			Logger.info(tag, "into useAfantiMath " + svalue + " bFreeTime: "
					+ ocrIdle);

			ocrIdle = (svalue == 0) ? false : true;
		}

	}

	private AfantiMathOCR.OCRCallback ocrCallback = new OcrResultCallback(this);

	private CalculatorCallback calcCallback = new CalcResultListener(this);

	/**
	 * try to open camera handles errors etc.
	 *
	 * @param surfaceHolder
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			Logger.warn(tag, "resuming camera, but surfaceHolder == null");
			return;
		}
		// Keeps a second surfaceCreated or onResume path from reopening a driver that is already
		// held.
		if (cameraManager.isOpen()) {
			Logger.warn(tag, "camera already open");
			return;
		}

		try {
			cameraManager.openDriver(surfaceHolder);
			// Without continuous focus the screen shows the unsupported-camera panel over a bare
			// preview, with no preview callback and no timer, so no frames ever reach OCR.
			if (!cameraManager.isContinuousFocusSupported()) {
				EventTracker.onEvent("continuous_mode_not_supported", this);
				resetLayout();
				cameraManager.startPreview(surfaceHolder);
				return;
			}
			if (!cameraManager.isFlashSupported()) {
				lightButton.setVisibility(View.INVISIBLE);
			} else {
				lightButton.setVisibility(View.VISIBLE);
			}

			cameraManager.startPreview(surfaceHolder);
			// Read after startPreview so the button matches whatever flash state the driver came
			// up in.
			flashOn = cameraManager.isFlashOn();
			updateLightButton();
			Logger.debug(tag, "status " + status);
			ocrIdle = true;
			// restartScan hides any result panels and sets status to OCR before frames start
			// arriving.
			restartScan();
			cameraManager.setPreviewCallback(previewCallback);

			// Both preview dimensions must be under 1000 for the engine to be switched to
			// resolution mode 0. For example, 960x720 switches it, while 1280x720 fails on x and
			// keeps the engine's default.
			if (cameraManager.getCameraResolution() != null
					&& cameraManager.getCameraResolution().x < 1000
					&& cameraManager.getCameraResolution().y < 1000) {
				this.ocrEngine.setCameraResolution(0);
			}
			scanTimer.start();
		} catch (IOException ioe) {
			Logger.error(tag, "Open camera, error: " + ioe);
		} catch (Exception e) {
			Logger.error(tag, "Open camera, error: " + e);
		}

		// Reached after both success and a caught failure, so the toast appears whenever
		// openDriver did not leave the camera open.
		if (!cameraManager.isOpen()) {
			ToastUtils.show("摄像头不可用");
		}
	}

	private void setPanelVisibility(int visibility) {
		unsupportedCameraPanel.setVisibility(visibility);
	}

	/**
	 * Puts the screen back into scanning: status OCR, editable viewfinder, tips visible, every
	 * result and failure panel hidden, then re-arms the preview callback and the timer. If
	 * setPreviewCallback throws IOException, the timer is not started and only a log entry
	 * remains.
	 */
	final void restartScan() {
		this.ocrIdle = true;
		this.status = ScanState.OCR;
		this.viewfinderView.setEditable(true);

		this.restartButton.setVisibility(View.GONE);
		this.mainPanel.setVisibility(View.GONE);
		this.tipsPreView.setVisibility(View.VISIBLE);

		this.questionPanel.setVisibility(View.GONE);
		this.questionWebView.setVisibility(View.GONE);
		this.tipsTextView.setVisibility(View.GONE);
		this.answerPanel.setVisibility(View.GONE);
		this.ocrFailurePanel.setVisibility(View.GONE);

		try {
			this.cameraManager.setPreviewCallback(previewCallback);
			if (!cameraManager.isFlashSupported()) {
				lightButton.setVisibility(View.INVISIBLE);
			} else {
				lightButton.setVisibility(View.VISIBLE);
			}
			this.scanTimer.start();
		} catch (IOException ioe) {
			Logger.error(tag, "restart sweep error " + ioe);
		}
	}

	private Camera.PreviewCallback previewCallback = new CameraPreviewCallback(
			this);

	/**
	 * Runs the calculator on expression; a zero status returns without posting anything here. A
	 * non-zero status maps codes 2, 3, 4 and 5 to a message and posts it to messageHandler with
	 * what set to 2; any other non-zero code posts whatever resultMessage already held.
	 */
	final void calculate() {
		int statusValue = this.calculator.calculate(expression);
		Logger.debug(tag, "calculate status is " + statusValue);
		if (statusValue != 0) {
			if (statusValue == 2) {
				// 无效的计算表达式
				resultMessage = "无效的计算表达式";
			} else if (statusValue == 4) {
				// 无解
				resultMessage = "无解，请重新扫描";
			} else if (statusValue == 3) {
				// 不支持这种格式
				resultMessage = "不支持这种格式的计算表达式";
			} else if (statusValue == 5) {
				// 计算超时
				resultMessage = "计算超时，请重新扫描";
			}
			Message message = new Message();
			message.what = 2;
			message.obj = resultMessage;
			this.messageHandler.sendMessage(message);
			return;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the calculator and releases the camera before the activity goes to the background.
		this.calculator.stop();
		stopCamera();
		// If the surface never came up, the callback added in onResume is removed so a late
		// surfaceCreated cannot open the camera while paused.
		if (!surfaceReady) {
			surfaceView = (SurfaceView) findViewById(R.id.svTestMath);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
	}

	/**
	 * releases the camera
	 */
	private void stopCamera() {
		cameraManager.closeDriver();
	}

	/**
	 * shows the unsupported camera panel and hides the light and help buttons
	 */
	private void resetLayout() {
		setPanelVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.afanti_math_back_normal);
		lightButton.setVisibility(View.INVISIBLE);
		helpButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// Runs after onCreate, so the saved status replaces the INIT set by initOcr.
		status = (ScanState) bundle.getSerializable("STATUS");
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fresh manager on every resume, since onPause closed the previous driver.
		cameraManager = new CameraManager(this);

		surfaceView = (SurfaceView) findViewById(R.id.svTestMath);
		viewfinderView.setCameraManager(cameraManager);

		surfaceHolder = surfaceView.getHolder();
		// Before API 11 a SurfaceView needs the push-buffers type to show a camera preview; later
		// releases set it automatically.
		if (Build.VERSION.SDK_INT < 11) {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		if (surfaceReady) {
			openCamera(surfaceHolder);
		} else {
			// when the surface is ready, we should indicate to draw images and
			// parse
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putSerializable("STATUS", status);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Only the first creation after a destroy opens the camera.
		if (!surfaceReady) {
			surfaceReady = true;
			openCamera(surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Cleared so the next onResume waits for surfaceCreated instead of opening on a dead
		// surface.
		surfaceReady = false;
		Logger.debug(tag, "" + 0);
	}

	/**
	 * sets up the OCR engine and the calculator, or closes the screen when the
	 * recognition data is unusable
	 */
	private void initOcr() {
		// Stays INIT until openCamera's restartScan moves it to OCR.
		status = ScanState.INIT;

		if (this.prepareCnnFile() != null) {
			Logger.info(tag, "initAfantiMath()");
			ocrEngine = new AfantiMathOCR(cnnFilePath);
			ocrEngine.setOCRCallback(ocrCallback);
			calculator = new Calculator();
			calculator.setCallback(calcCallback);
		} else {
			finish();
		}
	}

	/**
	 * copies the recognition data from the assets unless an intact copy
	 * exists; returns its path, or null when the copy fails the md5 check
	 */
	private String prepareCnnFile() {
		this.cnnFilePath = this.context.getApplicationContext().getFilesDir()
				.getAbsolutePath() + "/cnn.csv";
		File file = new File(cnnFilePath);
		// An existing file that passes the check is reused without copying.
		if (file.exists()
				&& Md5Utils.checkMd5("b880facf884c66f38b664e9bfdd8bbd3",
						file)) {
			Logger.debug(tag, "check md5");
			return this.cnnFilePath;
		}
		try {
			// Copy errors are only logged; the md5 check below decides the result, so a partial
			// copy fails it and the method returns null.
			InputStream is = this.context.getResources().getAssets()
					.open("cnn.csv");
			FileOutputStream fos = new FileOutputStream(file);
			// Copies in 2048-byte chunks and writes only the count each read returned, because the
			// last read is usually shorter than the buffer.
			byte[] buffer = new byte[2048];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			is.close();
			fos.close();

		} catch (Exception e) {
			Logger.error(tag, "writeCNNDataToFile() error " + e);
		}
		if (Md5Utils.checkMd5("b880facf884c66f38b664e9bfdd8bbd3", file)) {
			Logger.debug(tag, "check md5 second");
			return cnnFilePath;

		} else {
			ToastUtils.showLong("文件被恶意篡改，此功能不可用");
			return null;
		}
	}

	/**
	 * shows the light button matching the flash state
	 */
	final void updateLightButton() {
		this.lightButton
				.setImageResource(flashOn ? R.drawable.afanti_math_light_pressed
						: R.drawable.afanti_math_light_normal);
	}

}
