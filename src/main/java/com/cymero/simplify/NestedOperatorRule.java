package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.SqrtFunction;

/**
 * Rewrites the square root of a fraction so that the root only appears in
 * the other operand: the operands are multiplied under a new square root.
 *
 */
public class NestedOperatorRule implements Rule
{
	@Override
	public Expression apply(FunctionCall fc) throws EvalException
	{
		Expression expr = null;

		if (fc.function instanceof SqrtFunction)
		{
			Expression arg0 = fc.arguments[0];

			// Argument 0 is the denominator a, so sqrt(b / a) becomes sqrt(a * b) / a. For
			// example, sqrt(3 / 2) becomes sqrt(6) / 2.
			if (arg0 instanceof FunctionCall && ((FunctionCall) arg0).function instanceof Fraction)
			{
				Expression a = ((FunctionCall) arg0).arguments[0];
				Expression b = ((FunctionCall) arg0).arguments[1];

				// The product is simplified first, so the new root holds its reduced form. This
				// re-enters RuleEngine and may throw EvalException.
				Expression c = RuleEngine.simplify(new FunctionCall(new Multiply(), new Expression[] {a, b}));

				FunctionCall fc2 = new FunctionCall(new SqrtFunction(), new Expression[] {c});
				
				expr = new FunctionCall(new Fraction(), new Expression[] {a, fc2});
			}
		}

		// Null for any other shape, meaning no rewrite.
		return expr;
	}
}
