/*
 * Declares what a list row supplies: a title, whether it is enabled, and text for its disabled
 * state.
 */
package com.beltator.marathiwebseries.adapter;

public interface DemoListViewItem
{
    String getTitle();
    boolean isEnabled();
    String getDisabledText();
}
