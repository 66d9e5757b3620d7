/*
 * Represents a named unknown whose LaTeX and parser text are both its name. Equality compares
 * names only, so two separately built instances with the same name match each other, which factor
 * and coefficient matching depend on.
 */
package com.b.a.expr;

import com.b.a.operators.OpType;
import com.b.a.operators.Rewriter;

/**
 * A named unknown. Operations on it build postfix groups, as Constant does for non-constant operands.
 */
public class Variable extends Expression implements Rewriter {
	public final String name;

	public Variable(String name) {
		this.name = name;
	}

	public String getLatex() {
		return name;
	}

	public void setLatex(String latex) {
	}

	public String getExpression() {
		return name;
	}

	public void setExpression(String expression) {
	}

	/**
	 * Accepts every operator and operand, so expand always hands the call to the inherited
	 * applyOperator.
	 */
	public boolean canApply(OpType op, Expression b, boolean reversed) {
		return true;
	}

	public Expression[] expand(OpType op, Expression b, boolean reversed) {
		return applyOperator(op, b, reversed);
	}

	public boolean equals(Object obj) {
		return (obj instanceof Variable) && ((Variable) obj).name.equals(name);
	}

	public String toString() {
		return name;
	}
}
