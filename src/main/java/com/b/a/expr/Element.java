/*
 * Stands for an operator in a postfix sequence, together with how many operands it takes. pushTo
 * folds the operator and that many expressions from the EvalContext stack into a FunctionCall, or
 * pushes itself when too few are available. evaluate hands the operator and count to
 * ExpressionEvaluator. The operator can be passed in directly or looked up by its text in the
 * Solver registry.
 */
package com.b.a.expr;

import com.b.core.Solver;
import com.b.core.env.SolveContext;
import com.cymero.core.exceptions.EvalException;
import com.b.a.operators.Operator;
import com.b.a.solver.ExpressionEvaluator;
import com.b.core.util.EvalContext;

public class Element extends Expression
{
	private final Operator function;
	/**
	 * Defaults to the operator's arity when not given.
	 */
	private final int argCount;
	public String latexText;
	public String expressionText;

	public Element(Operator function)
	{
		this(function, function.getArity());
	}

	public Element(Operator function, int argCount)
	{
		this.function = function;
		this.argCount = argCount;
	}

	public Element(String text)
	{
		this(Solver.getRegistry().lookup(text));
	}

	public Element(String text, int i)
	{
		this(Solver.getRegistry().lookup(text), i);
	}

	public String getLatex()
	{
		if ((latexText == null) || (latexText.length() <= 0)) {
			latexText = function.getLatex();
		}
		return latexText;
	}

	public void pushTo(EvalContext out)
	{
		// Pops top-first, so terms[0] is the most recently pushed item. After pushing x and then y
		// for a two-operand operator, the call gets {y, x}.
		if (argCount <= out.stackSize()) {
			Expression[] terms = new Expression[argCount];
			for (int i = 0; i < argCount; i++) {
				terms[i] = out.pop();
			}
			out.push(new FunctionCall(function, terms));
		} else {
			// With too few operands on the stack, the element itself goes on the stack unfolded.
			super.pushTo(out);
		}
	}

	public void evaluate(EvalContext out, SolveContext context) throws EvalException
	{
		if (function.getName().equalsIgnoreCase("Solver")) {
			System.out.println("FunctionElement11=" + function.getName());
		}

		ExpressionEvaluator.evaluateFunction(function, out, context, argCount);
	}

	public void setLatex(String expressionText)
	{
		this.expressionText = expressionText;
	}

	public String getExpression()
	{
		if ((expressionText == null) || (expressionText.length() <= 0)) {
			expressionText = function.getSymbol();
		}
		return expressionText;
	}

	public void setExpression(String expression)
	{
		latexText = expression;
	}

	/**
	 * Equality looks at the operator only; argCount is ignored.
	 */
	public boolean equals(Object obj)
	{
		return ((obj instanceof Element)) && (((Element) obj).function.equals(function));
	}
}
