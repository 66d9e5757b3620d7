/*
 * Algebraic rewrites on FunctionCall trees, all static and reading no shared state except
 * Solver.variable. simplifyCall repeats RuleEngine.simplify bottom-up until the text is stable.
 * expandCall alternates Simplifier.simplify with simplifyCall. reduceCall expands, reads off
 * quadratic coefficients and rebuilds a factored product. The factor helpers (factorList, baseOf,
 * exponentOf, power) treat a product as a list of bases with positive whole exponents, which
 * commonFactor and removeFactor compare, and buildProduct turns any list back into a nested chain
 * with one folded constant.
 */
package com.cymero.simplify;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Variable;
import com.b.a.operators.Add;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.Operator;
import com.b.a.operators.PowerOperator;
import com.b.a.operators.SqrtFunction;
import com.b.a.operators.SubtractOperator;
import com.b.core.Solver;
import com.cymero.core.exceptions.EvalException;
import com.cymero.core.util.MathUtil;

import java.util.ArrayList;

/**
 * Static rewrites shared by the simplifier, the fraction code and the equation solver. Arguments
 * are held right to left: Fraction {den, num}, PowerOperator {exponent, base}, SubtractOperator
 * {right, left}.
 */
public class Rewriter {

	/**
	 * Applies RuleEngine's rules bottom-up until the text stops changing.
	 */
	public static Expression simplifyCall(FunctionCall fc) throws EvalException {
		Expression current = fc;
		// At most 8 passes; the loop also stops once a pass returns something that is no longer a
		// FunctionCall.
		for (int pass = 0; pass < 8 && current instanceof FunctionCall; pass++) {
			FunctionCall call = (FunctionCall) current;
			Expression[] args = new Expression[call.arguments.length];
			for (int i = 0; i < args.length; i++) {
				// Arguments are simplified first, recursively, so RuleEngine sees children that
				// are already simplified; non-call arguments pass through unchanged.
				args[i] = call.arguments[i] instanceof FunctionCall ? simplifyCall((FunctionCall) call.arguments[i]) : call.arguments[i];
			}
			Expression next = RuleEngine.simplify(new FunctionCall(call.function, args));
			// Comparing parser text rather than object identity finds the fixed point, since every
			// pass builds new objects.
			if (next.getExpression().equals(current.getExpression())) {
				return next;
			}
			current = next;
		}
		// After 8 passes that all changed something, the last result is returned without a further
		// check.
		return current;
	}

	/**
	 * Multiplies out products and powers of sums, then simplifies.
	 */
	public static Expression expandCall(FunctionCall fc) throws EvalException {
		Expression current = fc;
		// At most 4 rounds; each round expands with Simplifier and then re-simplifies a call
		// result, so the comparison below sees a settled form.
		for (int pass = 0; pass < 4 && current instanceof FunctionCall; pass++) {
			Expression next = Simplifier.simplify((FunctionCall) current);
			if (next instanceof FunctionCall) {
				next = simplifyCall((FunctionCall) next);
			}
			if (next.getExpression().equals(current.getExpression())) {
				return next;
			}
			current = next;
		}
		return current;
	}

