/*
 * Wraps quoted input text as an expression: the LaTeX form puts it back in double quotes, the
 * parser form gives it bare.
 */
package com.b.a.expr;

/**
 * A quoted string from the input, kept as its raw text.
 */
public class StringConstant extends Expression {
	public final String value;

	public StringConstant(String value) {
		this.value = value;
	}

	public String getLatex() {
		return "\"" + value + "\"";
	}

	/**
	 * Does nothing; the text is fixed through the final field when the object is built.
	 */
	public void setLatex(String latex) {
	}

	public String getExpression() {
		return value;
	}

	public void setExpression(String expression) {
	}
}
