/*
 * Runs one equation through the expression evaluator and formats its roots as a LaTeX string,
 * keeping all working state in static fields shared by the solver. solve resets the caches and
 * counters, registers tokens and rule sets, evaluates the call text Solver(right,left), then walks
 * the resulting terms from last to first to join the roots. The getters read those maps and throw
 * the time-out message once aborted is set. Because the state is static, one solve's caches stay
 * in place until the next solve replaces them.
 */
package com.b.core;

import com.b.core.env.Registry;
import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Term;
import com.b.a.operators.Fraction;
import com.b.core.token.Tokenizer;
import com.b.a.solver.ExpressionEvaluator;
import com.b.a.solver.RuleEngine;
import com.b.a.solver.SolutionRenderer;
import com.b.core.util.EvalContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Solver {
	/**
	 * Element(String) resolves operator text through this registry.
	 */
	private static final Registry registry = Registry.getInstance();
	public static boolean enabled = true;
	public static boolean debugEnabled = true;

	public static String lastEquation = null;
	public static String lastResult = null;
	public static String timeOutMessage = "time Out";
	public static String cannotSolveMessage = "cannot solver";
	public static String noRootMessage = "No root";
	public static String infinityMessage = "Infinity";
	public static long startTime = 0;
	public static long stepCount = 0;

	/**
	 * Keys are hashed by Expression.hashCode, which is the expression text, and matched by each
	 * subclass's equals.
	 */
	public static HashMap<Expression, Expression> solutions = new HashMap<Expression, Expression>();
	public static HashMap<Expression, Expression> normalCache = new HashMap<Expression, Expression>();
	public static HashMap<Expression, Expression> cache = new HashMap<Expression, Expression>();
	public static HashMap<Expression, Expression> expandCache = new HashMap<Expression, Expression>();
	public static HashMap<Expression, Expression> factorCache = new HashMap<Expression, Expression>();
	public static HashMap<Expression, Expression> reduceCache = new HashMap<Expression, Expression>();
	public static HashMap<Expression, Expression> decomposeCache = new HashMap<Expression, Expression>();
	public static EquationType equationType = EquationType.Simple;
	public static SolveMode solveMode = SolveMode.Simple_DecomposeFactor;
	public static boolean aborted = false;
	public static boolean busy = false;
	public static int callDepth = 0;
	public static int nodeCount = 0;

	public static Double lastLeft = null;
	public static Double lastRight = null;
	public static ArrayList<String> steps = null;
	public static ArrayList<Expression> expressions = null;

	// The unknowns picked by Tokenizer.assignVariables, and every variable name the evaluator met.
	public static String variable = null;
	public static String secondVariable = null;
	public static ArrayList<String> variables = new ArrayList<String>();
	public static boolean stepsEnabled = false;
	public static boolean latexMode = true;

	/**
	 * Every getter checks aborted first, so setting the flag makes the next lookup throw
	 * EvalException and unwind its callers.
	 */
	public static Expression getSolution(Expression exp) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return solutions.get(exp);
	}

	public static Expression lookup(Expression fro, Expression to) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return null;
	}

	public static Registry getRegistry() {
		return registry;
	}

	public static String solve(String left, String right) throws UnsupportedException {
		try {
			nodeCount = 0;
			callDepth = 0;
			aborted = false;
			solutions = null;
			cache = null;
			expandCache = null;
			reduceCache = null;
			decomposeCache = null;
			factorCache = null;
			normalCache = null;
			// Fresh maps on each call, so entries from an earlier equation are dropped.
			solutions = new HashMap<Expression, Expression>();
			cache = new HashMap<Expression, Expression>();
			expandCache = new HashMap<Expression, Expression>();
			reduceCache = new HashMap<Expression, Expression>();
			Solver.factorCache = new HashMap<Expression, Expression>();
			decomposeCache = new HashMap<Expression, Expression>();
			normalCache = new HashMap<Expression, Expression>();

			// Tokens and both rule sets are registered before evaluate needs them, on every call.
			Tokenizer.registerAll();
			RuleEngine.initRules();
			com.cymero.simplify.RuleEngine.initRules();
			lastLeft = null;
			lastRight = null;
			expressions = new ArrayList<Expression>();
			steps = new ArrayList<String>();
			startTime = 0;
			stepCount = 0;
			// The right side comes first: solve("x+1", "3") evaluates Solver(3,x+1).
			String str = "Solver(" + right + "," + left + ")";
			EvalContext context = new EvalContext();
			ExpressionEvaluator.evaluate(str, context, getRegistry());
			List<Term> output = context.getTerms();
			if (SolutionRenderer.cancelled) {
				return "";
			}
			String result = "";
			ArrayList<String> sols = new ArrayList<String>();
			int index = 0;
			// Terms are read from last to first, so the last recorded root is written first.
			for (int i = output.size() - 1; i >= 0; i--) {
				if (SolutionRenderer.cancelled) {
					break;
				}
				Term term = output.get(i);
				if (term == null) {
					continue;
				}
				// Outside EqutionGroup2, a result that is exactly "0" so far is cleared, index is
				// reset, and the current term is passed over.
				if (equationType == EquationType.EqutionGroup2) {
				} else if (result.equalsIgnoreCase("0")) {
					result = "";
					index = 0;
					continue;
				}
				String str2 = result;
				// index counts roots already written; every root after the first is preceded by
				// the separator \text{ },\text{ }.
				if (index > 0) {
					str2 = str2 + "\\text{ },\\text{ }";
				}
				index++;
				String text = term.getExpression().getExpression();
				Expression exp = term.getExpression();
				// Move a negative sign out of a fraction's operand
				if ((exp instanceof FunctionCall)
						&& (((FunctionCall) exp).function instanceof Fraction)) {
					Expression arg1 = ((FunctionCall) exp).arguments[0];
					Expression arg2 = ((FunctionCall) exp).arguments[1];
					if ((arg1 instanceof Constant)
							&& (((Constant) arg1).value.doubleValue() < 0.0D)) {
						Constant p = new Constant(
								-((Constant) arg1).value.doubleValue());
						text = "-"
								+ new FunctionCall(new Fraction(), new Expression[] {
										p, arg2 }).getExpression();
					} else if ((arg2 instanceof Constant)
							&& (((Constant) arg2).value.doubleValue() < 0.0D)) {
						Constant p = new Constant(
								-((Constant) arg2).value.doubleValue());
						text = "-"
								+ new FunctionCall(new Fraction(), new Expression[] {
										arg1, p }).getExpression();
					}
				}
				// Collapses sign pairs, so "2+-3" becomes "2-3".
				text = text.replace("+-", "-").replace("-+", "-").replace("--", "+");
				result = str2 + text;
				sols.add(text);
			}
			// Three or more roots give an empty result.
			if (sols.size() >= 3) {
				result = "";
			} else if (sols.size() == 2) {
				// Two roots are stacked into a matrix only when the first is longer than 8
				// characters both as written and after stripping LaTeX wrappers, where \frac{ and
				// \sqrt{ each count as one character. For example, \frac{1}{2} has 11 characters
				// raw but strips to "112", so the pair stays on one line.
				boolean breturn = sols.get(0).length() > 8
						&& sols.get(0)
								.replace("\\frac{", "1")
								.replace("_{", "")
								.replace("^{", "")
								.replace("\\sqrt{", "1")
								.replace("{", "")
								.replace("}", "")
								.length() > 8;
				if (breturn) {
					result = "\\left\\{\\begin{matrix}" + sols.get(0);
					result = result + "\\text{ },";
					result = result + "\\\\" + sols.get(1);
					result = result + "\\end{matrix}\\right";
				}
			}
			char[] cs = result.toCharArray();
			// Positions to remove are found in the unchanged cs array, while chars is the copy
			// that gets edited.
			ArrayList<Integer> removes = new ArrayList<Integer>();
			ArrayList<Character> chars = new ArrayList<Character>();
			for (int k = 0; k < cs.length; k++) {
				chars.add(cs[k]);
			}
			// Drop the parentheses around a single signed character, e.g. (-x)
			for (int j = 0; j < cs.length; j++) {
				// The length test keeps j+3 inside the array before cs[j+3] is read.
				if ((cs[j] == '(') && (cs.length > j + 3)
						&& ((cs[(j + 1)] == '-') || (cs[(j + 1)] == '+'))
						&& (cs[(j + 3)] == ')')) {
					removes.add(Integer.valueOf(j));
					removes.add(Integer.valueOf(j + 3));
				}
			}
			// Removing from the highest index down keeps the earlier recorded positions valid, and
			// intValue() selects List.remove(int), by index, instead of remove(Object).
			for (int j = removes.size() - 1; j >= 0; j--) {
				chars.remove(removes.get(j).intValue());
			}
			StringBuilder builder = new StringBuilder();
			for (int j = 0; j < chars.size(); j++) {
				builder.append(chars.get(j));
			}
			result = builder.toString();
			// Removing parentheses can create new sign pairs, so they are collapsed again:
			// "2+(-3)" becomes "2+-3" and then "2-3".
			if (result.length() > 0) {
				result = result.replace("+-", "-").replace("-+", "-").replace("--",
						"+");
			}
			return result;
		} catch (EvalException ex) {
			System.out.println("IconusCalcException=" + ex.getMessage());
			throw new UnsupportedException(ex.getMessage());
		}
	}

	public static Expression getCache(Expression exp) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return cache.get(exp);
	}

	public static Expression getExpandCache(Expression exp) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return expandCache.get(exp);
	}

	public static Expression getDecomposeCache(Expression exp) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return decomposeCache.get(exp);
	}

	public static Expression getReduceCache(Expression exp) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return reduceCache.get(exp);
	}

	public static Expression getFactorCache(Expression exp) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return factorCache.get(exp);
	}

	public static Expression getNormalCache(Expression exp) throws EvalException {
		if (aborted) {
			throw new EvalException(timeOutMessage);
		}
		return normalCache.get(exp);
	}
}
