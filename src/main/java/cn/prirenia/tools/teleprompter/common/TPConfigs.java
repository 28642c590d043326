/*
 * Scroll speed constants; TPTimerManager starts its pixels-per-tick step at SPEED_DEFAULT.
 */
package cn.prirenia.tools.teleprompter.common;

public class TPConfigs {

	public static final int SPEED_DEFAULT = 4;
	public static final int SPEED_MINIMUM = 1;
	public static final int SPEED_MAXIMUM = 10;
}
