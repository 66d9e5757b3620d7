/*
 * Shared by the one-argument functions such as cosine. Subclasses supply only compute, a symbol
 * and a LaTeX name, and apply here decides whether the result is a number or a kept call.
 */
package com.b.a.operators;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.cymero.core.exceptions.EvalException;

/**
 * A one-argument numeric function: a constant argument is computed, anything else stays a call.
 */
public abstract class TrigFunction extends Operator {

	public abstract double compute(double value);

	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public Expression[] apply(Expression[] operands) throws EvalException {
		if (operands[0] instanceof Constant) {
			return new Expression[] { new Constant(compute(((Constant) operands[0]).value)) };
		}
		// The unevaluated call is wrapped in an ExpressionGroup, so apply returns it as a single
		// expression.
		return new Expression[] { new ExpressionGroup(new FunctionCall(this, new Expression[] { operands[0] })) };
	}
}
