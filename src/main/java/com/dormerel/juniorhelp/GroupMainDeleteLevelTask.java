package com.dormerel.juniorhelp;

import java.io.File;

import com.dormerel.juniorhelp.common.AppConstants;

final class GroupMainDeleteLevelTask implements Runnable {

	final GroupMainDeleteLevelDialog owner;
	private final int level;

	GroupMainDeleteLevelTask(GroupMainDeleteLevelDialog owner, int level) {
		this.owner = owner;
		this.level = level;
	}

	public final void run() {
		// files are named <bookCode>_<page>; levels 4 and 5 use fixed book codes
		int bookCode = 4;
		int totalCount;
		// Level 4 deletes 14 pages under code 49. Level 5 deletes rjbUnitCounts[4] pages under the
		// default code 4. Any other level is both the rjbUnitCounts index and the code.
		if (level == 4)
		{
			totalCount = 14;
			bookCode = 49;
		}
		else if (level == 5)
		{
			totalCount = owner.activity.rjbUnitCounts[4];
		}
		else
		{
			totalCount = owner.activity.rjbUnitCounts[level];
			bookCode = level;
		}

		int pageStart = 0;
		// Level 0 also has pages -3 to -1, so a count of 10 covers pages -3 through 9.
		if (level == 0)
		{
			pageStart = -3;
		}

		String path;
		for (int index = pageStart; index < totalCount; index++)
		{
			if(level == 5)
				path=AppConstants.mp3Path + bookCode + "_" + index + AppConstants.extraPath;
			else
				path=AppConstants.wordBookPath + bookCode + "_" + index + AppConstants.extraPath;
			
			File file = new File(path);

			// Only one name is removed per page: the mp3Suffix variant is tried only when the
			// extraPath file is missing. Delete results are not checked.
			if (file.exists())
				file.delete();
			else
			{
				if(level == 5)
					path=AppConstants.mp3Path + bookCode + "_" + index + AppConstants.mp3Suffix;
				else
					path=AppConstants.wordBookPath + bookCode + "_" + index + AppConstants.mp3Suffix;
				
				file = new File(path);
				if (file.exists())
					file.delete();
			}
		}

		// Sent once after the loop, even if no file existed.
		owner.activity.handler.sendEmptyMessage(2);
	}
}