	/**
	 * Factors a polynomial of degree 2 in Solver.variable with whole coefficients into linear
	 * factors: x^2-1 gives (x-1)(x+1). Anything else, or a negative discriminant, comes back as
	 * passed in.
	 */
	public static Expression reduceCall(FunctionCall fc) throws EvalException {
		// Without a solve variable there is nothing to collect coefficients in, so the call is
		// returned unchanged.
		if (Solver.variable == null || Solver.variable.length() <= 0) {
			return fc;
		}
		Variable x = new Variable(Solver.variable);
		// Expanding first turns products and powers of sums into a sum of monomials that
		// coefficients can read.
		double[] k = coefficients(expandCall(fc), x);
		// Requires a true quadratic (k[2] nonzero) with whole a, b and c; x^2-1 gives k = {-1, 0,
		// 1}.
		if (k == null || k[2] == 0 || !MathUtil.isInteger(k[0]) || !MathUtil.isInteger(k[1]) || !MathUtil.isInteger(k[2])) {
			return fc;
		}
		double a = k[2], b = k[1], c = k[0];
		// For x^2-1: d = 0 - 4·1·(-1) = 4.
		double d = b * b - 4 * a * c;
		if (d < 0) {
			return fc;
		}
		double s = Math.sqrt(d);
		ArrayList<Expression> factors = new ArrayList<Expression>();
		if (MathUtil.isInteger(s)) {
			// Rational roots (-b±s)/2a, each written as the factor q·x-p with p/q reduced.
			double lead = a;
			// For x^2-1, s = 2, so reduce(-2, 2) gives {-1, 1} and reduce(2, 2) gives {1, 1}.
			int[][] roots = { MathUtil.reduce((int) (-b - s), (int) (2 * a)), MathUtil.reduce((int) (-b + s), (int) (2 * a)) };
			// A double root (s == 0) gives one squared factor instead of two equal ones.
			for (int i = 0; i < (s == 0 ? 1 : 2); i++) {
				int p = roots[i][0], q = roots[i][1];
				// Keeps the denominator positive so the sign sits in p: reduce(3, -4) gives {3,
				// -4}, flipped to p = -3 and q = 4.
				if (q < 0) {
					p = -p;
					q = -q;
				}
				// Each q moves into its factor, so the leading coefficient shrinks by it, and a
				// squared factor carries q twice. For 4x^2-1 the roots are -1/2 and 1/2 and lead
				// becomes 4/2/2 = 1.
				lead /= s == 0 ? q * q : q;
				// Arguments are right to left, so {x, q} is q·x; for q = 1 the bare x is used.
				Expression qx = q == 1 ? x : new FunctionCall(new Multiply(), new Expression[] { x, new Constant(q) });
				// A positive root p/q gives qx - p and a negative one qx + |p|; a zero root leaves
				// qx alone. For x^2-1 this gives x+1 and x-1.
				Expression factor = p == 0 ? qx : new FunctionCall(p > 0 ? new SubtractOperator() : new Add(),
						new Expression[] { new Constant(Math.abs(p)), qx });
				factors.add(s == 0 ? new FunctionCall(new PowerOperator(), new Expression[] { new Constant(2), factor }) : factor);
			}
			// Whatever coefficient the factors did not absorb goes first; buildProduct folds it as
			// the product's constant.
			if (lead != 1) {
				factors.add(0, new Constant(lead));
			}
		} else {
			// Irrational roots (-b±√d)/2a: a(x-r1)(x-r2).
			Expression root = SqrtFunction.sqrtOf(new Constant(d));
			// A null from sqrtOf leaves the input unfactored.
			if (root == null) {
				return fc;
			}
			for (int sign = -1; sign <= 1; sign += 2) {
				// Subtract {root, -b} is -b - √d and Add gives -b + √d; simplifyCall tidies each
				// before the division by 2a.
				Expression num = new FunctionCall(sign < 0 ? new SubtractOperator() : new Add(), new Expression[] { root, new Constant(0 - b) });
				Expression r = Fraction.divideInternal(simplifyCall((FunctionCall) num), new Constant(2 * a), false);
				// Subtract takes {right, left}, so {r, x} is the factor x - r.
				factors.add(new FunctionCall(new SubtractOperator(), new Expression[] { r, x }));
			}
			// Unlike the rational case, the whole leading coefficient a stays in front.
			if (a != 1) {
				factors.add(0, new Constant(a));
			}
		}
		return buildProduct(factors, new Multiply(), false);
	}

