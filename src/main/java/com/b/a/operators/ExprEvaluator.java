/*
 * Computes numeric values of expression trees for the solver, using its shared static state
 * Solver.variables, Solver.expressions, Solver.lastLeft and Solver.lastRight. substitute puts
 * constants in place of variables, foldConstants collapses the resulting tree to a constant or to
 * an undefined marker, and evaluateAt chains the two for the first two solver variables. evaluate
 * first runs findValidPoint, which searches a fixed grid for a point where every solver expression
 * folds to a strictly positive value and stores it in lastLeft and lastRight, then evaluates the
 * given expression at that point.
 */
package com.b.a.operators;

import com.b.core.Solver;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Variable;
import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.core.env.SolveContext;
import com.b.core.util.EvalContext;
import com.b.a.solver.ExpressionEvaluator;

/**
 * Unary EVAL operator: its single operand must be a group, whose terms are all evaluated in the
 * caller's contexts.
 */
public class ExprEvaluator extends Operator {

	@Override
	public int getArity() {
		return 1;
	}

	@Override	
	public String getSymbol() {
		return "EVAL";
	}

	@Override
	public Expression[] evaluate(Expression[] operands, EvalContext context_, SolveContext parentContext, int pos)
			throws EvalException {
		// Any operand other than an ExpressionGroup is rejected with UnsupportedException.
		if (!(operands[0] instanceof ExpressionGroup)) {
			throw new UnsupportedException();
		}
		// The terms are evaluated only for their effect on the contexts; the empty array returned
		// adds no result operands.
		ExpressionEvaluator.evaluateAll(((ExpressionGroup) operands[0]).terms, context_, parentContext);
		return new Expression[0];
	}

	/**
	 * Builds a new tree rather than editing exp; unchanged leaves are shared. A group contributes
	 * only its first term, and the group wrapper is dropped from the result.
	 */
	public static Expression substitute(Expression exp, Expression var, Expression value) {
		Expression ret;
		
		if (exp instanceof ExpressionGroup) {
			ret = substitute(((ExpressionGroup)exp).terms[0], var, value);
		} else if (exp instanceof FunctionCall) {
			// A FunctionCall equal to var is replaced as a whole; otherwise its arguments are
			// substituted recursively into a fresh call with the same operator.
			if ((var instanceof FunctionCall) && ((FunctionCall)var).equals((FunctionCall)exp)) {
				ret = value;
			} else {
				Expression[] newArgs = new Expression[((FunctionCall)exp).arguments.length];
				for (int i = 0; i < ((FunctionCall)exp).arguments.length; i++) {
					newArgs[i] = substitute(((FunctionCall)exp).arguments[i], var, value);
				}
				ret = new FunctionCall(((FunctionCall)exp).function, newArgs);
			}
		} else if ((exp instanceof Variable) && (var instanceof FunctionCall) && (((FunctionCall)var).function instanceof SqrtFunction) && (((FunctionCall)var).arguments[0] instanceof Variable) && exp.equals(((FunctionCall)var).arguments[0])) {
			ret = new FunctionCall(new PowerOperator(), new Expression[] {new Constant(2.0), value});
		} else if (exp.equals(var)) {
			ret = value;
		} else {
			ret = exp;
		}
		
		return ret;
	}
	
