/*
 * Wraps one centred, white-text TextView built in code. setTipStatas records the state and sets
 * the text's visibility and background colour, but only the success state writes its own text. The
 * uploading and failed states show whatever setNumber or setStatusHits last put there, so that
 * text can be set before or after the state change.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Upload tip shown as a list header of the notebook: hidden in DEFAULT, the number of notes being
 * uploaded in UPLOADING, a success line in UPLOAD_SUCCESS and the hint given by setStatusHits in
 * UPLOAD_FAILED.
 */
public class TopTipView extends FrameLayout {

    private TextView tipText;
    private TipStatus nowStatus = TipStatus.DEFAULT;

    public TopTipView(Context context) {
        super(context);
        init(context);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        tipText = new TextView(context);
        // 8 dp converted to pixels and truncated to an int, for example 8 × 1.5 = 12 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tipText.setPadding(padding, padding, padding, padding);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(Color.WHITE);
        // The text spans the full width and is as tall as its text plus padding.
        addView(tipText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void reset() {
        setTipStatas(TipStatus.DEFAULT);
    }

    public TipStatus getNowStatus() {
        return nowStatus;
    }

    public void setTipStatas(TipStatus status) {
        // The state is stored before the switch, so getNowStatus reports DEFAULT even though that
        // case only hides the text and never clears it.
        nowStatus = status;
        // Switching on a null enum throws a NullPointerException here.
        switch (status) {
            case DEFAULT:
                tipText.setVisibility(View.GONE);
                break;
            case UPLOADING:
                tipText.setVisibility(View.VISIBLE);
                tipText.setBackgroundColor(0xFF3BA7E5);
                break;
            case UPLOAD_SUCCESS:
                tipText.setVisibility(View.VISIBLE);
                tipText.setBackgroundColor(0xFF5CB85C);
                tipText.setText("错题上传成功");
                break;
            case UPLOAD_FAILED:
                tipText.setVisibility(View.VISIBLE);
                tipText.setBackgroundColor(0xFFE53935);
                break;
        }
    }

    public void setNumber(int number) {
        tipText.setText("正在上传" + number + "道错题");
    }

    public void setStatusHits(String hint) {
        tipText.setText(hint);
    }
}
