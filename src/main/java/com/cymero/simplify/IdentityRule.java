/*
 * Removes a constant 1 that has no effect, returning the other argument, or null when no case
 * applies.
 */
package com.cymero.simplify;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.PowerOperator;

public class IdentityRule implements Rule {
	@Override
	public Expression apply(FunctionCall ex) {
		Expression lhs = ex.arguments[0];
		Expression rhs = ex.arguments[1];
		
		// Multiply drops a 1 at either index, checking index 0 first, so Multiply{1, 1} returns
		// the Constant at index 1.
		if(ex.function instanceof Multiply) {
			if(lhs instanceof Constant && ((Constant)lhs).value == 1) {
				return rhs;
			} else if(rhs instanceof Constant && ((Constant)rhs).value == 1) {
				return lhs;
			}
		} else if(ex.function instanceof Fraction) {
			// A 1 at index 1 of a Fraction is not removed here.
			if(lhs instanceof Constant && ((Constant)lhs).value == 1) {
				return rhs;
			}
		} else if(ex.function instanceof PowerOperator) {
			// PowerRule treats index 0 of a power as the exponent, so Power{1, x} becomes x.
			if(lhs instanceof Constant && ((Constant)lhs).value == 1) {
				return rhs;
			}
		}
		
		return null;
	}
}
