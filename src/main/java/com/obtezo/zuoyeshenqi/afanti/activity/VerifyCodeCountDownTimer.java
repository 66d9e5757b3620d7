/*
 * Countdown for the verification code: each tick shows the remaining whole seconds, stores them
 * and keeps verification disabled. On finish it shows an underlined prompt in verificationInfo and
 * makes it open the voice code dialog. It also clears VERIFY_CODE_GOT, starts a new countdown and
 * re-enables verification.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.CountDownTimer;
import android.text.Html;

class VerifyCodeCountDownTimer extends CountDownTimer
{
	final RegisterActivity activity;
	long remainingSeconds ;
	
	public VerifyCodeCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		
		this.activity = activity;
		// Holds the activity's countdownSeconds until the first tick overwrites it.
		remainingSeconds = activity.countdownSeconds;
	}
	
	final long getRemainingSeconds()
	{
		return remainingSeconds;
	}
	
	private void setRemainingSeconds(long remainingSeconds)
	{
		this.remainingSeconds = remainingSeconds;
	}


	@Override
	public void onFinish()
	{
		//其中u指下划线
		activity.verificationInfo.setText(Html.fromHtml("<u>没有收到验证码？</u>"));
		// 倒计时结束，收不到验证码下方显示重新拨打电话的提示，且可点击有反应
		activity.verificationInfo.setEnabled(true);
		activity.verificationInfo.setOnClickListener(new VoiceCodeClickListener(activity));
		// Only put is called, so the change is saved when that editor is next committed.
		activity.editor.putBoolean("VERIFY_CODE_GOT", false);
		// start countdown ticks
		activity.startCountdown(1000l * activity.countdownSeconds);
		activity.setVerificationEnabled(true);
	}

	@Override
	public void onTick(long minisecond)
	{
		// Integer division drops the fraction, e.g. 59800 ms shows and stores 59.
		activity.verificationText.setText("倒计时" + minisecond / 1000 + "秒");
		setRemainingSeconds(minisecond / 1000);
		activity.setVerificationEnabled(false);
	}

}
