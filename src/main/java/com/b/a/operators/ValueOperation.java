/*
 * Lets named constants sit in the operator table with arity 0, so apply ignores the operands array
 * entirely.
 */
package com.b.a.operators;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;

/**
 * A named constant such as PI: no operands, its value as a Constant.
 */
public abstract class ValueOperation extends Operator {

	public abstract double getValue();

	@Override
	public int getArity() {
		return 0;
	}

	@Override
	public Expression[] apply(Expression[] operands) {
		return new Expression[] { new Constant(getValue()) };
	}
}
