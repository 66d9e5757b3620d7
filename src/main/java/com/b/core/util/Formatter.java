/*
 * Static text helpers: number formatting without a trailing .0, and recognising the five binary
 * operator characters.
 */
package com.b.core.util;

public class Formatter {
	/**
	 * Whole numbers are written without ".0", e.g. 2.0 gives "2" and 2.5 gives "2.5".
	 */
	public static String format(Double value) {
		double d = value.doubleValue();
		// Infinities, NaN (which never equals rint) and magnitudes at or above 1e15 keep
		// Double.toString.
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
			return Long.toString((long) d);
		}
		return value.toString();
	}

	public static boolean isOperator(char c) {
		return "+-*/^".indexOf(c) >= 0;
	}
}