	/**
	 * Returns null when no name was substituted or the result does not fold to a constant, NaN
	 * when the value is undefined, and the folded number otherwise.
	 */
	public static Double evaluateAt(Expression exp, double var0, double var1) {
		// Only the first two solver variables are used; a missing or empty name is skipped, and
		// its coordinate is ignored.
		String name0 = Solver.variables.size() > 0 ? Solver.variables.get(0) : null;
		String name1 = Solver.variables.size() > 1 ? Solver.variables.get(1) : null;
		boolean substituted = false;
		if (name0 != null && name0.length() > 0) {
			exp = substitute(exp, new Variable(name0), new Constant(var0));
			substituted = true;
		}
		if (name1 != null && name1.length() > 0) {
			exp = substitute(exp, new Variable(name1), new Constant(var1));
			substituted = true;
		}
		Double res = null;
		if (substituted) {
			Expression[] foldedConstants = foldConstants(exp);
			if (foldedConstants != null && foldedConstants.length >= 2) {
				// A pair with both slots null is treated like an expression that does not fold,
				// giving null.
				if (!(foldedConstants[0] == null && foldedConstants[1] == null)) {
					// An empty first slot is the undefined marker, for example 1/x at x = 0, and
					// is reported as NaN.
					if (foldedConstants[0] == null) {
						res = Double.NaN;
					} else if (foldedConstants[0] instanceof Constant) {
						res = ((Constant)foldedConstants[0]).value;
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Works bottom-up: operands are folded first, a null result or the undefined marker is passed
	 * up unchanged, and only when every operand is a Constant is the operator applied.
	 */
	public static Expression[] foldConstants(Expression exp) {
		Expression[] ret = null;
		if (exp != null) {
			//result is:
			//null -> the expression does not fold to a constant
			//[null, Constant(0.0)] -> the value is undefined (division by zero, square root of a negative number, or an error)
			//otherwise -> the folded constant is in the first slot
			ret = new Expression[2];
			try {				
				Expression exitLoopExp = exp;
				// Only the first term of a group is looked at.
				if (exitLoopExp instanceof ExpressionGroup) {
					exitLoopExp = ((ExpressionGroup)exp).terms[0];
				}
				// A remaining variable means the tree cannot become a constant.
				if (exitLoopExp instanceof Variable) {
					ret = null;
				} else if (exitLoopExp instanceof Constant) {
					ret[0] = exitLoopExp;
				} else if (exitLoopExp instanceof FunctionCall) {
					Operator op = ((FunctionCall)exitLoopExp).function;
					// The operand's own result array is reused, with only its constant negated.
					if (op instanceof Negate) {
						Expression[] operandRet = foldConstants(((FunctionCall)exitLoopExp).arguments[0]);
						if (operandRet == null || operandRet[0] == null) {
							ret = operandRet;
						} else if (operandRet[0] instanceof Constant) {
							operandRet[0] = new Constant(-1.0 * ((Constant)operandRet[0]).value);
							ret = operandRet;
						} else {
							ret = null;
						}
					} else if (op instanceof BinaryOperator) {
						Expression operand0 = ((FunctionCall)exitLoopExp).arguments[0];
						Expression operand1 = ((FunctionCall)exitLoopExp).arguments[1];
						Expression[] operand0Ret = foldConstants(operand0);
						Expression[] operand1Ret = foldConstants(operand1);
						// A non-folding operand makes the whole call non-folding, even when the
						// other operand is undefined; otherwise the left operand's undefined
						// marker wins.
						if (operand0Ret == null || operand1Ret == null) {
							ret = null;
						} else if (operand0Ret[0] == null) {
							ret = operand0Ret;
						} else if (operand1Ret[0] == null) {
							ret = operand1Ret;
						} else if (!(operand0Ret[0] instanceof Constant && operand1Ret[0] instanceof Constant)) {
							ret = null;
						} else {
							if (op instanceof SubtractOperator) {
								// Argument 1 is the left-hand operand and argument 0 the
								// right-hand one, so Subtract with arguments {2, 5} gives 5 - 2 =
								// 3.
								ret[0] = new Constant(((Constant)operand1Ret[0]).value - ((Constant)operand0Ret[0]).value);
							} else if (op instanceof Add) {
								ret[0] = new Constant(((Constant)operand1Ret[0]).value + ((Constant)operand0Ret[0]).value);
							} else if (op instanceof Multiply) {
								ret[0] = new Constant(((Constant)operand1Ret[0]).value * ((Constant)operand0Ret[0]).value);
							} else if (op instanceof Fraction) {
								// A zero divisor, taken from argument 0, produces the undefined
								// marker instead of an infinite value.
								if (((Constant)operand0Ret[0]).value.equals(0.0)) {
									ret[0] = null;
									ret[1] = new Constant(0.0d);
								} else {
									ret[0] = new Constant(((Constant)operand1Ret[0]).value / ((Constant)operand0Ret[0]).value);
								}
							} else if (op instanceof PowerOperator) {
								ret[0] = new Constant(Math.pow(((Constant)operand1Ret[0]).value, ((Constant)operand0Ret[0]).value));
							} else {
								// Binary operators other than the five listed do not fold.
								ret = null;
							}
						}
					} else if (op instanceof SqrtFunction || ((op instanceof SinFunction) || ((op instanceof CosOperation) || ((op instanceof TanFunction))))) {
						Expression[] operandRet = foldConstants(((FunctionCall)exitLoopExp).arguments[0]);
						if (operandRet == null) {
							ret = null;
						} else if (operandRet[0] == null) {
							ret = operandRet;
						} else if (!(operandRet[0] instanceof Constant)) { 
							ret = null;
						} else if (op instanceof SqrtFunction) {
							// The square root of a negative constant is undefined rather than NaN.
							if (((Constant)operandRet[0]).value<0) {
								ret[0] = null;
								ret[1] = new Constant(0.0);
							} else {
								ret[0] = new Constant(Math.sqrt(((Constant)operandRet[0]).value));
							}
						} else if (op instanceof SinFunction) {
							ret[0] = new Constant(Math.sin(((Constant)operandRet[0]).value));
						} else if (op instanceof CosOperation) {
							ret[0] = new Constant(Math.cos(((Constant)operandRet[0]).value));
						} else if (op instanceof TanFunction) {
							ret[0] = new Constant(Math.tan(((Constant)operandRet[0]).value));
						}
					} else {
						ret = null;
					}
				} else {
					ret = null;
				}
			} catch (Exception e) {
				ret[0] = null;
				ret[1] = new Constant(0.0);
			}
		}
		return ret;
	}
	
	/**
	 * Returns null when findValidPoint left both coordinates null or 0.0, which is also the
	 * outcome of a failed search.
	 */
	public static Double evaluate(Expression exp) {
		findValidPoint();
		Double res;
		// A point such as (0.1, 0.0) counts because at least one coordinate is non-zero; a missing
		// coordinate is passed as 0.0.
		if ((Solver.lastLeft != null && !Solver.lastLeft.equals(0.0)) || (Solver.lastRight != null && !Solver.lastRight.equals(0.0))) {
			res = evaluateAt(exp, Solver.lastLeft != null ? Solver.lastLeft : 0.0, Solver.lastRight != null ? Solver.lastRight : 0.0);
		} else {
			res = null;
		}
		return res;
	}

	/**
	 * Searches for a sample point where every solver expression is strictly positive and stores it
	 * in Solver.lastLeft and Solver.lastRight.
	 */
	public static void findValidPoint() {
		// The search runs only for one or two variables and only while the point is incomplete:
		// with one variable a non-null lastLeft is enough, with two both coordinates must be set.
		if ((Solver.variables.size() > 0) && ((Solver.lastLeft == null || Solver.lastRight == null) && !(Solver.lastLeft != null && Solver.variables.size() < 2) && Solver.variables.size() <= 2)) {
			Solver.lastLeft = null;
			Solver.lastRight = null;
			int i, j;
			if (Solver.expressions.size() > 0 && Solver.variables.size() > 0 && Solver.variables.size() <= 2) {
				// Tried in order x outer and y inner, giving up to 36 candidate points; the first
				// one that passes wins.
				double[] xVal = {0.1, 1.1, -1.1, -0.1, 10000.1, -10000.1};
				double[] yVal = {0.2, 1.2, -1.2, -0.2, 10000.2, -10000.2};
				String name0 = Solver.variables.get(0);
				String name1 = Solver.variables.size() > 1 ? Solver.variables.get(1) : null;
				boolean substituted = false;
				if (name0 != null && name0.length() > 0) {
					// Setting 0.0 before the search means that a failed search still leaves
					// non-null coordinates, so the guard above stops later searches and evaluate
					// returns null.
					Solver.lastLeft = 0.0;
					substituted = true;
				} else {
					// An unnamed axis collapses to the single value 0.0, so with one variable x
					// only six points are tried.
					xVal = new double[] {0.0};
				}
				if (name1 != null && name1.length() > 0) {
					Solver.lastRight = 0.0;
					substituted = true;
				} else {
					yVal = new double[] {0.0};
				}
				if (substituted) {
					for (i = 0; i < xVal.length; i++) {
						for (j = 0; j < yVal.length; j++) {
							int k;
							for (k = 0; k < Solver.expressions.size(); k++) {
								Double output = evaluateAt(Solver.expressions.get(k), xVal[i], yVal[j]);
								if (output == null) {
									// An expression that does not fold, for example one using a
									// third variable, ends the whole search with the coordinates
									// left at 0.0.
									return;
								} else if (output.equals(Double.NaN) || output.equals(0.0) || output < 0) {
									break;
								}
							}
							// k reaching the end means every expression was positive here, for
							// example the expression x at x = 0.1 with y fixed at 0.0.
							if (k >= Solver.expressions.size()) {
								Solver.lastLeft = xVal[i];
								Solver.lastRight = yVal[j];
								return;
							}
						}
					}
				}
			}
		}
	}
}
