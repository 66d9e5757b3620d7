/*
 * Base of every expression tree node. By default pushTo places the node on the EvalContext stack,
 * and evaluate records it as a Term keyed by its expression text. applyOperator combines two nodes
 * without simplifying, producing a flat postfix ExpressionGroup: operands first, then an Element
 * for the operator. hashCode comes from getExpression, so HashMap lookups such as Solver's caches
 * depend on each subclass's text form.
 */
package com.b.a.expr;

import com.b.core.env.SolveContext;
import com.cymero.core.exceptions.EvalException;
import com.b.a.operators.Negate;
import com.b.a.operators.OpType;
import com.b.a.operators.Operator;
import com.b.core.util.EvalContext;

import java.util.ArrayList;

public abstract class Expression
{
	public abstract String getLatex();

	public void pushTo(EvalContext out)
	{
		out.push(this);
	}

	public void evaluate(EvalContext out, SolveContext context) throws EvalException
	{
		out.addTerm(new Term(getExpression(), this));
	}

	public abstract void setLatex(String paramString);

	public Expression[] applyOperator(OpType op, Expression b, boolean reversed)
	{
		// NEGATE ignores b and yields the group [this, Negate element].
		if (op == OpType.NEGATE) {
			ArrayList<Expression> list = new ArrayList<Expression>();
			list.add(this);
			list.add(new Element(new Negate()));
			return new Expression[] { new ExpressionGroup(list) };
		}
		ArrayList<Expression> list = new ArrayList<Expression>();
		// reversed puts b before this. A group operand is spliced in term by term so the sequence
		// stays flat. For this=x, b=group[y, z, ADD element], MUL and not reversed, the result is
		// [x, y, z, ADD element, MUL element].
		if (reversed) {
			if ((b instanceof ExpressionGroup)) {
				Expression[] arr = ((ExpressionGroup) b).terms;
				for (Expression element : arr) {
					list.add(element);
				}
			} else {
				list.add(b);
			}
			list.add(this);
		} else {
			list.add(this);
			if ((b instanceof ExpressionGroup)) {
				Expression[] arr = ((ExpressionGroup) b).terms;
				for (Expression element : arr)
					list.add(element);
			} else {
				list.add(b);
			}
		}
		list.add(new Element(Operator.forType(op)));
		return new Expression[] { new ExpressionGroup(list) };
	}

	public abstract String getExpression();

	public abstract void setExpression(String paramString);

	public String getDisplay()
	{
		return getLatex();
	}

	public int hashCode()
	{
		return getExpression().hashCode();
	}
}
