/*
 * A FrameLayout that inflates view_vview into itself, holding an icon ImageButton and a badge
 * ImageView. The icon comes from the first VView styleable attribute, falling back to
 * question_user_icon, and can be replaced through the setImage methods. It intercepts every touch,
 * so its children never receive touch events. When the parent gives only an upper bound, onMeasure
 * shrinks that bound to the icon bitmap plus its margins. setV shows the badge for one
 * certification mode and hides it for all others.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

public class VView extends FrameLayout {

    private ImageButton iconButton;
    private ImageView vImageView;
    private Context context;
    private int iconResId;

    public VView(Context context) {
        super(context);
        init(context);
    }

    public VView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VView);

        // Index 0 is the first attribute in the VView styleable array. It is read before init so
        // that init can apply it to the icon.
        iconResId = typedArray.getResourceId(0, R.drawable.question_user_icon);

        typedArray.recycle();

        init(context);
    }

    public VView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VView);

        iconResId = typedArray.getResourceId(0, R.drawable.question_user_icon);

        typedArray.recycle();

        init(context);
    }

    /**
     * Used only to label measure modes in the log; any mode other than the three known ones gives
     * "UNKNOWN".
     */
    private String modeToString(int mode) {
        String result = "UNKNOWN";
        switch (mode) {
            case MeasureSpec.AT_MOST:
                result = "AT_MOST";
                break;
            case MeasureSpec.EXACTLY:
                result = "EXACTLY";
                break;
            case MeasureSpec.UNSPECIFIED:
                result = "UNSPECIFIED";
                break;
        }
        return result;
    }

    private void init(Context context) {
        this.context = context;

        View view = LayoutInflater.from(this.context).inflate(R.layout.view_vview, this);
        iconButton = (ImageButton) view.findViewById(R.id.ibVviewIcon);
        vImageView = (ImageView) view.findViewById(R.id.ivVviewV);
        // The one-argument constructor never sets iconResId, so it stays 0 and the icon keeps
        // whatever image the inflated layout gives it.
        if (iconResId != 0) {
            iconButton.setImageResource(iconResId);
        }
    }

    public ImageButton getIbIcon() {
        return iconButton;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event sends the whole gesture, from ACTION_DOWN on, to this
        // view's own onTouchEvent. The inner ImageButton therefore never receives clicks.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode_width = MeasureSpec.getMode(widthMeasureSpec);
        int mode_height = MeasureSpec.getMode(heightMeasureSpec);
        int size_width = MeasureSpec.getSize(widthMeasureSpec);
        int size_height = MeasureSpec.getSize(heightMeasureSpec);
        Logger.e("VView", modeToString(mode_height) + ": " + size_height + "; " + modeToString(mode_width) + ": " + size_width);
        // Before the first layout pass the button's height and width are still 0.
        Logger.e("VView", "ibIcon:" + iconButton.getHeight() + ", " + iconButton.getWidth());
        Logger.e("VView", "padding:" + getPaddingLeft() + ", " + getPaddingTop() + ", " + getPaddingRight() + "," + getPaddingBottom() + ";");
        // This cast requires the button's parent in view_vview to be a RelativeLayout; any other
        // parent type throws ClassCastException.
        RelativeLayout.LayoutParams vaLayoutParams = (RelativeLayout.LayoutParams) iconButton.getLayoutParams();
        Logger.e("VView", "ibIcon: " + vaLayoutParams.leftMargin + ", " + vaLayoutParams.topMargin
                + ", " + vaLayoutParams.rightMargin + ", " + vaLayoutParams.bottomMargin + ";");

        int height = 0;
        int width = 0;

        if (iconButton.getDrawable() != null) {
            // The icon drawable must be a BitmapDrawable, or the cast throws; with no drawable,
            // width and height stay 0 and only the margins count.
            Bitmap bitmap = ((BitmapDrawable) iconButton.getDrawable()).getBitmap();
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                Logger.e("VView", "height:" + height + ";width:" + width);
            }
        }

        // wrap to the icon bitmap plus its margins when the parent only gives an upper bound
        int actualWidth = width + vaLayoutParams.leftMargin + vaLayoutParams.rightMargin;
        int actualHeight = height + vaLayoutParams.topMargin + vaLayoutParams.bottomMargin;
        // For example, an 80x60 bitmap with 10px margins on each side gives an AT_MOST 100 x
        // AT_MOST 80 spec. EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (mode_width == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.AT_MOST);
        }
        if (mode_height == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageBitmap(Bitmap bitmap) {
        iconButton.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        iconButton.setImageResource(resId);
    }

    /**
     * A switch on a null enum throws NullPointerException. GONE, unlike INVISIBLE, also takes the
     * badge out of layout.
     */
    public void setV(CertificationMode mode) {
        switch (mode) {
            case RENZHENG: {
                vImageView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                vImageView.setVisibility(View.GONE);
                break;
            }
        }
    }
}
