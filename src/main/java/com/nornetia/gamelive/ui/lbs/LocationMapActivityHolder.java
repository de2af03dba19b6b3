/*
 * Holds a single final reference to a LocationMapActivity, set at construction.
 */
package com.nornetia.gamelive.ui.lbs;

final class LocationMapActivityHolder {
	final LocationMapActivity activity;

	LocationMapActivityHolder(LocationMapActivity activity) {
		this.activity = activity;
	}
}
