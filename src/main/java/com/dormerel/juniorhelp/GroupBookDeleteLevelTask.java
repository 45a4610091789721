package com.dormerel.juniorhelp;

import java.io.File;

import com.dormerel.juniorhelp.common.AppConstants;

final class GroupBookDeleteLevelTask implements Runnable {

	final GroupBookDeleteLevelDialog owner;
	private final int level;

	GroupBookDeleteLevelTask(GroupBookDeleteLevelDialog owner, int level) {
		this.owner = owner;
		this.level = level;
	}

	public final void run() {
		// files are named <unitCode><bookCode>_<page>; levels 4 and 5 use fixed book codes
		int bookCode = 4;
		int totalCount;
		// Level 4 deletes 14 pages under code 49. Level 5 uses rjbUnitCounts[4] under the default
		// code 4. Other levels serve as index and code.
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
		// Level 0 starts at page -3.
		if (level == 0)
		{
			pageStart = -3;
		}

		String path;
		for (int index = pageStart; index < totalCount; index++) {
			// Each page is tried under five unit codes, so unitCodes needs at least five entries.
			// For example, 10 pages give 50 names.
			for (int codeIndex = 0; codeIndex < 5; codeIndex++) {
				path=AppConstants.newBooksPath+ owner.activity.unitCodes[codeIndex] + bookCode + "_" + index + AppConstants.extraPath;
				File file = new File(path);

				if (file.exists())
					file.delete();
				else
				{
					path=AppConstants.newBooksPath + owner.activity.unitCodes[codeIndex] + bookCode + "_" + index + AppConstants.mp3Suffix;
					file = new File(path);
					if (file.exists())
						file.delete();
				}
			}
		}

		owner.activity.handler.sendEmptyMessage(2);
	}
}
