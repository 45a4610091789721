/*
 * Handles a tap on a suggestion row by hiding the soft keyboard and looking up the tapped word's
 * full entry through QueryActivity.lookupWord.
 */
package com.dormerel.juniorhelp.query;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * 点击列表中的单词，查询其释义
 * 
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final QueryActivity activity;

    ItemClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes wordList directly because ResultAdapter draws rows from the same list
        // in the same order, the one last set by message 11.
        WordEntry entry = ((WordEntry) activity.wordList.get(position));
        String word = entry.getEnglish();
        // 在启动查询之前，先关闭键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        // 触发查询单词请求
        activity.lookupWord(word);
    }
}
