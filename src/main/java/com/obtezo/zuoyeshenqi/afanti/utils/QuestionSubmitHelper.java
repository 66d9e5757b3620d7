/*
 * Drives the question-submission screen: it binds the offer slider, description input, friend-help
 * and filter controls, shows an image preview, and sends the post. With a root view it wires every
 * control; with only a submit button it sets up just the progress dialog and the submit listener.
 * The listener classes in this package read and write its package-private fields directly.
 * Submitting shows the progress dialog and starts a SubmitRequestThread, whose result comes back
 * through the handler to SubmitResponseHandler. The user type, the chosen friends, the grade and
 * the subject decide what is sent and how the submit button looks.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.activity.BaseActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.UserInfoTask;
import com.obtezo.zuoyeshenqi.afanti.view.AwesomeFilterView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class QuestionSubmitHelper implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Tag-to-hint and tag-to-description lookups. They are built once, on the first updateTips
	 * call in seek-help mode.
	 */
	Map<String, String> hintMap;
	Map<String, String> descriptionMap;
	
	/**
	 * Notified by SubmitResponseHandler of success or failure; it may stay null.
	 */
	PostActionListener callback;
	View rootView;
	BaseActivity activity;
	/**
	 * True when built from a root view. In button-only mode no other views are bound, so methods
	 * that touch those views must not run.
	 */
	boolean useView;
	
	Button submitButton;							//提交按钮
	private ImageButton submitIcon;					//提交时的图片
	EditText infoInput;								//说明输入框
	private SeekBar offerSeekBar;					//悬赏进度条
	private TextView offerRateText;					//悬赏比例text
	private ImageButton bonusButton;				//增加悬赏奖励值按钮View；
	ImageButton filterButton;						//筛选
	TextView notifyText;							//提示文字
	private ImageButton seekHelpIcon;				//求助好友icon
	private TextView seekHelpText;					//求助好友text
	private ImageView freeIcon;						//求助
	private TextView awardTipsText;					//奖励提示文字；
	AwesomeFilterView filterView;			//筛选器

	String imagePath;
	String imageUrl;
	String gradeName;
	String subjectName;
	String extraInfo;
	/**
	 * A value of 2 selects seek-help mode (see isSeekHelp); any other value, including the default
	 * 0, is the normal help mode.
	 */
	private int userType;
	/**
	 * Mirrors the slider progress and is updated in onProgressChanged.
	 */
	int offerValue = 0;								//赏值
	/**
	 * Static, so every helper shares it: the minimum offer the normal mode needs before the submit
	 * button gets its active background. It is 1 for one particular channel and otherwise 0.
	 */
	static int channelFlag;
	/**
	 * Written by SubmitRequestThread on its worker thread and read by SubmitResponseHandler after
	 * the completion message; null means the request got no response.
	 */
	String response;
	ProgressDialog progressDialog;
	
	Post post;
	Question question;

	/**
	 * Friends picked in the friend chooser; replaced in onActivityResult.
	 */
	ArrayList<User> seekHelpUsers = new ArrayList<User>();
	/**
	 * atUsers holds the @-mentions and userIds holds the '#id' list sent with the request. Both
	 * are rebuilt together in onActivityResult.
	 */
	StringBuilder atUsers = new StringBuilder();	
	StringBuilder userIds = new StringBuilder();	

	/**
	 * The implicit no-argument Handler constructor binds to the looper of the thread that
	 * constructs this helper. The helper must therefore be created on the UI thread for response
	 * handling to run there.
	 */
	Handler handler = new SubmitResponseHandler(this);

	/**
	 * Candidate share captions; randomShareText picks one at random.
	 */
	private static final String[] shareTexts = new String[] {
		"小伙伴们,谁来帮我解一下这道题,我保证认真学!",
		"蓦然回首，答案就在灯火阑珊处。学霸帮帮忙~",
		"我愿用真心的感谢，换诸位学霸一个答案。",
		"我要让全世界都知道，这个答案，被你承包了！",
		"学霸、学神和答案，统统到我碗里来。",
	};		
	
	/**
	 * View mode: every control is looked up under rootView.
	 */
	public QuestionSubmitHelper(Question question, View rootView, BaseActivity activity) {
		this.question = question;
		this.rootView = rootView;
		this.activity = activity;
		this.useView = true;
		
		init();
	}

	/**
	 * Button-only mode: rootView stays null and only the given button gets a submit listener.
	 */
	public QuestionSubmitHelper(Question question, Button submitButton, BaseActivity activity) {
		this.question = question;
		this.submitButton = submitButton;
		this.activity = activity;
		this.useView = false;
		
		init();
	}

	/**
	 * Stores the last chosen grade and subject together in one edit. commit() writes synchronously
	 * on the calling thread.
	 */
	public static void saveFilter(String gradeName, String subjectName) {
		SharedPreferences preferences = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
		preferences.edit().putString("FILTERED_GRADE", gradeName).putString("FILTERED_SUBJECT", subjectName).commit();
	}

	private void init() {
		// Button-only mode resets the shared channel flag to 0, so any offer, including none,
		// passes the offer check in updateSubmitButton.
		if(!useView) {
			QuestionSubmitHelper.channelFlag = 0;
			createProgressDialog();
			bindSubmitListener();
			return;
		}

		// The channel flag is settled and the views are bound before setupUi touches them.
		initChannel();
		bindViews();
		setupUi();
	}

	private void initChannel(){
		// If reading the metadata throws, channelFlag keeps whatever value an earlier helper left
		// in it.
		try {
			String chanel = PackageUtils.getMetaDataValue("OBTEZO_CHANNEL", LeshangxueApplication.getInstance());
			if(chanel != null && chanel.equals("cn_afanti_huawei")){
				QuestionSubmitHelper.channelFlag = 1;
			} else
				QuestionSubmitHelper.channelFlag = 0;
		} catch (Exception e) {
			Logger.error("SubmitPostHelper", "initConsts, error: " + e);
		}
	}

	private void bindViews() {
		submitIcon = (ImageButton) rootView.findViewById(R.id.ivQuestionSubmitIcon);
		infoInput = (EditText) rootView.findViewById(R.id.etQuestionSubmitInfomation);
		offerSeekBar = (SeekBar) rootView.findViewById(R.id.sbQuestionSubmitOffer);
		offerRateText = (TextView) rootView.findViewById(R.id.tvItemQuestionSubmitOfferRate);
		submitButton = (Button) rootView.findViewById(R.id.btQuestionSubmit);
		filterButton = (ImageButton) rootView.findViewById(R.id.imbSubmitQuestionFilter);
		bonusButton = (ImageButton) rootView.findViewById(R.id.imbSubmitQuestionBonus);
		notifyText = (TextView) rootView.findViewById(R.id.tvQuestionSubmitNotifyTxt);
		seekHelpIcon = (ImageButton) rootView.findViewById(R.id.imbSubmitQuestionSeekHelpIcon);
		seekHelpText = (TextView) rootView.findViewById(R.id.tvQuestionSubmitSeekHelpTxt);
		freeIcon = (ImageView) rootView.findViewById(R.id.ivQuestionSubmitFree);
		awardTipsText = (TextView) rootView.findViewById(R.id.tv_awardTips);

		// The dialog is created here so that submit() can show it.
		createProgressDialog();
	}
	
	private void setupUi() {
		// Shows the cached balance at once; fetchOffers then starts a task that receives the same
		// slider and label.
		updateOfferText();
		fetchOffers();

		updateTips();
		bindListeners();
		uploadImage();
	}

	private void updateOfferText() {
		// A negative balance shows as 0. Example: a balance of 120 gives '0/120' and a slider max
		// of min(120, 50) = 50. A balance of -3 gives '0/0' and a max of 0, so no offer can be
		// chosen.
		offerRateText.setText("0/" + (UserInfo.getInstance().getAccountBalance() > 0 ? UserInfo.getInstance().getAccountBalance() : 0));
		offerSeekBar.setMax(Math.min((UserInfo.getInstance().getAccountBalance() > 0 ? UserInfo.getInstance().getAccountBalance() : 0), 50));
	}

	private void fetchOffers() {
		UserInfoTask task = new UserInfoTask(null);
		task.setSeekBar(offerSeekBar);
		task.setProgressView(offerRateText);
		task.execute();
	}

	private void setupFilter() {
		// Needs filterView, so it runs only from setFilterView. The current grade and subject are
		// preselected only when already known, for example from setGrade or setSubject.
		filterView.setNoFilterSupported(false);
		if(gradeName != null)
			filterView.setCurrentGrade(gradeName);
		if(subjectName != null)
			filterView.setCurrentSubject(subjectName);
		filterView.setOnFilterListener(new FilterSelectionListener(this));
	}

	/**
	 * Sets the texts and tips for the current mode. It is called from setupUi and again from
	 * setUserType whenever the mode changes.
	 */
	private void updateTips() {
		if (isSeekHelp()) {
			infoInput.setHint("说几句描述一下这张神奇的图片！会有更多回复~");
			if(question != null) {
				// In seek-help mode, a blurry image (10002) or a non-question (10003) gets a
				// warning. Other codes hide the tip with INVISIBLE, which keeps its space.
				switch (question.getErrorCode()) {
					case 10002:// 图片模糊重拍
						awardTipsText.setText("题目模糊，建议重拍~");
						awardTipsText.setVisibility(View.VISIBLE);
						break;
					case 10003:// 不是题目
						SpannableString ss = new SpannableString("题目请求助学霸，在开小差学霸无法解答");
						// Offsets 14 to 18 cover the last four characters of this 18-character
						// text, which are drawn red.
						ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						awardTipsText.setText(ss);
						awardTipsText.setVisibility(View.VISIBLE);
						break;
					default:
						awardTipsText.setVisibility(View.INVISIBLE);
						break;
				}
			}

			// With no extra info, the notify text and the red tip are shown whatever the error
			// code above was, replacing any tip set there.
			if(TextUtils.isEmpty(extraInfo)){
				notifyText.setText(activity.getResources().getString(R.string.question_spam_submit_notify_txt));
				SpannableString ss = new SpannableString("题目请求助学霸，在开小差学霸无法解答");
				ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				awardTipsText.setText(ss);
				awardTipsText.setVisibility(View.VISIBLE);
			}
            //从配置里面读 hint 和 description
            if(hintMap == null || descriptionMap == null) {
                hintMap = new HashMap<String, String>();
                descriptionMap = new HashMap<String, String>();

                // Pairs the arrays by index, so hints and descriptions must have at least as many
                // entries as rawTags or the loop throws ArrayIndexOutOfBoundsException.
                String[] rawTags = activity.getResources().getStringArray(R.array.question_square_tag_array);
                String[] hints = activity.getResources().getStringArray(R.array.default_hints_of_tags);
                String[] descriptions = activity.getResources().getStringArray(R.array.default_descriptions_of_tags);
                for(int i = 0; i < rawTags.length; ++i) {
                    hintMap.put(rawTags[i], hints[i]);
                    descriptionMap.put(rawTags[i], descriptions[i]);
                }
            }
			// The default label is restored only when no friends are chosen, so a label listing
			// picked names is kept.
			if (!hasSeekHelpUsers()) {
				seekHelpText.setText("通知好友");
				freeIcon.setVisibility(View.VISIBLE);
			}

			submitButton.setText("开小差");
		} else {
			// Normal mode: 10003 and 10002 get warnings. Any other code shows the reward hint but
			// leaves the tip's visibility unchanged.
			if(question != null) {
				switch (question.getErrorCode()) {
					case 10003:// 不是题目
						SpannableString ss = new SpannableString("非题目请发开小差，求助学霸会删帖封号！");
						ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 14, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						awardTipsText.setText(ss);
						awardTipsText.setVisibility(View.VISIBLE);
						break;
					case 10002:// 图片模糊重拍
						awardTipsText.setText("题目模糊学霸看不清，建议重拍~");
						awardTipsText.setVisibility(View.VISIBLE);
						break;
					default:
						SpannableString ss1 = new SpannableString("采纳满意答案，奖励1学币");
						// Offsets 7 to 12 run to the end of this 12-character text, so everything
						// after the comma is yellow.
						ss1.setSpan(new ForegroundColorSpan(Color.YELLOW), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						awardTipsText.setText(ss1);
						break;
				}
			}
			
			if (!hasSeekHelpUsers()) {
				seekHelpText.setText("求助好友");
				freeIcon.setVisibility(View.VISIBLE);
			}
			
			submitButton.setText("求助");
		}
		infoInput.setCursorVisible(true);
	}

	/**
	 * Called only in view mode. The seek-help and filter listeners are each shared by several
	 * controls, so tapping the icon or the text behaves the same.
	 */
	private void bindListeners() {
		// 点击提交照片进行预览
		submitIcon.setOnClickListener(new ImagePreviewClickListener(this));
		// The touch listener swallows presses on the input when the user is not logged in.
		infoInput.setOnTouchListener(new SubmitTouchListener(this));
		offerSeekBar.setOnSeekBarChangeListener(this);

		SeekHelpClickListener seekHelpListener = new SeekHelpClickListener(this); 
		seekHelpIcon.setOnClickListener(seekHelpListener);
		seekHelpText.setOnClickListener(seekHelpListener);
		freeIcon.setOnClickListener(seekHelpListener);
		
		FilterClickListener filterListener = new FilterClickListener(this);
		filterButton.setOnClickListener(filterListener);
		notifyText.setOnClickListener(filterListener);

		bindSubmitListener();
	}

	private void bindSubmitListener() {
		submitButton.setOnClickListener(new SubmitClickListener2(this));
	}

	/**
	 * Offers three choices: open the user tasks, open the question square, or dismiss.
	 */
	final void showRewardDialog() {
		OptionDialog dialog = new OptionDialog(activity);
		dialog.setImageRes(R.drawable.simple_dialog_reward_necessary);
		dialog.setLoginAction("", "做任务>", new OpenUserTaskListener(this));
		dialog.setOptionAction("去答题>", new OpenQuestionSquareListener(this));
		dialog.setRegisterAction("知道了", new DismissDialogListener2(this));
		dialog.show();
	}

	/**
	 * Only decodes the local image into submitIcon at 80x55 for the preview; nothing is sent here.
	 * A null path just logs a warning.
	 */
	private void uploadImage() {
		String imagePath = getImagePath();
		if (imagePath == null) {
			Logger.warn("SubmitPostHelper", "image path is null");
		} else {
			ImageDecodeTask task = new ImageDecodeTask(submitIcon, activity);
			task.setTargetSize(80, 55);
			task.setScaleToFit(true);

			// executeOnExecutor exists only from API 11, so older devices fall back to execute().
			if (Build.VERSION.SDK_INT >= 11)
				task.executeOnExecutor(ExecutorProvider.getInstance().getExecutor(), imagePath);
			else
				task.execute(imagePath);
		}
	}

	/**
	 * Only switches the background between the active and disabled look; it does not enable or
	 * disable the button. Seek-help mode needs a non-null extraInfo. Normal mode needs offerValue
	 * >= channelFlag plus both a grade and a subject. Example: with channelFlag 1, an offer of 0
	 * looks disabled even with a grade and subject set.
	 */
	final void updateSubmitButton() {
		if(isSeekHelp()) {
			if(this.extraInfo != null)
				submitButton.setBackgroundResource(R.drawable.login_login);
			else
				submitButton.setBackgroundResource(R.drawable.setting_logout_disable);
		} else {
			if(this.offerValue < QuestionSubmitHelper.channelFlag || !(gradeName != null && subjectName != null))
				submitButton.setBackgroundResource(R.drawable.setting_logout_disable);
			else
				submitButton.setBackgroundResource(R.drawable.login_login);
		}
	}
	
	final String randomShareText() {
		// A new Random is made on each call; nextInt(5) gives an index from 0 to 4.
		return shareTexts[new Random().nextInt(shareTexts.length)];
	}

	final void hideKeyboard() {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	final boolean isSeekHelp() {
		return userType == 2;
	}

	/**
	 * Resets the friend label to the mode's default text and shows the free icon in both branches.
	 */
	private void updateSeekHelpText() {
		if(isSeekHelp()) {
			seekHelpText.setText("通知好友");
			freeIcon.setVisibility(View.VISIBLE);
		} else {
			seekHelpText.setText("求助好友");
			freeIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An explicit path from setImageAndUpload takes precedence over the question's image; the
	 * result is null when neither exists.
	 */
	final String getImagePath() {
		if(imagePath != null)
			return imagePath;
		if(question != null)
			return question.getImagePath();
		return null;
	}
	
	final boolean hasSeekHelpUsers() {
		return seekHelpUsers != null && !seekHelpUsers.isEmpty();
	}
	
	private void createProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("加载中..");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/*****
	 * 方法功能描述：在后台线程中提交信息到服务器
	 */
	final void submit() {
		// The install id, version and session key are read here on the calling thread and handed
		// to the worker thread, which only makes the network call.
		SharedPreferences sp = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
		String installID = sp.getString("INSTALL_ID", null);
		String _version = activity.getResources().getString(R.string.version);
		String userToken = UserInfo.getInstance().getSessionKey();

		// SubmitResponseHandler dismisses the dialog in every branch that handles message 29025.
		if(progressDialog != null) {
			progressDialog.show();
			Logger.debug("SubmitPostHelper", "submitButton disabled");
		}

		new SubmitRequestThread(this, installID, _version, userToken).start();
	}

	/**
	 * 弹出一个对话框显示 求助好友 的功能说明
	 */
	public void showSeekHelpTips() {
		// The OK button is looked up in the inflated view after show(). DismissAlertListener
		// receives the dialog so it can close it.
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_seek_help_tips, null);
		dialog_builder.setView(view);
		AlertDialog dialog = dialog_builder.create();
		dialog.show();
		Button btnOk = (Button) view.findViewById(R.id.btSeekHelpTips);
		btnOk.setOnClickListener(new DismissAlertListener(this, dialog));
	}

	public void setUserType(int userType) {
		this.userType = userType;

		// Tips are refreshed only in view mode, because button-only mode has no tip views.
		if(useView)
			updateTips();
	}

	//获取从Activity返回的信息
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 64 refreshes the offer data; code 87 with RESULT_OK replaces the chosen friends.
		if(requestCode == 64)
			fetchOffers();
		else if (requestCode == 87 && resultCode == Activity.RESULT_OK) {
			// Everything is cleared first, so a result with null data also drops earlier picks and
			// restores the default label.
			seekHelpUsers.clear();
			StringBuilder help = new StringBuilder();
			atUsers.delete(0, atUsers.length());
			userIds.delete(0, userIds.length());
			if (data == null) {
				updateSeekHelpText();
				seekHelpIcon.setImageResource(R.drawable.submit_question_seek_help_icon);
			} else {
				ArrayList<User> users = data.getExtras().getParcelableArrayList("USERS");
				if (users != null) {
					// If USERS is missing, seekHelpUsers stays the cleared list, the loop does
					// nothing, and the labels are left as they are.
					this.seekHelpUsers = users;
				}
				for (User user : seekHelpUsers) {
					int id = user.getId();
					String name = user.getName();
					userIds.append("#").append(id);

					atUsers.append('\u001f').append('\u001f');
					atUsers.append("@").append(name);
					atUsers.append('\u001f').append('\u001f');
					help.append(name).append(", ");
				}
				// Drops the trailing ', ' so the label reads 'A, B'. An empty help means no users,
				// and nothing changes.
				if (help.length() > 2) {
					seekHelpText.setText(help.substring(0, help.length() - 2));
					freeIcon.setVisibility(View.GONE);
					seekHelpIcon.setImageResource(R.drawable.submit_question_seek_help_after);
				}
			}
		}
	}

	//设置提交过程中的回调函数
	public void setCallback(PostActionListener callback) {
		this.callback = callback;
	}

	//设置筛选器View
	public void setFilterView(AwesomeFilterView filter) {
		// A grade and subject are preselected only if they are already set when this is called.
		this.filterView = filter;
		setupFilter();
	}

	//给定年级信息，设置建议标签
	public void setGrade(String gradeName) {
		// Matches by substring and keeps the last array entry that gradeName contains. When two
		// entries both occur in the input, the one later in the array wins. With no match,
		// gradeName keeps its old value.
		if (gradeName != null) {
			String[] allGrades = LeshangxueApplication.getInstance().getResources().getStringArray(R.array.question_square_grade_array);
			for (String grade : allGrades) {
				if (gradeName.contains(grade)) {
					this.gradeName = grade;
				}
			}
		}
	}

	//给定学科信息，设置建议标签
	public void setSubject(String subjectName) {
		// Follows the same rule as setGrade, using the subject array.
		if (subjectName != null) {
			String[] allSubjects = LeshangxueApplication.getInstance().getResources().getStringArray(R.array.question_square_subject_array);
			for (String subject : allSubjects) {
				if (subjectName.contains(subject)) {
					this.subjectName = subject;
				}
			}
		}
	}

	public void setImageAndUpload(String path) {
		// The stored path then takes precedence in getImagePath, and the preview is redrawn.
		imagePath = path;
		uploadImage();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Example: progress 10 with a balance of 120 shows '10/120' and the selected bonus icon;
		// progress 0 restores the plain icon.
		offerValue = seekBar.getProgress();
		String rateTxt = offerValue + "/"
				+ (UserInfo.getInstance().getAccountBalance() > 0 ? UserInfo.getInstance().getAccountBalance() : 0);
		if(offerValue > 0) {
			bonusButton.setImageResource(R.drawable.submit_question_bonus_selected);
		} else 
			bonusButton.setImageResource(R.drawable.submit_question_bonus);
		offerRateText.setText(rateTxt);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Runs the activity's login check when the user grabs the slider; the result is not used
		// here.
		activity.checkLogin();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		if (offerValue < 0 && hasSeekHelpUsers()) {
			seekBar.setProgress(0);
			ToastUtils.showShortToast("求助好友至少悬赏0学币哦~");
		}
		// Refreshes the submit button's look after each drag ends, since offerValue is part of its
		// condition.
		updateSubmitButton();
	}
}
