/*
 * Sends every text change to showSuggestions, so each keystroke updates the prefix suggestions;
 * the before and after hooks do nothing.
 */
package com.dormerel.juniorhelp.query;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入关键词事件
 * 
 */
final class SearchTextWatcher implements TextWatcher {
    final QueryActivity activity;

    SearchTextWatcher(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the raw, untrimmed text; an empty field gives a null list.
        activity.showSuggestions(s.toString());
    }

}
