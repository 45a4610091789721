/*
 * Handles the keyboard's search action the same way as the search button: it hides the keyboard,
 * trims the field text and calls lookupWord.
 */
package com.dormerel.juniorhelp.query;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 点击搜索事件
 * 
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final QueryActivity activity;

    SearchEditorActionListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 在启动查询之前，先关闭键盘
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
            // 触发查询单词请求
            String word = activity.searchEdit.getText().toString().trim();
            activity.lookupWord(word);
        }
        // Returns false for every action, so the event is not reported as consumed and the
        // framework may still apply its own handling.
        return false;
    }
}
