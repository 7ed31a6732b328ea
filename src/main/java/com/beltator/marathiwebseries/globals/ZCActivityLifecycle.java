/*
 * Four setup hooks an activity implements; the interface sets no call order.
 */
package com.beltator.marathiwebseries.globals;

public interface ZCActivityLifecycle {

	public void assignUIListeners();
	public void storeUIHandles();
	public void storeContext();
	public void formatUI();
}