	/**
	 * {c0, c1, c2} of a sum of terms c·x^n with numeric c and n at most 2, or null.
	 */
	private static double[] coefficients(Expression e, Variable x) throws EvalException {
		// k[n] accumulates the coefficient of x^n.
		double[] k = new double[3];
		ArrayList<Expression> terms;
		if (e instanceof FunctionCall) {
			// A null from flattenTerms means no coefficients can be read.
			terms = TermCombiner.flattenTerms(new Add(), (FunctionCall) e);
			if (terms == null) {
				return null;
			}
		} else {
			terms = new ArrayList<Expression>();
			terms.add(e);
		}
		for (Expression t : terms) {
			if (t == null) {
				continue;
			}
			// Each term starts as 1·x^0; constants multiply into c and each x or x^m adds to n, so
			// 3·x·x gives c = 3 and n = 2.
			double c = 1;
			int n = 0;
			for (Expression f : factorList(t)) {
				if (f instanceof Constant) {
					c *= ((Constant) f).value;
				} else if (f.equals(x)) {
					n++;
				} else if (f instanceof FunctionCall && ((FunctionCall) f).function instanceof PowerOperator
						&& ((FunctionCall) f).arguments[1].equals(x) && ((FunctionCall) f).arguments[0] instanceof Constant
						&& MathUtil.isInteger(((Constant) ((FunctionCall) f).arguments[0]).value)) {
					// Whole constant exponents on x add to n; negative ones make n negative, and
					// the degree check below rejects that.
					n += ((Constant) ((FunctionCall) f).arguments[0]).value.intValue();
				} else if (f instanceof FunctionCall && ((FunctionCall) f).function instanceof Fraction
						&& ((FunctionCall) f).arguments[0] instanceof Constant && ((FunctionCall) f).arguments[1] instanceof Constant) {
					// A numeric fraction {den, num} multiplies c by num/den, so (1/2)·x^2 adds 0.5
					// to k[2].
					c *= ((Constant) ((FunctionCall) f).arguments[1]).value / ((Constant) ((FunctionCall) f).arguments[0]).value;
				} else {
					// Any other factor, such as another variable or a function of x, makes the
					// term unreadable and the whole read fails.
					return null;
				}
			}
			// Degrees outside 0 to 2, such as x^3 or x^-1, end the read.
			if (n < 0 || n > 2) {
				return null;
			}
			k[n] += c;
		}
		return k;
	}

	/**
	 * The factors of a product with negations turned into a -1 factor; anything else is one factor.
	 */
	private static ArrayList<Expression> factorList(Expression e) throws EvalException {
		ArrayList<Expression> out = new ArrayList<Expression>();
		// Only products and negations are split; a quotient, sum or power stays one factor.
		if (e instanceof FunctionCall && (((FunctionCall) e).function instanceof Multiply || ((FunctionCall) e).function instanceof Negate)) {
			TermCombiner.collectOperands(out, e, new Multiply());
		} else {
			out.add(e);
		}
		return out;
	}

	public static Expression rearrange(FunctionCall fc) throws EvalException {
		return simplifyCall(fc);
	}

	/**
	 * Gathers the signs of a product, quotient or negation into one leading Negate: (-2)·x gives
	 * -(2x), -(-x) gives x.
	 */
	public static Expression normalizeSigns(FunctionCall fc) throws EvalException {
		Operator op = fc.function;
		if (op instanceof Negate) {
			// The inner call is normalized first; negate then cancels an inner Negate or pushes
			// the sign into a constant, fraction or difference, so -(3) becomes -3.
			Expression inner = fc.arguments[0] instanceof FunctionCall ? normalizeSigns((FunctionCall) fc.arguments[0]) : fc.arguments[0];
			return negate(inner, true);
		}
		if (op instanceof Multiply || op instanceof Fraction) {
			boolean negative = false;
			Expression[] args = new Expression[fc.arguments.length];
			for (int i = 0; i < args.length; i++) {
				Expression a = fc.arguments[i] instanceof FunctionCall ? normalizeSigns((FunctionCall) fc.arguments[i]) : fc.arguments[i];
				// Each negative argument is made positive and flips the flag, so an even number of
				// minus signs cancels: (-2)·(-x) gives 2x.
				if (signOf(a) < 0) {
					a = negate(a, true);
					negative = !negative;
				}
				args[i] = a;
			}
			if (op instanceof Multiply) {
				ArrayList<Expression> list = new ArrayList<Expression>();
				// buildProduct takes items in written order while arguments are stored right to
				// left, so they are reversed first; constants are folded into one on the way.
				for (int i = args.length - 1; i >= 0; i--) {
					list.add(args[i]);
				}
				Expression product = buildProduct(list, op, false);
				return negative ? new FunctionCall(new Negate(), new Expression[] { product }) : product;
			}
			// A quotient keeps both its arguments in place and only loses their signs.
			FunctionCall quotient = new FunctionCall(op, args);
			return negative ? new FunctionCall(new Negate(), new Expression[] { quotient }) : quotient;
		}
		// Other operators come back untouched, and their arguments are not visited.
		return fc;
	}

