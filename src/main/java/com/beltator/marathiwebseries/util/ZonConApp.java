/*
 * Plain data holder: a name, icon and download URLs, and two extra strings.
 */
package com.beltator.marathiwebseries.util;

public class ZonConApp {

	public String name;
	public String urlIcon;
	public String urlDownload;
	public String extra1;
	public String extra2;
}
