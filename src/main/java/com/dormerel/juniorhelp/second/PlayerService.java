/*
 * Background audio player service. Each start command carries a file path, which is set on the one
 * MediaPlayer and prepared before a ServiceProgressTask starts on a new thread. A
 * ServiceControlReceiver registered in onCreate receives item, source, pause and play broadcasts,
 * and ServiceCompletionListener is the player's completion callback. broadcastPlayback and
 * broadcastPosition send the completion and position broadcasts, and the static stopped flag
 * records whether the service has been torn down.
 */
package com.dormerel.juniorhelp.second;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.dormerel.juniorhelp.common.AppConstants;

public class PlayerService extends Service {
    MediaPlayer player;
    /**
     * volatile, so writes from the main thread are seen at once by any other thread that reads the
     * flag.
     */
    volatile boolean playing;
    private ServiceControlReceiver receiver;
    /**
     * Static, so other code can check it without a service reference. onCreate sets it to false
     * and onDestroy sets it to true.
     */
    public static boolean stopped;

    /**
     * 广播句子播放完毕
     */
    public final void broadcastPlayback() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.completeMediaPlayAction);
        sendBroadcast(intent);
    }

    /**
     * 广播播放进度
     */
    public final void broadcastPosition(int position) {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.mediaCurPositionKey, position);
        intent.setAction(AppConstants.mediaCurAction);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; control goes through broadcasts and start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        player = new MediaPlayer();
        receiver = new ServiceControlReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.clickItemPlayerAction);
        filter.addAction(AppConstants.btnChangeSourceAction);
        filter.addAction(AppConstants.clickPauseAction);
        filter.addAction(AppConstants.clickPlayerAction);
        Log.v("info", "start service");
        registerReceiver(receiver, filter);
        player.setOnCompletionListener(new ServiceCompletionListener(this));
        stopped = false;
    }

    @Override
    public void onDestroy() {
        try {
            playing = false;
            // The player is stopped only while it is playing, then released and set to null.
            // stopped is assigned outside the try block, so it is updated even if teardown throws.
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
            player = null;
            unregisterReceiver(receiver);

            super.onDestroy();
        } catch (Exception e) {
        }
        stopped = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a sticky service with a null intent, and that case is passed
        // straight to super.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            String filePath = intent.getExtras().getString(
                    AppConstants.dataSourceKey);
            // prepare must succeed before playing is set and the progress thread starts. On any
            // exception the stack trace is printed and both steps are skipped.
            player.setDataSource(filePath);
            player.prepare();
            playing = true;
            Thread thread = new Thread(new ServiceProgressTask(this));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
