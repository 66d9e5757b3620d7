/*
 * Wraps a number as a leaf of the expression tree and folds arithmetic between two such leaves
 * into new leaves. Its LaTeX and plain text are built from the value by Formatter on first request
 * and then cached in the two public string fields. expand is the Rewriter entry point: NEGATE is
 * answered at once, another Constant is combined directly, any other Rewriter is asked to do the
 * work with the operands swapped, and anything else throws.
 */
package com.b.a.expr;

import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.operators.Fraction;
import com.b.a.operators.OpType;
import com.b.a.operators.Rewriter;
import com.b.core.util.Formatter;
import com.cymero.core.util.MathUtil;

public class Constant extends Expression implements Rewriter
{
	/**
	 * Boxed, so equals goes through Double.equals, which treats 0.0 and -0.0 as different and NaN
	 * as equal to itself.
	 */
	public final Double value;
	public String latexText;
	public String expressionText;

	public Constant(double constant)
	{
		value = constant;
	}

	public Constant(int constant)
	{
		value = Double.valueOf(constant);
	}

	public String getLatex()
	{
		if ((latexText == null) || (latexText.length() <= 0)) {
			latexText = Formatter.format(value);
		}
		return latexText;
	}

	public void setLatex(String latex)
	{
		expressionText = latex;
	}

	public String getExpression()
	{
		if ((expressionText == null) || (expressionText.length() <= 0)) {
			expressionText = Formatter.format(value);
		}

		return expressionText;
	}

	public void setExpression(String expression)
	{
		latexText = expression;
	}

	/**
	 * reversed means this constant is the right operand, so with this=2, b=5 and SUB, reversed
	 * gives 5-2=3 and not reversed gives 2-5=-3.
	 */
	public Expression[] expand(OpType op, Expression b, boolean reversed) throws EvalException
	{
		if (op == OpType.NEGATE) {
			return new Constant[] { new Constant(-value.doubleValue()) };
		}
		if ((b instanceof Constant)) {
			Double a = value;
			Double c = ((Constant) b).value;
			// These truncated ints are only used in the DIV branch after isInteger has held for
			// both values.
			int numerator = value.intValue();
			int denominator = ((Constant) b).value.intValue();
			switch (op) {
			case ADD:
				return new Constant[] { new Constant((reversed ? c : a).doubleValue() + (reversed ? a : c).doubleValue()) };
			case SUB:
				return new Constant[] { new Constant((reversed ? c : a).doubleValue() - (reversed ? a : c).doubleValue()) };
			case MUL:
				return new Constant[] { new Constant((reversed ? c : a).doubleValue() * (reversed ? a : c).doubleValue()) };
			case DIV:
				int[] result;
				Expression[] result2;
				// Integer operands give a reduced fraction
				if ((MathUtil.isInteger(a.doubleValue())) && (MathUtil.isInteger(c.doubleValue()))) {
					result = reversed ? MathUtil.reduce(denominator, numerator) : MathUtil.reduce(numerator, denominator);
					// A negative denominator from reduce moves its sign to the numerator, so a
					// pair {1,-2} becomes {-1,2}.
					if (result[1] < 0) {
						result[1] = (-result[1]);
						result[0] = (-result[0]);
					}
					// A denominator of 1 means the division came out whole and one Constant is
					// returned. Otherwise the reduced pair goes through the inherited
					// applyOperator, giving the postfix group [numerator, denominator, DIV
					// element] instead of a decimal.
					if (result[1] == 1) {
						result2 = new Constant[] { new Constant(result[0]) };
					} else {
						result2 = new Constant(result[0]).applyOperator(op, new Constant(result[1]), false);
					}
				} else {
					result2 = new Constant[] { new Constant(((reversed ? c : a).doubleValue()) / (reversed ? a : c).doubleValue()) };
				}
				return result2;
			case POW:
				// A negative right exponent builds a Fraction call whose arguments are a raised to
				// the negated exponent, and 1. For 2 POW -3 the arguments are 8 and 1.
				if ((c.doubleValue() < 0.0D) && (!reversed)) {
					return new FunctionCall[] { new FunctionCall(new Fraction(), new Expression[] { new Constant(Math.pow(a.doubleValue(), -c.doubleValue())), new Constant(1.0) }) };
				}
				// Same shape when operands are swapped: here this constant is the exponent.
				if ((a.doubleValue() < 0.0D) && (reversed)) {
					return new FunctionCall[] { new FunctionCall(new Fraction(), new Expression[] { new Constant(Math.pow(c.doubleValue(), -a.doubleValue())), new Constant(1.0) }) };
				}
				return new Constant[] { new Constant(Math.pow((reversed ? c : a).doubleValue(), (reversed ? a : c).doubleValue())) };
			// Operators not listed here give null rather than an exception, so callers must handle
			// a null array.
			default:
				return null;
			}
		} else if ((b instanceof Rewriter)) {
			// This constant was the left operand, so b sees it as its right one and gets the
			// flipped flag.
			return ((Rewriter) b).expand(op, this, !reversed);
		}
		throw new UnsupportedException();
	}

	public boolean canApply(OpType op, Expression b, boolean reversed)
	{
		return (op == OpType.NEGATE) || ((!reversed) || ((op != OpType.SUB) && (op != OpType.DIV)))
				&& ((b instanceof Constant) || (((b instanceof Rewriter)) && (((Rewriter) b).canApply(op, this, !reversed))));
	}

	public Double getValue()
	{
		return value;
	}

	/**
	 * Only the numeric values are compared; the cached text fields play no part.
	 */
	public boolean equals(Object obj)
	{
		return ((obj instanceof Constant)) && (((Constant) obj).value.equals(value));
	}

	public String toString()
	{
		return value.toString();
	}
}
