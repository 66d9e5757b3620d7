/*
 * Keeps two independent last-in first-out lists that evaluation code fills and drains. Both
 * getters return the live lists, so changes made through them affect later pushes and pops.
 */
package com.b.core.util;

import com.b.a.expr.Expression;
import com.b.a.expr.Term;

import java.util.ArrayList;
import java.util.List;

/**
 * Two stacks: expressions pushed while postfix atoms are built into calls, and the terms an
 * evaluation produces.
 */
public class EvalContext {
	private final ArrayList<Expression> stack = new ArrayList<Expression>();
	private final ArrayList<Term> terms = new ArrayList<Term>();

	public void push(Expression e) {
		stack.add(e);
	}

	public Expression pop() {
		// Throws IndexOutOfBoundsException on an empty stack, unlike nextTerm, which returns null.
		return stack.remove(stack.size() - 1);
	}

	public int stackSize() {
		return stack.size();
	}

	public List<Expression> getResults() {
		return stack;
	}

	public void addTerm(Term t) {
		terms.add(t);
	}

	/**
	 * Takes the last term, or null when there is none.
	 */
	public Term nextTerm() {
		return terms.isEmpty() ? null : terms.remove(terms.size() - 1);
	}

	public int termCount() {
		return terms.size();
	}

	/**
	 * Sets the text of the term fromEnd places below the top (0 is the last term).
	 */
	public void setText(int fromEnd, String text) {
		int i = terms.size() - 1 - fromEnd;
		Term t = terms.get(i);
		// The term is rebuilt rather than changed: a new Term gets the new text plus the old
		// display, expression and sign. With three terms, fromEnd 2 replaces index 0.
		terms.set(i, new Term(text, t.getDisplay(), t.getExpression(), t.negated));
	}

	public List<Term> getTerms() {
		return terms;
	}
}
