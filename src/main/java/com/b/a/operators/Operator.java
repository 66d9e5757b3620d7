/*
 * Base of every operator and function. Subclasses give a symbol and an arity, and the defaults
 * here derive the other names, the arity range and the text forms from those two. Evaluation goes
 * from evaluate to apply, and apply throws UnsupportedException unless a subclass overrides it.
 * The three formatOperands variants each collect one string per term and pass them to join, which
 * puts them back into written order.
 */
package com.b.a.operators;

import com.b.a.expr.Expression;
import com.b.a.expr.Term;
import com.b.core.env.SolveContext;
import com.b.core.exception.UnsupportedException;
import com.b.core.util.EvalContext;
import com.cymero.core.exceptions.EvalException;

/**
 * An operator or function of the engine. Arguments are held right to left, so terms[0] is the last
 * operand written.
 */
public abstract class Operator {

	/**
	 * The parser's name for it, looked up in Registry ignoring case.
	 */
	public abstract String getSymbol();

	public abstract int getArity();

	public String getName() {
		return getSymbol();
	}

	/**
	 * Written in the displayed LaTeX, e.g. "\frac" or "\sqrt".
	 */
	public String getLatexName() {
		return getSymbol();
	}

	/**
	 * The parser text of a bare operator element.
	 */
	public String getLatex() {
		return getSymbol();
	}

	/**
	 * Written between operands in parser text.
	 */
	public String getOperatorSymbol() {
		return getSymbol();
	}

	public String getPrefixSymbol() {
		return getSymbol();
	}

	/**
	 * minArity and maxArity both default to the fixed getArity count; a subclass overrides them to
	 * accept a range.
	 */
	public int minArity() {
		return getArity();
	}

	public int maxArity() {
		return getArity();
	}

	public boolean isOrdered() {
		return true;
	}

	public boolean isAssociative() {
		return true;
	}

	/**
	 * Builds a fresh operator instance for each call; every OpType not listed falls to Negate.
	 */
	public static Operator forType(OpType type) {
		switch (type) {
		case ADD:
			return new Add();
		case SUB:
			return new SubtractOperator();
		case MUL:
			return new Multiply();
		case DIV:
			return new Fraction();
		case POW:
			return new PowerOperator();
		default:
			return new Negate();
		}
	}

	public Expression[] apply(Expression[] operands) throws EvalException {
		throw new UnsupportedException();
	}

	/**
	 * Ignores the context, variables and precision and delegates to apply; a subclass can override
	 * this to use them.
	 */
	public Expression[] evaluate(Expression[] operands, EvalContext context, SolveContext vars, int precision) throws EvalException {
		return apply(operands);
	}

	/**
	 * Displayed LaTeX of a call.
	 */
	public String format(Term[] terms) {
		return formatOperands(terms);
	}

	/**
	 * Parser text of a call.
	 */
	public String formatLatex(Term[] terms, boolean displayAll) {
		return formatOperands(terms, displayAll);
	}

	/**
	 * Uses each term's expression parser text inside braces after the LaTeX name, so one term x
	 * gives name{x}.
	 */
	public String formatOperands(Term[] terms) {
		String[] parts = new String[terms.length];
		for (int i = 0; i < terms.length; i++) {
			parts[i] = terms[i].getExpression().getExpression();
		}
		return join(getLatexName(), "{", parts, "}");
	}

	/**
	 * With displayAll each term's own text is used, otherwise the LaTeX of its expression; the
	 * parser symbol and parentheses wrap them.
	 */
	public String formatOperands(Term[] terms, boolean displayAll) {
		String[] parts = new String[terms.length];
		for (int i = 0; i < terms.length; i++) {
			parts[i] = displayAll ? terms[i].getText() : terms[i].getExpression().getLatex();
		}
		return join(getSymbol(), "(", parts, ")");
	}

	/**
	 * Same shape as formatOperands(Term[]), but built from each term's display string.
	 */
	public String formatOperandsRaw(Term[] terms) {
		String[] parts = new String[terms.length];
		for (int i = 0; i < terms.length; i++) {
			parts[i] = terms[i].getDisplay();
		}
		return join(getLatexName(), "{", parts, "}");
	}

	/**
	 * name open a,b close with the operands in written order; no operands give the name alone.
	 */
	private static String join(String name, String open, String[] parts, String close) {
		if (parts.length == 0) {
			return name;
		}
		StringBuilder b = new StringBuilder(name).append(open);
		// Walks from the last index down because operands are stored right to left: parts {b, a}
		// give name(a,b).
		for (int i = parts.length - 1; i >= 0; i--) {
			b.append(parts[i]);
			if (i > 0) {
				b.append(",");
			}
		}
		return b.append(close).toString();
	}
}
