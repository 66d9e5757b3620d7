/*
 * Tangent function working in degrees, named TAN and written tan.
 */
package com.b.a.operators;

import java.util.Locale;

/**
 * Class representing the <code>Tangent</code> trigonometric function.
 */
public class TanFunction extends TrigFunction {

	@Override
	public double compute(double value) {
		// Formatting with Locale.ROOT keeps a dot as the decimal separator so parseDouble accepts
		// the text; 45 degrees yields 1.0.
		return Double.parseDouble(String.format(Locale.ROOT, "%.2f", Math.tan(Math.toRadians(value))));
	}

	@Override
	public String getName() {
		return "TAN";
	}

	@Override
	public String getSymbol() {
		return "tan";
	}
}
