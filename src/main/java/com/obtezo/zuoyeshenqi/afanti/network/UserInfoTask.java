/*
 * Fetches the user's profile in the background through ConnectionManager, which returns a status,
 * then fills whichever views were supplied from the UserInfo singleton on the main thread. The
 * balance view is held weakly; the others are held directly and may be null. Balance-related views
 * change only when the status is 0 and the balance is not negative, while the count views change
 * on status 0 alone.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.os.AsyncTask;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import java.lang.ref.WeakReference;

public class UserInfoTask extends AsyncTask<Void, Void, Integer>{
	
	private WeakReference<TextView> countViewRef = null;
    /**
     * Filled in constructor order: the view passed as name shows the image search count, gender
     * the post count, nickname the adoption count, place the adopted count and college the
     * participated post count.
     */
    private TextView infoView1, infoView2, infoView3, infoView4,infoView5;
    private SeekBar seekBar;
    private TextView progressText;
    private TextView fanNumView, attentionNumView;  //粉丝数和关注数

    public UserInfoTask(){

    }
    public UserInfoTask( TextView countView){
        this.countViewRef = new WeakReference<TextView>(countView);
    }

    public UserInfoTask(
            TextView countView,
            TextView nameView,
            TextView genderView,
            TextView nicknameView,
            TextView placeView,
            TextView collegeView) {
        if (countView != null)
            this.countViewRef = new WeakReference<TextView>(countView);
        infoView1 = nameView;
        infoView2 = genderView;
        infoView3 = nicknameView;
        infoView4 = placeView;
        infoView5 = collegeView;

    }

	@Override
	protected Integer doInBackground(Void... params) {
		return ConnectionManager.getInstance().getUserInfo();
	}

    /**
     * These setters must run before the task finishes, since the views are read only in
     * onPostExecute.
     */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setProgressView(TextView progressText) {
        this.progressText = progressText;
    }

    public void setAttentionViews(TextView attentionView, TextView fanView) {
        this.attentionNumView = attentionView;
        this.fanNumView = fanView;
    }

    @Override
	protected void onPostExecute(Integer status) {
		Logger.d("GetUserInfoTask", "onPostExecute: status is " + status);
        int backAmount = UserInfo.getInstance().getAccountBalance();
        if(status == 0 && backAmount >= 0) {
            // Prefixing an empty string turns the number into text, so setText does not read it as
            // a resource id.
            if(this.countViewRef != null && countViewRef.get() != null)
            	this.countViewRef.get().setText("" + backAmount);
            // Caps the slider at 50: a balance of 120 gives max 50 and text such as 10/120, and a
            // balance of 30 gives max 30.
            if(this.seekBar != null)
                this.seekBar.setMax(Math.min(backAmount, 50));
            if(this.progressText != null && this.seekBar != null) {
                String text = this.seekBar.getProgress() + "/" + backAmount;
                this.progressText.setText(text);
            }
            LeshangxueApplication.getInstance().saveAccountBalance(UserInfo.getInstance().getAccountBalance());//更新账户余额到Application
        }
        if(status == 0) {
            if(this.infoView4 != null)
                this.infoView4.setText(UserInfo.getInstance().getAdoptedNum());
            if(this.infoView3 != null)
                this.infoView3.setText(UserInfo.getInstance().getAdoptionNum());
            if(this.infoView2 != null)
                this.infoView2.setText(UserInfo.getInstance().getPostNum());
            if(this.infoView5 != null)
                this.infoView5.setText(UserInfo.getInstance().getParticipatedPostNum());
            if(this.infoView1 != null)
                this.infoView1.setText(UserInfo.getInstance().getImageSearchNum());
            if(this.attentionNumView != null)
                this.attentionNumView.setText("" + UserInfo.getInstance().getAttentionNum());
            if(this.fanNumView != null)
                this.fanNumView.setText("" + UserInfo.getInstance().getFanNum());
        }
	}
}
