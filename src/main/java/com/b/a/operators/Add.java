/*
 * Registers addition under the symbol + and maps it to OpType.ADD.
 */
package com.b.a.operators;

public class Add extends BinaryOperator {

	@Override
	public String getSymbol() {
		return "+";
	}

	@Override
	public OpType getOperator() {
		return OpType.ADD;
	}

	/**
	 * Binds as loosely as subtraction (3).
	 */
	@Override
	public int count() {
		return 3;
	}
}
