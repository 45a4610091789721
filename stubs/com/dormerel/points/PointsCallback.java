/*
 * Stand-in for the points SDK's offer-wall callback (com.dormerel.points), which no registry
 * serves: told when the offer wall closes and the balance is about to be refreshed.
 */
package com.dormerel.points;

public abstract class PointsCallback {
	public abstract void onRefreshStart();
}
