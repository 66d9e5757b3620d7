/*
 * Cosine for the registry under the symbol COS, shown as cos in LaTeX; TrigFunction calls compute
 * only for constant arguments.
 */
package com.b.a.operators;

import java.util.Locale;

public class CosOperation extends TrigFunction {
	/**
	 * Degrees, rounded to two decimals like SinFunction: 60 gives 0.5.
	 */
	@Override
	public double compute(double argument) {
		return Double.parseDouble(String.format(Locale.US, "%.2f", Math.cos(Math.toRadians(argument))));
	}

	@Override
	public String getSymbol() {
		return "COS";
	}

	@Override
	public String getLatexName() {
		return "cos";
	}
}
