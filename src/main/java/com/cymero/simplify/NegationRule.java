/*
 * Rewrites a two-operand call whose first operand carries a sign into a SubtractOperator call;
 * RuleEngine registers both forms on Add. It returns null when nothing changes, so the engine
 * keeps the call, and the negate flag chooses between the two forms.
 */
package com.cymero.simplify;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Negate;
import com.b.a.operators.SubtractOperator;

public class NegationRule implements Rule
{
	private boolean negate;
	
	public NegationRule(boolean negate)
	{
		super();

		this.negate = negate;
	}

	@Override
	public Expression apply(FunctionCall fc)
	{
		Expression out = null;

		Expression arg0 = fc.arguments[0];
		Expression arg1 = fc.arguments[1];

		// With negate set, a negative constant is made positive or a Negate call is unwrapped, and
		// the operands keep their order, so Add(-3, x) becomes Subtract(3, x).
		if (negate)
		{
			boolean modified = false;
			
			if (arg0 instanceof Constant && ((Constant) arg0).value < 0)
			{
				arg0 = new Constant(-((Constant) arg0).value);
				modified = true;
			}
	
			if (arg0 instanceof FunctionCall && ((FunctionCall) arg0).function instanceof Negate)
			{
				arg0 = ((FunctionCall) arg0).arguments[0];
				modified = true;
			}
	
			if (modified)
				out = new FunctionCall(new SubtractOperator(), new Expression[] {arg0, arg1});
		}
		else
		{
			// Without negate, constants are never touched; a Negate first operand is unwrapped and
			// the operands are swapped, so Add(Negate(y), x) becomes Subtract(x, y).
			if (arg0 instanceof Constant)
				return null;

			boolean modified = false;

			if (arg0 instanceof FunctionCall && ((FunctionCall) arg0).function instanceof Negate)
			{
				arg0 = ((FunctionCall) arg0).arguments[0];
				modified = true;
			}

			if (modified)
				out = new FunctionCall(new SubtractOperator(), new Expression[] {arg1, arg0});
		}


		return out;
	}
}
