/*
 * Background startup job. It copies junior_dict.db into storagePath when absent, runs the general
 * database copy and loads the saved mode into HomeGroupActivity.sSelectedMode. If any of these
 * throws, the remaining ones are skipped, but the next step is still scheduled.
 */
package com.dormerel.juniorhelp;

import java.io.File;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.DatabaseCopier;

final class HomeGroupLoadDataTask implements Runnable {

	final HomeGroupActivity activity;

	HomeGroupLoadDataTask(HomeGroupActivity activity) {
		this.activity = activity;
	}

	  public final void run() 
	  {
		  try 
		  {
			  File dictDatabaseFile=new File(AppConstants.storagePath+"/"+"junior_dict.db");
			  
			  if(!dictDatabaseFile.exists())
				  DatabaseCopier.copyDictFile(activity.hostContext, "junior_dict.db");
			  
			  DatabaseCopier.copyDatabase(activity.hostContext);
			  
			  
			  int selectedMode=AppUtils.loadTempValue();
			  HomeGroupActivity.sSelectedMode=selectedMode;
		  } catch (Exception e) { }
		  
		  
		  // Message 111 is delayed 1800 ms normally, or 3000 ms while firstOpenStartKey is still
		  // unset or true.
		  int delayStartLoading=1800;
		  boolean firstOpen=false;
		  // Without prefs, firstOpen stays false and the shorter delay applies.
		  if(activity.prefs!=null)
		  {
			  firstOpen=activity.prefs.getBoolean(AppConstants.firstOpenStartKey, true);
		  }
		  
		  if(firstOpen)
			  delayStartLoading=3000;
		  
		  activity.handler.sendEmptyMessageDelayed(111,delayStartLoading);
	  }
}