	/**
	 * Joins the square roots of a product into one, simplified: √2·√6 gives 2√3.
	 */
	public static Expression simplifyRoots(FunctionCall fc) throws EvalException {
		if (!(fc.function instanceof Multiply)) {
			return fc;
		}
		ArrayList<Expression> rest = new ArrayList<Expression>();
		ArrayList<Expression> radicands = new ArrayList<Expression>();
		// The argument of every square-root factor is collected; all other factors are kept as
		// they are.
		for (Expression f : factorList(fc)) {
			if (f instanceof FunctionCall && ((FunctionCall) f).function instanceof SqrtFunction) {
				radicands.add(((FunctionCall) f).arguments[0]);
			} else {
				rest.add(f);
			}
		}
		// A single root has nothing to join with.
		if (radicands.size() < 2) {
			return fc;
		}
		// The radicands are multiplied with their constants folded before sqrtOf, so √2·√6 becomes
		// sqrtOf(12).
		Expression root = SqrtFunction.sqrtOf(buildProduct(radicands, new Multiply(), false));
		if (root == null) {
			return fc;
		}
		rest.add(root);
		return buildProduct(rest, new Multiply(), false);
	}

	/**
	 * -e when negative is set, else e unchanged.
	 */
	public static Expression negate(Expression e, boolean negative) throws EvalException {
		// With negative false, or a null e, nothing changes, which lets buildProduct pass its flag
		// straight through.
		if (!negative || e == null) {
			return e;
		}
		if (e instanceof Constant) {
			return new Constant(-((Constant) e).value);
		}
		if (e instanceof FunctionCall) {
			FunctionCall fc = (FunctionCall) e;
			if (fc.function instanceof Negate) {
				// Double negation: the inner argument comes back.
				return fc.arguments[0];
			}
			if (fc.function instanceof Fraction) {
				// Only the numerator (arguments[1]) is negated: -(a/b) gives (-a)/b.
				return new FunctionCall(fc.function, new Expression[] { fc.arguments[0], negate(fc.arguments[1], true) });
			}
			if (fc.function instanceof Multiply) {
				// The first constant factor takes the sign, so -(2x) gives (-2)x; a product
				// without a constant falls through to the Negate wrap.
				for (int i = 0; i < fc.arguments.length; i++) {
					if (fc.arguments[i] instanceof Constant) {
						Expression[] args = fc.arguments.clone();
						args[i] = negate(args[i], true);
						return new FunctionCall(fc.function, args);
					}
				}
			}
			if (fc.function instanceof SubtractOperator) {
				// Swapping {right, left} turns a - b into b - a.
				return new FunctionCall(fc.function, new Expression[] { fc.arguments[1], fc.arguments[0] });
			}
		}
		// Everything else, such as a variable or a sum, gets wrapped in Negate.
		return new FunctionCall(new Negate(), new Expression[] { e });
	}

