/*
 * Static helpers that choose a tag string for an item and write it, cut short, into a TextView;
 * applyPostTag is the same call typed for Post.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.ItemInfo;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

/**
 * The grade and subject tag of a list row, cut to maxLength characters.
 */
public class TagStyler {

    /**
     * Grade and subject appear only when both exist. The fallback is a post's filtered tag, then a
     * single space.
     */
    public static void applyBasicTag(TextView textView, ItemInfo item, int maxLength) {
        String tag = " ";
        if (item.getHintText() != null && item.getSubject() != null) {
            tag = item.getHintText() + " " + item.getSubject();
        } else if (item instanceof Post && ((Post) item).getFilteredTag() != null) {
            tag = ((Post) item).getFilteredTag();
        }
        // Cuts by char count: maxLength 4 turns "Grade7 Math" into "Grad", and maxLength 0 gives
        // an empty text.
        textView.setText(tag.length() > maxLength ? tag.substring(0, maxLength) : tag);
    }

    public static void applyPostTag(TextView textView, Post post, int maxLength) {
        applyBasicTag(textView, post, maxLength);
    }
}
