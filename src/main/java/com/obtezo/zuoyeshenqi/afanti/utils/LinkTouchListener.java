/*
 * Maps the touch point to a character offset in the TextView's layout and checks for a
 * ClickableSpan there. On a span it returns false so the TextView's own handling runs. Otherwise
 * it consumes the event and fires the row listener on ACTION_UP.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * For a text with clickable spans (user names) inside a clickable row: a tap on a span is left to
 * the span's LinkMovementMethod, any other tap goes to the row's click listener.
 */
public class LinkTouchListener implements View.OnTouchListener {
    private final View.OnClickListener listener;

    public LinkTouchListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView textView = (TextView) v;
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        // Before the first layout, or for text that is not Spanned, every touch counts as a row
        // tap.
        if (text instanceof Spanned && layout != null) {
            // Subtracting padding and adding scroll turns view coordinates into layout
            // coordinates.
            int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
            int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            if (((Spanned) text).getSpans(offset, offset, ClickableSpan.class).length > 0) {
                return false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onClick(v);
        }
        return true;
    }
}
