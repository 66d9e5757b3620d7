/*
 * Supplies Euler's number as a named value operation whose symbol is "e".
 */
package com.b.a.operators;

public class EulerNumber extends ValueOperation {

	@Override
	public String getSymbol() {
		return "e";
	}

	@Override
	public double getValue() {
		return Math.E;
	}

}
