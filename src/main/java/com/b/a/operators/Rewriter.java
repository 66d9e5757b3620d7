package com.b.a.operators;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Expression;

/**
 * Rewrites expressions for a given operator type.
 */

public interface Rewriter {
	/**
	 * Method that checks whether the conditions apply.
	 * @param type The type of the operator
	 * @param expr The expression that is considered
	 * @param checkRecursively to check recursively
	 * @return Whether the given expression can be rewritten or not
	 */
	public boolean canApply(OpType type, Expression expr, boolean checkRecursively);

	/**
	 * Expands the given expression.
	 * @param type The type of the operator
	 * @param expr The expression to be expand
	 * @param checkRecursively to check recursively
	 * @return Expression[] The array of all possible rewrites.
	 * @throws EvalException if the expression cannot be expanded
	 */
	public Expression[] expand(OpType type, Expression expr, boolean checkRecursively) throws EvalException;
}
