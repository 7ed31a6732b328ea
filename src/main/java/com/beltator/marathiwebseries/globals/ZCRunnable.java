/*
 * A Runnable that also takes a Boolean flag through setRunFlag.
 */
package com.beltator.marathiwebseries.globals;

public interface ZCRunnable extends Runnable {
	public void setRunFlag(Boolean runFlagTrueFalse);
}