	/**
	 * -1 when the expression carries a leading minus (a negative constant factor or a Negate), else 1.
	 */
	public static int signOf(Expression e) {
		if (e instanceof Constant) {
			return ((Constant) e).value < 0 ? -1 : 1;
		}
		if (e instanceof FunctionCall) {
			FunctionCall fc = (FunctionCall) e;
			if (fc.function instanceof Negate) {
				// A Negate flips its argument's sign, so -(-2) counts as positive.
				return -signOf(fc.arguments[0]);
			}
			// The signs of all arguments multiply, numerator and denominator alike: (-2)·(-x)
			// gives 1.
			if (fc.function instanceof Multiply || fc.function instanceof Fraction) {
				int s = 1;
				for (Expression a : fc.arguments) {
					s *= signOf(a);
				}
				return s;
			}
		}
		// Sums, powers, variables and other calls count as positive whatever their value.
		return 1;
	}

	public static double complexity(Expression e) {
		return complexity(e, true);
	}

	/**
	 * The node count of the tree; with signed, negative when signOf is.
	 */
	public static double complexity(Expression e, boolean signed) {
		double n = 1;
		if (e instanceof FunctionCall) {
			for (Expression a : ((FunctionCall) e).arguments) {
				// Children are counted unsigned, so only the root's sign matters: -(x+1) has 1 + 3
				// = 4 nodes and gives -4.
				n += complexity(a, false);
			}
		}
		return signed && signOf(e) < 0 ? -n : n;
	}

	/**
	 * Chains the non-null items with op, constants folded into one leading constant; an empty
	 * list gives the operator's unit (0 for sums, 1 otherwise).
	 */
	public static Expression buildProduct(ArrayList<Expression> items, Operator op, boolean negative) throws EvalException {
		boolean sum = op instanceof Add;
		// The fold starts at the operation's unit, so a list of only constants gives their sum or
		// product: {2, 3} with Multiply gives 6.
		double constant = sum ? 0 : 1;
		boolean hasConstant = false;
		Expression result = null;
		for (Expression e : items) {
			if (e == null) {
				continue;
			}
			if (e instanceof Constant) {
				constant = sum ? constant + ((Constant) e).value : constant * ((Constant) e).value;
				hasConstant = true;
			} else {
				// Each new item becomes arguments[0], which in right-to-left order is written
				// last: items a, b, c give a·b·c.
				result = result == null ? e : new FunctionCall(op, new Expression[] { e, result });
			}
		}
		if (result == null) {
			// With no non-constant items the result is the folded constant alone, which is the
			// unit when the list is empty or all null.
			result = new Constant(constant);
		} else if (hasConstant && constant != (sum ? 0 : 1)) {
			// For sums the constant is arguments[0], written last (x + 3); for products it is
			// arguments[1], written first (3·x).
			result = sum ? new FunctionCall(op, new Expression[] { new Constant(constant), result })
					: new FunctionCall(op, new Expression[] { result, new Constant(constant) });
		}
		// The flag is applied last through negate, so in a product with a constant the sign lands
		// on that constant.
		return negate(result, negative);
	}

	public static Expression rewriteList(ArrayList<Expression> items, Add op, boolean negative) throws EvalException {
		return buildProduct(items, op, negative);
	}

	/**
	 * 1/e for a quotient, null for anything else.
	 */
	public static Expression reciprocal(Expression e) {
		if (e instanceof FunctionCall && ((FunctionCall) e).function instanceof Fraction) {
			Expression[] args = ((FunctionCall) e).arguments;
			// A numerator of 1 gives the bare denominator (1/x gives x); any other quotient has
			// its arguments swapped, so a/b gives b/a.
			if (args[1] instanceof Constant && ((Constant) args[1]).value.equals(1.0)) {
				return args[0];
			}
			return new FunctionCall(new Fraction(), new Expression[] { args[1], args[0] });
		}
		return null;
	}

