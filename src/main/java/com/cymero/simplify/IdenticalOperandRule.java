/*
 * Simplification rule that turns a subtraction of two equal operands into 0 and a Fraction of two
 * equal operands into 1.
 */
package com.cymero.simplify;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.BinaryOperator;
import com.b.a.operators.Fraction;
import com.b.a.operators.SubtractOperator;

public class IdenticalOperandRule implements Rule {
	@Override
	public Expression apply(FunctionCall function) {
		if (function.function instanceof BinaryOperator) {
			Expression left = function.arguments[0];
			Expression right = function.arguments[1];
			if (function.function instanceof SubtractOperator && left.equals(right)) {
				return new Constant(0);
			}
			if (function.function instanceof Fraction && left.equals(right)) {
				return new Constant(1);
			}
		}

		// Null means no rewrite, including for other binary operators such as Add and for
		// non-binary operators.
		return null;
	}
}
