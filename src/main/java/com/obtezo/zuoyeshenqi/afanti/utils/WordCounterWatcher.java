/*
 * Keeps the n/100 counter under the text box current and rechecks the submit button look after
 * every edit.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

class WordCounterWatcher implements TextWatcher {

    final ModifyPostHelper owner;

    WordCounterWatcher(ModifyPostHelper owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the raw length, spaces included, while the submit checks trim, so '  ab  ' shows
        // 6/100 but counts as 2.
        String counterText = s.length() + "/100";
        SpannableString text = new SpannableString(counterText);
        if (s.length() > 100) {
            // Only the number before the slash turns red, as in 105 of 105/100.
            text.setSpan(new ForegroundColorSpan(ModifyPostHelper.ERROR_COLOR), 0,
                    counterText.indexOf('/'), 33);
        }
        owner.wordCounter.setText(text);
        owner.updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
