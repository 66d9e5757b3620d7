/*
 * Base-10 logarithm operator, symbol LOG, computed with Math.log10.
 */
package com.b.a.operators;

public class Log10 extends TrigFunction {

	@Override
	public String getSymbol() {
		return "LOG";
	}
	@Override
	public double compute(double val) {
		return Math.log10(val);
	}
}
