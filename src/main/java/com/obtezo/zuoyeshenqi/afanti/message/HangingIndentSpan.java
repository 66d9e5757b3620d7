/*
 * Indents the first lines of a paragraph by a fixed pixel amount and leaves later lines flush,
 * drawing nothing in the margin.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 实现首行缩进
 */
public class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
	
    private int margin; 
    private int lineCount;
    public HangingIndentSpan(int lineCount, int indentPixels) { 
    	this.margin = indentPixels; 
    	this.lineCount = lineCount;
    }

    @Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, 
            int baseline, int bottom, CharSequence text, int start, int end, 
            boolean first, Layout layout) { 
    } 

    @Override
	public int getLeadingMargin(boolean first) { 
        // Android passes first as true for the first getLeadingMarginLineCount lines, so those
        // lines get margin and the rest get zero.
        return first ? margin : 0; 
    } 

    @Override
	public int getLeadingMarginLineCount() {
    	return lineCount;
    }
}
