/*
 * Stand-in for the download SDK's callback interface (com.dormerel.download), which no registry
 * serves. Nothing in the app registers or calls it.
 */
package com.dormerel.download;

public interface DownloadCallback {
	void onProgressChanged(int progress);

	void onDownloadFinished();
}
