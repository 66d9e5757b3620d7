/*
 * Unary negation operator, written with the prefix "-" and the symbol NEG. The single-argument
 * formatOperands spreads the minus across a sum: it flattens the sum into addends and each addend
 * into factors, and nested Negate factors flip the sign. The edit-mode formatter only puts a minus
 * in front, adding parentheses around Countable calls. apply passes the NEGATE type to an operand
 * that can rewrite itself and fails otherwise.
 */
package com.b.a.operators;

import java.util.ArrayList;

import com.cymero.simplify.TermCombiner;
import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Term;

public class Negate extends Operator {

	/**
	 * The type passed to Rewriter.canApply and Rewriter.expand in apply.
	 */
	public static final OpType op = OpType.NEGATE;
	
	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public String getPrefixSymbol() {
		return "-";
	}

	@Override
	public String getSymbol() {
		return "NEG";
	}

	@Override
	public String formatOperands(Term[] operands) {
		String ret =  "";
		if (operands[0].getExpression() instanceof FunctionCall) {
			try {
				// The operand is split into addends with Add, and each call addend is split again
				// into factors with Multiply.
				ArrayList<Expression> addTerms = TermCombiner.flattenTerms(new Add(), (FunctionCall)(operands[0].getExpression()));
				for (int i = 0; i < addTerms.size(); i++) {
					if (addTerms.get(i) instanceof FunctionCall) {
						ArrayList<Expression> multTerms = TermCombiner.flattenTerms(new Multiply(), (FunctionCall)(addTerms.get(i)));
						// Starts at -1 for the outer negation; each Negate factor is unwrapped and
						// flips the sign, so -(a*(-b)) yields a positive a*b.
						int switcher = -1;
						for (int j = 0; j < multTerms.size(); j++) {
							if (multTerms.get(j) instanceof FunctionCall && ((FunctionCall)multTerms.get(j)).function instanceof Negate) {
								multTerms.set(j, ((FunctionCall)multTerms.get(j)).arguments[0]);
								switcher = switcher * -1;
							}
						}
						if (multTerms.size() == 1) {
							switch (switcher) {
								case 1:
									// A positive addend gets a "+" separator unless it is the
									// first; a negative one always gets "-".
									ret += (i == 0 ? multTerms.get(0).getExpression() : "+" + multTerms.get(0).getExpression());
									break;
								default:
									ret += "-" + multTerms.get(0).getExpression();
									break;
							}			
						} else {
							// Two or more factors are rebuilt as left-nested products,
							// ((f0*f1)*f2) and so on, and printed as one expression.
							FunctionCall workingExpr = new FunctionCall(new Multiply(), new Expression[] {multTerms.get(0), multTerms.get(1)});
							for (int k = 2; k < multTerms.size(); k++) {
								workingExpr = new FunctionCall(new Multiply(), new Expression[] {workingExpr, multTerms.get(k)});
							}
							switch (switcher) {
								case 1:
									ret += (i == 0 ? workingExpr.getExpression() : "+" + workingExpr.getExpression());
									break;
								default:
									ret += "-" + workingExpr.getExpression();
									break;
							}			
						
						}
					} else {
						// An addend that is not a call is always negated.
						ret += "-" + addTerms.get(i).getExpression();
					}
					
				}
			} catch (EvalException e) {
				e.printStackTrace();
				ret = "";
			}			
		} else {
			ret = "-" + operands[0].getExpression().getExpression();
		}
		return ret;
	}

	@Override
	public String formatOperands(Term[] operands, boolean isEditMode) {
		// Edit mode uses the raw text; otherwise the LaTeX form is used.
		String op = operands[0].getText();
		if (!isEditMode) {
			op = operands[0].getExpression().getLatex();
		}
		String out = "-"
				+ ((operands[0].getExpression() instanceof FunctionCall)
						&&  ((FunctionCall) operands[0].getExpression()).function instanceof Countable ? "("
						+ op + ")" : op);
		return out;
	}

	@Override
	public Expression[] apply(Expression[] operands)
			throws EvalException {
		Expression[] ret;
		// Only an operand that implements Rewriter and accepts NEGATE is expanded; anything else
		// raises UnsupportedException.
		if (operands[0] instanceof Rewriter && ((Rewriter) operands[0])
				.canApply(op, null, false)) {
			ret = ((Rewriter) operands[0]).expand(op, null, false);
		} else {
			throw new UnsupportedException();
		}
		return ret;
	}    
}
