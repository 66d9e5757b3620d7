/*
 * Contract for a simplification step that rewrites one function call into another expression.
 */
package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;

public interface Rule {
	public Expression apply(FunctionCall funcCall) throws EvalException;
}
