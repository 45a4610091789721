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
        ArrayList wordList = activity.database.findWordsByPrefix(activity.keyword);
        Message msg = activity.handler.obtainMessage(11, wordList);
        msg.sendToTarget();
    }
}
