/*
 * Collapses a two-argument call that has a constant zero in a significant position and returns the
 * simpler expression. It returns null when no zero case applies, so RuleEngine keeps the call
 * unchanged.
 */
package com.cymero.simplify;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Add;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.PowerOperator;
import com.b.a.operators.SubtractOperator;

public class ZeroIdentityRule implements Rule
{
	@Override
	public Expression apply(FunctionCall fc)
	{
		Expression out = null;
		Expression left = fc.arguments[0];
		Expression right = fc.arguments[1];
		
		// A zero on either side yields the other operand unchanged, except that a subtraction
		// from zero (argument 1 is the minuend) yields the negated subtrahend.
		if (fc.function instanceof Add || fc.function instanceof SubtractOperator)
		{
			// The zero tests use exact double equality, so -0.0 counts as zero but a tiny nonzero
			// value such as 1e-12 does not.
			if ((left instanceof Constant) && ((Constant) left).value == 0.0)
			{
				out = right;
			}
			else if ((right instanceof Constant) && ((Constant) right).value == 0.0)
			{
				out = fc.function instanceof SubtractOperator ? new FunctionCall(new Negate(), new Expression[] {left}) : left;
			}
		}
		else if (fc.function instanceof Multiply)
		{
			// A zero on either side of a product gives the constant 0.
			if ((left instanceof Constant) && ((Constant) left).value == 0.0)
			{
				out = new Constant(0);
			}
			else if ((right instanceof Constant) && ((Constant) right).value == 0.0)
			{
				out = new Constant(0);
			}
		}
		else if (fc.function instanceof Fraction)
		{
			// For Fraction, only a zero second argument collapses to 0; a zero first argument is
			// left alone.
			if ((right instanceof Constant) && ((Constant) right).value == 0.0)
			{
				out = new Constant(0);
			}
		}
		else if (fc.function instanceof PowerOperator)
		{
			// For PowerOperator, a zero first argument gives the constant 1; a zero second
			// argument is left alone.
			if ((left instanceof Constant) && ((Constant) left).value == 0.0)
			{
				out = new Constant(1);
			}
		}

		return out;
	}
}
