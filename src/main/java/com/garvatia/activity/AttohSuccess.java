/*
 * Callback with one method, onsuccess, for a caller to signal success.
 */
package com.garvatia.activity;

public interface AttohSuccess {
	void onsuccess();
}
