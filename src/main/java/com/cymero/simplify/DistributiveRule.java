/*
 * Pulls the other factor of a two-argument call into a Fraction argument, building a new Fraction
 * that holds a Multiply of that factor and one of the fraction's arguments; the call's own
 * operator is never checked, and null is returned when neither argument is a Fraction call.
 */
package com.cymero.simplify;

import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;

public class DistributiveRule implements Rule
{
	@Override
	public com.b.a.expr.Expression apply(com.b.a.expr.FunctionCall ex)
	{
		com.b.a.expr.Expression m2a = ex.arguments[0];
		com.b.a.expr.Expression m2b = ex.arguments[1];
		
		FunctionCall result;
		Expression fq = null;
		Expression fp = null;
		
		// Index 1 is checked first, so when both are fractions only this branch runs: x with
		// Fraction{q, p} gives Fraction{Multiply{x, q}, p}.
		if(m2b instanceof FunctionCall && ((FunctionCall)m2b).function instanceof com.b.a.operators.Fraction) {
			fq = ((com.b.a.expr.FunctionCall)m2b).arguments[0];
			fp = ((com.b.a.expr.FunctionCall)m2b).arguments[1];
			
			result = new FunctionCall(new com.b.a.operators.Fraction(),
					new Expression[]{new FunctionCall(new com.b.a.operators.Multiply(), new Expression[]{m2a, fq}), fp});
			
		} else if(m2a instanceof FunctionCall && ((FunctionCall)m2a).function instanceof com.b.a.operators.Fraction) {
			// Here the Multiply lands at index 1 instead: Fraction{q, p} with y gives Fraction{p,
			// Multiply{y, q}}.
			fq = ((com.b.a.expr.FunctionCall)m2a).arguments[0];
			fp = ((com.b.a.expr.FunctionCall)m2a).arguments[1];
			
			result = new FunctionCall(new com.b.a.operators.Fraction(),
					new Expression[]{fp, new com.b.a.expr.FunctionCall(new com.b.a.operators.Multiply(), new Expression[]{m2b, fq})});
			
		} else {
			return null;
		}
		
		return result;
	}
}
