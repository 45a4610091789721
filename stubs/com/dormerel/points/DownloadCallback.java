/*
 * Stand-in for the points SDK's callback interface (com.dormerel.points), which no registry
 * serves: it hands the app the points balance after a request, a spend or a refresh.
 */
package com.dormerel.points;

public interface DownloadCallback {
	void onPointsUpdated(int total);

	void onPointsFailed();
}
