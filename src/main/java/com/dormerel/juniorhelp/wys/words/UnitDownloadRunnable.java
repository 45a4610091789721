/*
 * Background job that downloads either one unit or every missing unit of a group, reporting
 * through the activity handler. It sends message 1 with the expected byte count before the work
 * starts. When the work ends it sends message 13 with the index and the all flag.
 */
package com.dormerel.juniorhelp.wys.words;

import android.os.Message;

final class UnitDownloadRunnable implements Runnable {
    final WysUnitWordsActivity activity;
    private int index;
    private boolean all;
    private int group;
    private boolean redownload;
    
    public UnitDownloadRunnable(WysUnitWordsActivity activity, int index, int group, boolean all, boolean redownload) {
        super();
        this.activity = activity;
        this.index = index;
        this.all = all;
        this.group = group;
        this.redownload = redownload;
    }

    @Override
    public final void run() {
    	activity.failedCount = 0;
        Message message = new Message();
        message.what = 1;
        if (all) {
            message.obj = activity.totalSize;
            activity.handler.sendMessage(message);

            // In the all case, index acts as the unit count. Units 0 to index-1 that are already
            // downloaded are skipped, and each other unit is fetched without forcing.
            for (int k = 0; k < index; k++) {
                if (!activity.isTermDownloaded(group, k)) {
                    activity.downloadUnit(k, false);
                }
            }
        } else {
            message.obj = activity.fileSizes[group][index];
            activity.handler.sendMessage(message);
            activity.downloadUnit(index, redownload);
        }
        Message message2 = new Message();
        message2.what = 13;
        message2.arg1 = index;
        message2.obj = all;
        activity.handler.sendMessage(message2);
    }
}
