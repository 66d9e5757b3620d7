/*
 * Builds a SpannableStringBuilder from one title. The supplement marks are removed first, and the
 * rest is split on the mention mark. Every piece is appended in order, and a UserClickSpan covers
 * each odd piece that names a referred user.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;

/**
 * Turns a post title into display text. The submit screens wrap each "@name" of a referred user
 * in two 0x1f characters on each side, and a question supplement in two 0x1e characters; the
 * marks are dropped, and each "@name" of a referred user opens that user's profile when tapped.
 */
public class ContentFormatter {
    private static final String MENTION_MARK = new String(new byte[]{0x1f, 0x1f});
    private static final String SUPPLEMENT_MARK = new String(new byte[]{0x1e, 0x1e});

    final String content;
    final User[] users;
    final Activity activity;

    public ContentFormatter(String content, User[] users, Activity activity) {
        this.content = content;
        this.users = users;
        this.activity = activity;
    }

    /**
     * "Hi" + marks around "@Tom" gives "Hi@Tom", with "@Tom" clickable when Tom is a referred
     * user. Pieces at odd positions between the marks are the mentions.
     */
    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(content)) {
            return builder;
        }
        // Supplement marks are removed first so they cannot shift piece positions. Limit -1 keeps
        // empty pieces: a mention at the end gives "Hi", "@Tom", "".
        String[] pieces = content.replace(SUPPLEMENT_MARK, "").split(MENTION_MARK, -1);
        for (int i = 0; i < pieces.length; i++) {
            int start = builder.length();
            builder.append(pieces[i]);
            // Even pieces are plain text and are never looked up.
            User user = i % 2 == 1 ? findUser(pieces[i]) : null;
            if (user != null) {
                builder.setSpan(new UserClickSpan(user, activity), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private User findUser(String mention) {
        // Without a users array or a leading "@", the piece stays plain text. Otherwise the first
        // user whose name equals the text after "@" is chosen.
        if (users == null || !mention.startsWith("@")) {
            return null;
        }
        String name = mention.substring(1);
        for (User user : users) {
            if (user != null && name.equals(user.getName())) {
                return user;
            }
        }
        return null;
    }
}
