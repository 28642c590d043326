/*
 * Int constants for the three teleprompter modes, with an IntDef so lint flags other values, and
 * showName mapping each mode to a Chinese display label.
 */
package cn.prirenia.tools.teleprompter.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TPTeleprompterStyle {

	@IntDef({BOARD, PIP, RECORDING})
	@Retention(RetentionPolicy.SOURCE)
	public @interface RawValue {
	}

	public static final int BOARD = 1;
	public static final int PIP = 2;
	public static final int RECORDING = 3;

	/**
	 * RawValue has SOURCE retention, so nothing stops other ints at runtime; these fall to the
	 * default label instead of failing.
	 */
	public static String showName(@RawValue int rawValue) {
		switch (rawValue) {
			case BOARD:
				return "提词板";
			case PIP:
				return "悬浮模式";
			case RECORDING:
				return "录制模式";
			default:
				return "其它";
		}
	}

}
