/*
 * Merges the two operands of a call that share the same base into one PowerOperator call. Each
 * operand gives a coefficient and a base: a PowerOperator call with a constant first argument
 * gives that constant and its second argument, and any other binary-operator call gives 1 and
 * itself.
 */
package com.cymero.simplify;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.BinaryOperator;
import com.b.a.operators.Multiply;
import com.b.a.operators.PowerOperator;

public class SumLikeTermsRule implements Rule
{
	@Override
	public Expression apply(FunctionCall fc)
	{
		Expression left = fc.arguments[0];
		Expression right = fc.arguments[1];

		Double coeff1 = 1.0;
		Double coeff2 = 1.0;

		// A power with a non-constant first argument, or an operand that is not a binary-operator
		// call, makes the rule return null.
		if (left instanceof FunctionCall && ((FunctionCall) left).function instanceof PowerOperator)
		{
			if (!(((FunctionCall) left).arguments[0] instanceof Constant))
				return null;

			coeff1 = ((Constant)((FunctionCall) left).arguments[0]).value;
			left = ((FunctionCall) left).arguments[1];
		}
		else if (left instanceof FunctionCall && ((FunctionCall) left).function instanceof BinaryOperator)
		{
			coeff1 = 1.0;
		}
		else
			return null;

		if (right instanceof FunctionCall && ((FunctionCall) right).function instanceof PowerOperator)
		{
			if (!(((FunctionCall) right).arguments[0] instanceof Constant))
				return null;

			coeff2 = ((Constant)((FunctionCall) right).arguments[0]).value;
			right = ((FunctionCall) right).arguments[1];
		}
		else if (right instanceof FunctionCall && ((FunctionCall) right).function instanceof BinaryOperator)
		{
			coeff2 = 1.0;
		}
		else
			return null;

		FunctionCall out = null;

		if (left.equals(right))
		{
			PowerOperator power = new PowerOperator();

			double coeff = 0.0;

			// Multiply adds the coefficients, so Multiply(Power(2, e), Power(3, e)) gives Power(5,
			// e); any other operator, such as Fraction, takes right minus left, so 3 - 2 gives
			// Power(1, e).
			if (fc.function instanceof Multiply)
			{
				coeff = coeff1.doubleValue() + coeff2;
			}
			else
			{
				coeff = coeff2 - coeff1.doubleValue();
			}


			out = new FunctionCall(power, new Expression[] {new Constant(coeff), left});
		}

		return out;
	}
}
