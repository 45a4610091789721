package com.dormerel.juniorhelp;

import java.io.File;

import com.dormerel.juniorhelp.common.AppConstants;

final class GroupMainDeleteSeriesThreeTask implements Runnable {

	final GroupMainDeleteSeriesThreeDialog owner;
	private final int position;

	GroupMainDeleteSeriesThreeTask(GroupMainDeleteSeriesThreeDialog owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public final void run() {
		String path;
		// position is both the njbUnitCounts index and the name prefix. A count of 0 deletes nothing
		// but still reports completion.
		for (int index = 0; index < owner.activity.njbUnitCounts[position]; index++)
		{
			path=AppConstants.njbWordsPath + position + "_" + index + AppConstants.extraPath;
			
			File file = new File(path);

			// The mp3Suffix variant is tried only when the extraPath file is missing.
			if (file.exists())
				file.delete();
			else
			{
				path=AppConstants.njbWordsPath + position + "_" + index + AppConstants.mp3Suffix;
				
				file = new File(path);
				if (file.exists())
					file.delete();
			}
		}

		owner.activity.handler.sendEmptyMessage(2);
	}
}
