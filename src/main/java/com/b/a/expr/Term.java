/*
 * Pairs an expression with the text it was recorded under and a display string that defaults to
 * that text. Expression.evaluate adds one per node to the EvalContext.
 */
package com.b.a.expr;

public class Term
{
	/**
	 * Public flags; only negated can be set by a constructor.
	 */
	public boolean negated = false;
	public boolean reversed = false;
	private String text;
	private Expression expression;
	private String display;

	public Term(String text, Expression expression)
	{
		this.text = text;
		this.expression = expression;
		display = text;
	}

	public Term(String text, String display, Expression expression, boolean neg)
	{
		this.text = text;
		this.display = display;
		this.expression = expression;
		this.negated = neg;
	}

	public String getText()
	{
		return text;
	}

	public void setExpression(Expression expression)
	{
		this.expression = expression;
	}

	public Expression getExpression()
	{
		return expression;
	}

	public String getDisplay()
	{
		return display;
	}
}
