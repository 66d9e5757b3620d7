/*
 * Represents an operator applied to an argument array, which is the tree form Element.pushTo
 * builds from postfix input. evaluate evaluates the arguments from last to first and then lets
 * ExpressionEvaluator apply the operator to that many results. The text and LaTeX come from the
 * operator's format and formatLatex, fed with Terms that wrap each argument, and are cached after
 * the first build. expand lets a BinaryOperator rewrite the call and delegates to the rewritten
 * result. equals honours argument order only for ordered operators.
 */
package com.b.a.expr;

import com.b.core.env.SolveContext;
import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.operators.BinaryOperator;
import com.b.a.operators.OpType;
import com.b.a.operators.Operator;
import com.b.a.operators.Rewriter;
import com.b.a.solver.ExpressionEvaluator;
import com.b.core.util.EvalContext;

public class FunctionCall extends Expression implements Rewriter
{
	public final Operator function;
	public final Expression[] arguments;
	public String latexText;
	public String expressionText;

	public FunctionCall(Operator function, Expression[] terms)
	{
		this.function = function;
		arguments = terms;
	}

	public String getLatex()
	{
		if ((latexText == null) || (latexText.length() <= 0)) {
			Term[] terms = new Term[arguments.length];
			for (int i = 0; i < terms.length; i++) {
				terms[i] = new Term(arguments[i].getLatex(), arguments[i]);
				// Term.getExpression returns the argument object itself, so this call changes
				// state on arguments[i], not on a copy.
				terms[i].getExpression().setExpression(arguments[i].getLatex());
			}
			latexText = function.formatLatex(terms, true);
		}
		return latexText;
	}

	public void setLatex(String latex)
	{
		expressionText = latex;
	}

	public void evaluate(EvalContext out, SolveContext context) throws EvalException
	{
		// Runs last to first, the mirror of Element.pushTo popping top-first, so arguments[0] is
		// handled last.
		for (int i = arguments.length - 1; i >= 0; i--) {
			Expression term = arguments[i];
			term.evaluate(out, context);
		}

		if (function.getName().equals("Solver")) {
			System.out.println("FunctionCallElement=" + function.getName());
		}
		ExpressionEvaluator.evaluateFunction(function, out, context, arguments.length);
	}

	public String getExpression()
	{
		if ((expressionText == null) || (expressionText.length() <= 0)) {
			Term[] terms = new Term[arguments.length];
			for (int i = 0; i < terms.length; i++) {
				terms[i] = new Term(arguments[i].getExpression(), arguments[i]);
				terms[i].getExpression().setLatex(arguments[i].getExpression());
			}
			expressionText = function.format(terms);
		}

		return expressionText;
	}

	public void setExpression(String expression)
	{
		latexText = expression;
	}

	public Expression[] expand(OpType op, Expression b, boolean reversed) throws EvalException
	{
		Expression[] result;
		// Calls on operators that are not BinaryOperator are not rewritten; the call becomes one
		// operand of a postfix group.
		if (!(function instanceof BinaryOperator)) {
			result = applyOperator(op, b, reversed);
		} else {
			// Only the last element of the array returned by apply is examined below.
			Expression[] terms2 = function.apply(arguments);
			// Cleared only when the result is a call with equally many but different arguments
			boolean sameArguments = false;
			check: {
				if ((terms2[(terms2.length - 1)] instanceof FunctionCall)
						&& (((FunctionCall) terms2[(terms2.length - 1)]).arguments.length == arguments.length)) {
					for (int i = 0; i < arguments.length; i++) {
						if (!((FunctionCall) terms2[(terms2.length - 1)]).arguments[i].equals(arguments[i])) {
							break check;
						}
					}
				}
				sameArguments = true;
			}

			// When apply gives back a call of the same operator class with the same arguments,
			// nothing was rewritten. The call is then wrapped like a non-binary one instead of
			// being handed to an identical call's expand.
			if (((terms2[(terms2.length - 1)] instanceof FunctionCall))
					&& (((FunctionCall) terms2[(terms2.length - 1)]).function.getClass().equals(function.getClass()))
					&& sameArguments) {
				result = applyOperator(op, b, reversed);
			} else {
				// A rewritten result must itself be a Rewriter to continue the expansion.
				if (!(terms2[(terms2.length - 1)] instanceof Rewriter)) {
					throw new UnsupportedException();
				}
				result = ((Rewriter) terms2[(terms2.length - 1)]).expand(op, b, reversed);
			}
		}

		return result;
	}

	public boolean canApply(OpType op, Expression b, boolean reversed)
	{
		return true;
	}

	public boolean equals(Object obj)
	{
		// Operators are matched by class, not by Operator.equals.
		if (((obj instanceof FunctionCall)) && (function.getClass() == ((FunctionCall) obj).function.getClass()) && (arguments.length == ((FunctionCall) obj).arguments.length)) {
			if (((FunctionCall) obj).function.isOrdered())
				for (int i = 0; i < arguments.length; i++) {
					if (!((FunctionCall) obj).arguments[i].equals(arguments[i])) {
						return false;
					}
				}
			else {
				// Multiset matching: each argument of obj claims the first unclaimed equal
				// argument here, and every slot must end up claimed. With (a, b) here, obj's (b,
				// a) matches, but obj's (a, a) leaves b's slot unmarked and fails.
				boolean[] marks = new boolean[arguments.length];
				for (Expression t : ((FunctionCall) obj).arguments) {
					for (int i = 0; i < arguments.length; i++) {
						if ((t.equals(arguments[i])) && (!marks[i])) {
							marks[i] = true;
							break;
						}
					}
				}
				for (boolean mark : marks) {
					if (!mark) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	public String toString()
	{
		// Shows at most the first two arguments; further ones are omitted.
		return "[FUNC: " + function + " " + (arguments.length < 1 ? "" : arguments[0]) + " " + (arguments.length < 2 ? "" : arguments[1]) + "]";
	}
}
