/*
 * Reacts to player messages. Message 9 means the data is loaded: it makes the adapter once, starts
 * playback, redraws the list and shows the first-run tip only once. Message 1000 carries the play
 * position in milliseconds, and 1001 shows the play button. Exceptions are printed and the message
 * is dropped.
 */
package com.dormerel.juniorhelp.listen;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.R;

final class PlayerHandler extends Handler{
	final ListenPlayerActivity activity;

	PlayerHandler(ListenPlayerActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try{
			switch(msg.what){
			case 9:
				if(activity.adapter==null)
					activity.adapter=new PlayerListAdapter(activity);
				activity.startPlayback();
				activity.refreshList();
				activity.dismissLoading();
				if (activity.preferences.getBoolean("listenplayshow", true)) {
					activity.showMessageDialog(activity.getResources().getString(R.string.listen_play_show_tip), "我知道了");
					activity.preferences.edit().putBoolean("listenplayshow", false).commit();
				}
				break;
			case 1000:
				int current=(Integer) msg.obj;
				activity.seekBar.setProgress(current);
				for(int i=0;i<activity.timeStamps.size();i++){
					int timeStamp=activity.timeStamps.get(i);
					int delta=current-timeStamp;
					// A row is current from its timestamp until one second later, e.g. 5400
					// against 5000 gives 400; when several rows match, the last one wins.
					if(delta>=0&&delta<=1*1000){
						activity.position=i;
						activity.adapter.notifyDataSetChanged();
					}
				}
				break;
			case 1001:
				activity.showPlayButton();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
