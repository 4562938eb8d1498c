/*
 * Names the three states a controller can be in: idle, fetched and loading.
 */
package com.belbelix.androidsdk.common;

public enum ControllerStatus {
	IDLE,
	FETCHED,
	LOADING,
}
