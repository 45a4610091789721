/*
 * Lists the storage volume paths that are currently mounted by calling StorageManager's non-public
 * getVolumePaths and getVolumeState through reflection. If any exception occurs, the exception is
 * printed and the paths collected before it are returned, so the list may be empty.
 */
package com.dormerel.juniorhelp.common;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtils {

	/**
	 * 得到sd卡和所有挂载的卡(包括扩展卡)的路径
	 * @param activity 上下文
	 * @return 所有挂载的路径
	 */
	public static List listMountedVolumes(Activity activity) {
		StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
		
		List<String> paths = new ArrayList<String>();
	    	
		Method getVolumePathsMethod;
		
		try {
			getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
			String[] volumePaths = (String[]) getVolumePathsMethod.invoke(storageManager);
			
			/** 只保留已挂载的路径 */
			for (int i = 0; i < volumePaths.length; i++) {
				Method getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
				Object volumeState = getVolumeStateMethod.invoke(storageManager, volumePaths[i]);
				// A volume is kept only when its state string equals MEDIA_MOUNTED, so volumes in
				// any other state, including read-only mounts, are left out.
				if (((String) volumeState).equals(Environment.MEDIA_MOUNTED)) {
					paths.add(volumePaths[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return paths;
	}

}
