/*
 * Wraps text beside an icon view: the first lines are indented by the icon's width, and later
 * lines run underneath it. It acts only on Froyo or later; older systems keep the text view's
 * existing layout.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IndentHelper {
	private static boolean supported = false;
	static {
		if(Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.FROYO) {
			supported = true;
		}
	}
	public static void applyHangingIndent(String text, View view, TextView textView, Display mDisplay) {
		if(supported) {
			view.measure(mDisplay.getWidth(), mDisplay.getHeight());
			int height = view.getMeasuredHeight();
			int width = view.getMeasuredWidth();
			final float textSize = textView.getPaint().getTextSize();
			// The number of lines to indent is the icon height in text-size units, e.g. a 48 px
			// icon with 16 px text indents 3 lines by the icon width.
			int iconHeight = Math.round(height / textSize);
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new HangingIndentSpan(iconHeight, width), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spannableString);
			// clear the text view's RIGHT_OF rule
			((RelativeLayout.LayoutParams)textView.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF] = 0;
		}
	}
}
