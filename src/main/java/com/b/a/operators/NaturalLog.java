/*
 * Natural logarithm operator, symbol LN, computed with Math.log.
 */
package com.b.a.operators;

public class NaturalLog extends TrigFunction {

	@Override
	public String getSymbol() {
		return "LN";
	}
	
	@Override
	public double compute(double val) {
		return Math.log(val);
	}
}
