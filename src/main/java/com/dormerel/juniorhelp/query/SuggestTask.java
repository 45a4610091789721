package com.dormerel.juniorhelp.query;

import android.os.Message;

import java.util.ArrayList;

/**
 * 按前缀查询单词列表
 * 
 */
final class SuggestTask implements Runnable {
    final QueryActivity activity;

    SuggestTask(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on a worker thread and reads keyword when it starts, so later edits wait for the
        // next task.
        String word = activity.keyword;
        ArrayList wordList = activity.database.findWordsByPrefix(word);
        Message msg = activity.handler.obtainMessage(11, wordList);
        // The keyword travels with the list, so the handler can tell whether the field moved on.
        msg.getData().putString("keyword", word);
        msg.sendToTarget();
    }
}
