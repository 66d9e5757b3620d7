/*
 * Holds a flat postfix sequence of expressions, as built by Expression.applyOperator and by its
 * own expand. Both constructors pass their list through ExpressionEvaluator.toAtomArray. The plain
 * text joins each term's expression text with spaces and is cached. The display joins each term's
 * LaTeX and is rebuilt on every call, and getLatex wraps it in single quotes. As a Rewriter it
 * accepts every operator and appends operands plus an operator Element without any simplification.
 */
package com.b.a.expr;

import com.b.a.operators.OpType;
import com.b.a.operators.Operator;
import com.b.a.operators.Rewriter;
import com.b.a.solver.ExpressionEvaluator;

import java.util.ArrayList;
import java.util.Arrays;

public class ExpressionGroup extends Expression implements Rewriter
{
	public String latexText;
	public String expressionText;
	/**
	 * Order is significant: equals compares terms position by position.
	 */
	public final Expression[] terms;

	public ExpressionGroup(Expression term)
	{
		ArrayList<Expression> list = new ArrayList<Expression>();
		list.add(term);
		terms = ExpressionEvaluator.toAtomArray(list);
	}

	public ExpressionGroup(ArrayList<Expression> list)
	{
		terms = ExpressionEvaluator.toAtomArray(list);
	}

	public String getLatex()
	{
		if ((latexText == null) || (latexText.length() <= 0)) {
			latexText = ("'" + getDisplay() + "'");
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
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < terms.length; i++) {
				b.append(terms[i].getExpression());
				if (i != terms.length - 1) {
					b.append(" ");
				}
			}
			expressionText = b.toString();
		}
		return expressionText;
	}

	public void setExpression(String expression)
	{
		latexText = expression;
	}

	/**
	 * Same layout as Expression.applyOperator, except that a null b adds nothing. NEGATE is not
	 * handled separately here and also goes through Operator.forType.
	 */
	public Expression[] expand(OpType op, Expression b, boolean reversed)
	{
		ArrayList<Expression> list = new ArrayList<Expression>();
		if (!reversed) {
			list.addAll(Arrays.asList(terms));
		}
		if ((b instanceof ExpressionGroup))
			list.addAll(Arrays.asList(((ExpressionGroup) b).terms));
		else if (b != null) {
			list.add(b);
		}
		if (reversed) {
			list.addAll(Arrays.asList(terms));
		}
		list.add(new Element(Operator.forType(op)));
		return new Expression[] { new ExpressionGroup(list) };
	}

	public boolean canApply(OpType op, Expression b, boolean reversed)
	{
		return true;
	}

	public String getDisplay()
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < terms.length; i++) {
			b.append(terms[i].getLatex());
			if (i != terms.length - 1) {
				b.append(" ");
			}
		}
		return b.toString();
	}

	public boolean equals(Object obj)
	{
		// Groups match only with the same length and pairwise equal terms in the same order.
		if (((obj instanceof ExpressionGroup)) && (terms.length == ((ExpressionGroup) obj).terms.length)) {
			for (int i = 0; i < terms.length; i++) {
				if (!((ExpressionGroup) obj).terms[i].equals(terms[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
