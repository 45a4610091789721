/*
 * Search button handler that hides the soft keyboard, then looks up the trimmed field text with
 * lookupWord.
 */
package com.dormerel.juniorhelp.query;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击【搜索】按钮，查询单词
 * 
 */
final class SearchClickListener implements View.OnClickListener {
    final QueryActivity activity;

    SearchClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 在启动查询之前，先关闭键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        // 触发查询单词请求
        String word = activity.searchEdit.getText().toString().trim();
        // Trimming makes a whitespace-only field count as empty, which lookupWord rejects with a
        // toast.
        activity.lookupWord(word);
    }
}
