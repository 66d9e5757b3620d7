/*
 * Reorders the two arguments of a binary call, returning a new call with the same operator and the
 * arguments swapped when a pattern matches, or null when none does; the reversed flag picks which
 * patterns apply.
 */
package com.cymero.simplify;

public class CommutativeRule implements Rule
{
	boolean reversed = false;

	CommutativeRule(boolean reversed)
	{
		this.reversed = reversed;
	}

	@Override
	public com.b.a.expr.Expression apply(com.b.a.expr.FunctionCall ex)
	{

		
		com.b.a.expr.Expression lhs = ex.arguments[0];
		com.b.a.expr.Expression rhs = ex.arguments[1];

		

		if(!reversed && (lhs instanceof com.b.a.expr.Variable || lhs instanceof com.b.a.expr.FunctionCall) && rhs instanceof com.b.a.expr.Constant) {
			return new com.b.a.expr.FunctionCall(ex.function, new com.b.a.expr.Expression[]{rhs, lhs});
		} else if(reversed && (rhs instanceof com.b.a.expr.Variable || rhs instanceof com.b.a.expr.FunctionCall) && lhs instanceof com.b.a.expr.Constant) {
			return new com.b.a.expr.FunctionCall(ex.function, new com.b.a.expr.Expression[]{rhs, lhs});
		} else if(reversed && (rhs instanceof com.b.a.expr.Variable) && (lhs instanceof com.b.a.expr.Variable) &&
				rhs.toString().compareTo(lhs.toString()) > 0) {
			// Two variables are ordered by name: {x, y} becomes {y, x} because "y" compares
			// greater than "x", so the greater name ends at index 0.
			return new com.b.a.expr.FunctionCall(ex.function, new com.b.a.expr.Expression[]{rhs, lhs});
		}


		return null;
	}


}