	/**
	 * The greatest common factor of two products, or null when they share none: 6x^2 and 4x give
	 * 2x.
	 */
	public static Expression commonFactor(Expression p, Expression q) throws EvalException {
		ArrayList<Expression> fp = factorList(p);
		ArrayList<Expression> fq = factorList(q);
		ArrayList<Expression> common = new ArrayList<Expression>();
		// Only whole constant parts are compared, and a gcd above 1 joins the result: 6 and 4 give
		// 2.
		double cp = constantOf(fp), cq = constantOf(fq);
		if (MathUtil.isInteger(cp) && MathUtil.isInteger(cq)) {
			int g = MathUtil.gcd((int) cp, (int) cq);
			if (g > 1) {
				common.add(new Constant(g));
			}
		}
		// Each non-constant factor of p is paired with a factor of q on the same base and shares
		// the smaller exponent: x^2 and x give x.
		for (Expression f : fp) {
			if (f instanceof Constant) {
				continue;
			}
			for (int j = 0; j < fq.size(); j++) {
				Expression g = fq.get(j);
				if (g instanceof Constant || !baseOf(f).equals(baseOf(g))) {
					continue;
				}
				int n = Math.min(exponentOf(f), exponentOf(g));
				if (n > 0) {
					common.add(power(baseOf(f), n));
					// The matched factor of q is removed so it cannot pair with another factor of
					// p.
					fq.remove(j);
				}
				// Only the first factor of q with the same base is tried.
				break;
			}
		}
		return common.isEmpty() ? null : buildProduct(common, new Multiply(), false);
	}

	/**
	 * e divided by the factor k, or null when k is not a factor of e.
	 */
	public static Expression removeFactor(Expression e, Expression k) throws EvalException {
		ArrayList<Expression> fe = factorList(e);
		// c starts as the product of e's constants and is divided by each constant of k: 6x^2 over
		// 2x gives c = 3.
		double c = constantOf(fe);
		ArrayList<Expression> rest = new ArrayList<Expression>();
		for (Expression f : fe) {
			if (!(f instanceof Constant)) {
				rest.add(f);
			}
		}
		for (Expression f : factorList(k)) {
			if (f instanceof Constant) {
				c /= ((Constant) f).value;
				continue;
			}
			boolean found = false;
			for (int j = 0; j < rest.size(); j++) {
				Expression g = rest.get(j);
				// The exponent left after taking f out of g: x^2 over x leaves 1, so the factor
				// becomes x, and 0 removes it.
				int left = exponentOf(g) - exponentOf(f);
				if (baseOf(g).equals(baseOf(f)) && left >= 0) {
					if (left == 0) {
						rest.remove(j);
					} else {
						rest.set(j, power(baseOf(g), left));
					}
					found = true;
					break;
				}
			}
			if (!found) {
				// A factor of k that is missing from e, or present with a smaller exponent, means
				// k does not divide e.
				return null;
			}
		}
		// The constant goes first, and buildProduct drops it when it is 1; 6x^2 over 2x gives 3x.
		rest.add(0, new Constant(c));
		return buildProduct(rest, new Multiply(), false);
	}

	private static double constantOf(ArrayList<Expression> factors) {
		// Product of the constant factors, or 1 when there are none.
		double c = 1;
		for (Expression f : factors) {
			if (f instanceof Constant) {
				c *= ((Constant) f).value;
			}
		}
		return c;
	}

	private static Expression baseOf(Expression f) {
		// A power's base is arguments[1] because PowerOperator holds {exponent, base}; any other
		// factor is its own base with exponent 1.
		return isPower(f) ? ((FunctionCall) f).arguments[1] : f;
	}

	private static int exponentOf(Expression f) {
		return isPower(f) ? ((Constant) ((FunctionCall) f).arguments[0]).value.intValue() : 1;
	}

	private static boolean isPower(Expression f) {
		// Only whole positive constant exponents count, so x^(-1) is treated as a single factor
		// with exponent 1.
		return f instanceof FunctionCall && ((FunctionCall) f).function instanceof PowerOperator
				&& ((FunctionCall) f).arguments[0] instanceof Constant && MathUtil.isInteger(((Constant) ((FunctionCall) f).arguments[0]).value)
				&& ((Constant) ((FunctionCall) f).arguments[0]).value > 0;
	}

	private static Expression power(Expression base, int n) {
		// Exponent 1 returns the bare base, so x^1 is never built.
		return n == 1 ? base : new FunctionCall(new PowerOperator(), new Expression[] { new Constant(n), base });
	}
}
