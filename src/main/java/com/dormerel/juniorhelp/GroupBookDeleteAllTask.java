/*
 * Background job that deletes the downloaded files of one book position. For each page index below
 * wysUnitCounts[position], and for each code index up to the length of wysUnitCodes, it builds a
 * name from wysBooksPath, unitCodes at that index, the position and the page. It deletes the file
 * with the extraPath suffix if that file exists, and otherwise tries the same name with mp3Suffix.
 * When every name has been tried, it posts message 2 to the activity's handler.
 */
package com.dormerel.juniorhelp;

import java.io.File;

import com.dormerel.juniorhelp.common.AppConstants;

final class GroupBookDeleteAllTask implements Runnable {

	final GroupBookDeleteAllDialog owner;
	private final int position;

	GroupBookDeleteAllTask(GroupBookDeleteAllDialog owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public final void run() {
		String path;
		// position is both the wysUnitCounts index and the code after the unit code. For
		// example, position 2 and page 0 give unit code + "2_0".
		for (int index = 0; index < owner.activity.wysUnitCounts[position]; index++) {
			for (int codeIndex = 0; codeIndex < owner.activity.wysUnitCodes.length; codeIndex++) {
				path=AppConstants.wysBooksPath + owner.activity.unitCodes[codeIndex] + position + "_" + index + AppConstants.extraPath;
				
				File file = new File(path);
				// At most one variant is removed per name: if both files exist, only the extraPath
				// one goes and the mp3 file stays.
				if (file.exists())
					file.delete();
				else 
				{
					path=AppConstants.wysBooksPath + owner.activity.unitCodes[codeIndex] + position + "_" + index + AppConstants.mp3Suffix;
					file = new File(path);
					if (file.exists())
						file.delete();
				}
			}
		}

		// Posted unconditionally from the worker thread, so completion is reported even when no
		// file matched or a delete returned false.
		owner.activity.handler.sendEmptyMessage(2);
	}
}
