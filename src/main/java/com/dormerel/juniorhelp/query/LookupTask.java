/*
 * Runs a single-word lookup off the UI thread: it reads activity.keyword, stores the entry (null
 * when absent) in currentEntry, then sends message 12 so QueryHandler shows it.
 */
package com.dormerel.juniorhelp.query;

import android.os.Message;

final class LookupTask implements Runnable {
    final QueryActivity activity;

    LookupTask(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WordEntry entry = activity.database.findWord(activity.keyword);
        activity.currentEntry = entry;
        Message msg = activity.handler.obtainMessage(12);
        msg.sendToTarget();
    }
}
