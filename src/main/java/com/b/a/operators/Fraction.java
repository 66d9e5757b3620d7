/*
 * Implements the division operator and the static helpers that build and reduce quotients of
 * expression trees. A quotient is stored as a two-argument FunctionCall whose arguments[0] is the
 * denominator and arguments[1] the numerator, and the formatting methods read operands in that
 * same reversed order. divideInternal is the central routine. It checks and fills Solver's cache,
 * reduces integer constants through reduceFraction, merges nested fractions and rationalizes
 * radical denominators with the help of splitConstant. In its simplifying mode it normalizes both
 * operands and then recurses into the plain mode. commonMultiple builds on divideInternal to
 * multiply p and q with their shared factor counted once.
 */
package com.b.a.operators;

import com.b.core.Solver;
import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Term;
import com.b.a.expr.Variable;
import com.cymero.simplify.ExprSimplifier;
import com.cymero.simplify.Rewriter;
import com.cymero.simplify.Simplifier;
import com.cymero.simplify.TermCombiner;
import com.b.a.solver.SolutionRenderer;
import com.b.a.solver.SpecialForm;
import com.cymero.core.util.MathUtil;

import java.util.ArrayList;

public class Fraction extends BinaryOperator {
	@Override
	public String getSymbol() {
		return "/";
	}

	@Override
	public String formatOperands(Term[] expr) {
		// With exactly two operands, expr[1] is the numerator and expr[0] the denominator, so
		// operands {3, x} print as \frac{x}{3}; any other count is handed to BinaryOperator.
		if (expr.length == 2) {
			String b = expr[1].getExpression().getExpression();
			String a = expr[0].getExpression().getExpression();
			return getLatexName() + "{" + b + "}{" + a + "}";
		}
		return super.formatOperands(expr);
	}

	@Override
	public String formatOperandsRaw(Term[] expr) {
		// Uses the same reversed order as formatOperands, but takes each term's raw text instead
		// of its rendered expression.
		if (expr.length == 2) {
			String b = expr[1].getText();
			String a = expr[0].getText();
			return getLatexName() + "{" + b + "}{" + a + "}";
		}
		return super.formatOperandsRaw(expr);
	}

	@Override
	public String getLatexName() {
		return "\\frac";
	}

	@Override
	public OpType getOperator() {
		return OpType.DIV;
	}

	@Override
	public int count() {
		return 2;
	}

	/**
	 * The common multiple of p and q: their common factor g, found with divideInternal, times
	 * p/g and q/g. Any step that yields null falls back to p or q.
	 */
	public static Expression commonMultiple(Expression p, Expression q)
			throws EvalException {

		// r is p/q. When r stays a fraction, its numerator is p with the shared factor removed, so
		// dividing p by that numerator recovers the factor. For example, if 4/6 reduces to 2/3, g
		// becomes 4/2 = 2, the cofactors are 2 and 3, and the result is 2·3·2 = 12.
		Expression r = divideInternal(p, q, false);
		// If p/q does not stay a fraction, q itself is taken as the shared factor.
		Expression g = q;
		if (r instanceof FunctionCall
				&& ((FunctionCall) r).function instanceof Fraction) {
			g = divideInternal(p, ((FunctionCall) r).arguments[1], false);
		}
		Expression[] arg = new Expression[2];
		if (g == null) {
			arg[0] = p;
			arg[1] = q;
		} else {
			arg[0] = divideInternal(p, g, false);
			if (arg[0] == null) {
				arg[0] = p;
			}
			arg[1] = divideInternal(q, g, false);
			if (arg[1] == null) {
				arg[1] = q;
			}
		}
		Expression a = null;
		// Two constant cofactors are multiplied numerically; otherwise a product node is built,
		// with a lone constant cofactor always placed in arguments[1].
		if (arg[0] instanceof Constant && arg[1] instanceof Constant) {
			a = new Constant(((Constant) arg[0]).value.doubleValue()
					* ((Constant) arg[1]).value.doubleValue());
		} else if (arg[0] instanceof Constant) {
			a = new FunctionCall(new Multiply(), new Expression[] { arg[1],
					arg[0] });
		} else {
			a = new FunctionCall(new Multiply(), new Expression[] { arg[0],
					arg[1] });
		}
		// The shared factor is multiplied back once, except when it is the constant 1, which would
		// add nothing.
		if (g != null
				&& (!(g instanceof Constant) || !(((Constant) g).value.equals(1.0)))) {
			a = new FunctionCall(new Multiply(), new Expression[] { a, g });
		}
		return a;
	}

	public static Expression divideInternal(Expression p, Expression q,
			boolean simp) throws EvalException {
		Expression result;
		// The cache key is the quotient node itself, with the denominator first; a hit skips all
		// the work below.
		FunctionCall key = new FunctionCall(new Fraction(), new Expression[] {
				q, p });
		result = Solver.getCache(key);
		if (result != null) {
			return result;
		}
		// Two integer constants are reduced exactly unless roots are being computed. Any other
		// constant pair, and integers during root computation, give a plain floating-point
		// quotient that is returned without caching.
		if (p instanceof Constant && q instanceof Constant) {
			if (MathUtil.isInteger(((Constant) p).value.doubleValue())
					&& MathUtil.isInteger(((Constant) q).value.doubleValue())
					&& !SolutionRenderer.isComputingRoots) {
				Expression[] g = Fraction.reduceFraction(p, q);
				// The sign moves to the numerator so the denominator is not left negative: if
				// reduction gave {3, -2}, both are negated to {-3, 2}. A denominator of exactly 1
				// returns the numerator alone.
				int s = Rewriter.signOf(g[1]);
				if (s < 0) {
					g[0] = Rewriter.negate(g[0], true);
					g[1] = Rewriter.negate(g[1], true);
				}
				if (g[1] instanceof Constant
						&& ((Constant) g[1]).value.equals(1.0)) {
					result = g[0];
					Solver.cache.put(key, result);
					return result;
				}
				result = new FunctionCall(new Fraction(), new Expression[] {
						g[1], g[0] });
				Solver.cache.put(key, result);
				return result;
			} else {
				return new Constant(((Constant) p).value.doubleValue()
						/ ((Constant) q).value.doubleValue());
			}
		}
		// Plain mode first merges nested fractions into one numerator and denominator: (a/b)/(c/d)
		// becomes (a·d)/(b·c), p/(c/d) becomes (p·d)/c, and (a/b)/q becomes a/(b·q).
		if (!simp) {
			Expression num;
			Expression den;
			if (q instanceof FunctionCall
					&& ((FunctionCall) q).function instanceof Fraction) {
				if (p instanceof FunctionCall
						&& ((FunctionCall) p).function instanceof Fraction) {
					Expression pDen = ((FunctionCall) p).arguments[0];
					Expression pNum = ((FunctionCall) p).arguments[1];
					num = new FunctionCall(new Multiply(), new Expression[] {
							pNum, ((FunctionCall) q).arguments[0] });
					den = new FunctionCall(new Multiply(), new Expression[] {
							pDen, ((FunctionCall) q).arguments[1] });
				} else {
					num = new FunctionCall(new Multiply(), new Expression[] {
							p, ((FunctionCall) q).arguments[0] });
					den = ((FunctionCall) q).arguments[1];
				}
			} else if (p instanceof FunctionCall
					&& ((FunctionCall) p).function instanceof Fraction) {
				Expression pDen = ((FunctionCall) p).arguments[0];
				num = ((FunctionCall) p).arguments[1];
				den = new FunctionCall(new Multiply(), new Expression[] {
						pDen, q });
			} else {
				den = q;
				num = p;
			}
			// A compound numerator has its signs normalized before the checks below.
			if (simp && num instanceof FunctionCall
					&& ((FunctionCall) num).function instanceof BinaryOperator) {
				num = Rewriter.rearrange((FunctionCall) num);
			} else if (!simp && num instanceof FunctionCall) {
				num = Rewriter.normalizeSigns((FunctionCall) num);
			}
			// If the numerator is still a fraction, its denominator joins den as a product and
			// only its numerator is kept.
			if (num instanceof FunctionCall
					&& ((FunctionCall) num).function instanceof Fraction) {
				FunctionCall product = new FunctionCall(new Multiply(),
						new Expression[] { den,
								((FunctionCall) num).arguments[0] });
				num = ((FunctionCall) num).arguments[1];
				den = product;
			}
			// 分母为含根式的和或差时,分子分母同乘共轭式
			if (den instanceof FunctionCall
					&& (((FunctionCall) den).function instanceof Add || ((FunctionCall) den).function instanceof SubtractOperator)) {
				Operator op = ((FunctionCall) den).function;
				BinaryOperator conjugate;
				if (op instanceof Add) {
					conjugate = new SubtractOperator();
				} else {
					conjugate = new Add();
				}
				// arguments[1] is taken as the left operand and arguments[0] as the right, the
				// same reversed order that fractions use.
				Expression left = ((FunctionCall) den).arguments[1];
				Expression right = ((FunctionCall) den).arguments[0];
				// splitConstant gives {coefficient, radicand}, and rationalizing goes ahead only
				// when at least one side carries a square root; for 2 + √3 the parts are {2, null}
				// and {1, 3}.
				Expression[] leftParts = splitConstant(left);
				Expression leftCoef = leftParts[0];
				Expression leftRoot = leftParts[1];
				Expression[] rightParts = splitConstant(right);
				Expression rightCoef = rightParts[0];
				Expression rightRoot = rightParts[1];
				if (leftRoot != null || rightRoot != null) {
					// A side without a root gets radicand 1. A side that splitConstant could not
					// split keeps its whole expression as coefficient, so both sides fit the form
					// coef·√radicand.
					if (leftRoot == null) {
						leftRoot = new Constant(1.0);
					} else if (rightRoot == null) {
						rightRoot = new Constant(1.0);
					}
					if (leftCoef == null) {
						leftCoef = left;
					}
					if (rightCoef == null) {
						rightCoef = right;
					}
					// When steps are recorded, a note naming the conjugate is queued and the step
					// is tagged as a square-root fraction for SolutionRenderer.
					if (Solver.stepsEnabled) {
						SolutionRenderer.pendingNote = "\u5206\u5b50\u5206\u6bcd\u540c\u65f6\u4e58 "
								+ new FunctionCall(conjugate, new Expression[] {
										right, left }).getExpression();
						SolutionRenderer.hasStep = true;
						SolutionRenderer.stepForm = SpecialForm.SqrtFraction;
					}
					// The new denominator is leftRoot·leftCoef² − rightRoot·rightCoef², the
					// product of the sum and the difference; for 2 + √3 that is 1·2² − 3·1² = 4 −
					// 3.
					FunctionCall leftSquare = new FunctionCall(new Multiply(),
							new Expression[] {
									leftRoot,
									new FunctionCall(new PowerOperator(), new Expression[] {
											new Constant(2.0), leftCoef }) });
					FunctionCall rightSquare = new FunctionCall(new Multiply(),
							new Expression[] {
									rightRoot,
									new FunctionCall(new PowerOperator(), new Expression[] {
											new Constant(2.0), rightCoef }) });
					FunctionCall newDen = new FunctionCall(new SubtractOperator(),
							new Expression[] { rightSquare, leftSquare });
					// A side whose radicand is 1 contributes just its coefficient; otherwise it
					// becomes √radicand·coef. The numerator is then multiplied by the conjugate,
					// which is 2 − √3·1 in the running example.
					Expression leftTerm = leftRoot instanceof Constant
							&& ((Constant) leftRoot).value.equals(1.0) ? leftCoef
							: new FunctionCall(new Multiply(), new Expression[] {
									new FunctionCall(new SqrtFunction(),
											new Expression[] { leftRoot }),
									leftCoef });
					Expression rightTerm = !(rightRoot instanceof Constant)
							|| !((Constant) rightRoot).value.equals(1.0)
							? new FunctionCall(new Multiply(), new Expression[] {
									new FunctionCall(new SqrtFunction(),
											new Expression[] { rightRoot }),
									rightCoef }) : rightCoef;
					FunctionCall conj = new FunctionCall(conjugate,
							new Expression[] { rightTerm, leftTerm });
					num = new FunctionCall(new Multiply(), new Expression[] {
							conj, num });
					den = newDen;
				}
			}
			// negative collects every minus sign stripped from here on, and it is applied once
			// when the numerator product is rebuilt.
			boolean negative = false;
			if (simp && den instanceof FunctionCall
					&& ((FunctionCall) den).function instanceof BinaryOperator) {
				den = Rewriter.rearrange((FunctionCall) den);
			} else if (!simp && den instanceof FunctionCall) {
				den = Rewriter.normalizeSigns((FunctionCall) den);
			}
			// Each Negate wrapper peeled from the numerator or denominator flips the flag, so two
			// of them cancel.
			while (num instanceof FunctionCall
					&& ((FunctionCall) num).function instanceof Negate) {
				num = ((FunctionCall) num).arguments[0];
				negative = !negative;
			}
			while (den instanceof FunctionCall
					&& ((FunctionCall) den).function instanceof Negate) {
				den = ((FunctionCall) den).arguments[0];
				negative = !negative;
			}
			ArrayList<Expression> numTerms;
			// Products are flattened into factor lists so that each numerator factor can be
			// cancelled against each denominator factor.
			if (num instanceof FunctionCall
					&& ((FunctionCall) num).function instanceof Multiply) {
				numTerms = TermCombiner.flattenTerms(new Multiply(),
						(FunctionCall) num);
			} else {
				numTerms = new ArrayList<>();
				numTerms.add(num);
			}
			ArrayList<Expression> denTerms;
			if (den instanceof FunctionCall
					&& ((FunctionCall) den).function instanceof Multiply) {
				denTerms = TermCombiner.flattenTerms(new Multiply(),
						(FunctionCall) den);
			} else {
				denTerms = new ArrayList<>();
				denTerms.add(den);
			}
			// 分母中的根式移到分子
			boolean movedRoot = false;
			// Each numerator factor is reduced against every denominator factor in turn, carrying
			// its reduced form forward. A denominator factor that comes out as √x is replaced by
			// x, and √x is appended to the numerator. Because the loop bound is re-read, appended
			// roots are visited later as well.
			for (int i = 0; i < numTerms.size(); i++) {
				if (numTerms.get(i) != null) {
					Expression term = numTerms.get(i);
					for (int j = 0; j < denTerms.size(); j++) {
						Expression[] reduced = reduceFraction(term,
								denTerms.get(j));
						term = reduced[0];
						if (reduced[1] instanceof FunctionCall
								&& ((FunctionCall) reduced[1]).function instanceof SqrtFunction) {
							numTerms.add(reduced[1]);
							reduced[1] = ((FunctionCall) reduced[1]).arguments[0];
							movedRoot = true;
						}
						denTerms.set(j, reduced[1]);
					}
					numTerms.set(i, term);
				}
			}
			// Signs exposed by the cancellation are pulled out of the numerator factors into the
			// flag.
			for (int i = 0; i < numTerms.size(); i++) {
				Expression term = numTerms.get(i);
				if (term != null) {
					while (term instanceof FunctionCall
							&& ((FunctionCall) term).function instanceof Negate) {
						term = ((FunctionCall) term).arguments[0];
						numTerms.set(i, term);
						negative = !negative;
					}
				}
			}
			Expression roots = null;
			Expression rest = null;
			int rootCount = 0;
			// Square-root factors are counted and their radicands multiplied together; every other
			// factor is gathered into rest.
			for (int i = 0; i < numTerms.size(); i++) {
				Expression term = numTerms.get(i);
				if (term instanceof FunctionCall
						&& ((FunctionCall) term).function instanceof SqrtFunction) {
					rootCount++;
					Expression radicand = ((FunctionCall) term).arguments[0];
					if (roots != null) {
						radicand = new FunctionCall(new Multiply(),
								new Expression[] { radicand, roots });
					}
					roots = radicand;
				} else if (rest == null) {
					rest = term;
				} else {
					rest = new FunctionCall(new Multiply(), new Expression[] {
							term, rest });
				}
			}
			// Denominator factors lose their Negate wrappers the same way.
			for (int i = 0; i < denTerms.size(); i++) {
				Expression term = denTerms.get(i);
				if (term != null) {
					while (term instanceof FunctionCall
							&& ((FunctionCall) term).function instanceof Negate) {
						term = ((FunctionCall) term).arguments[0];
						negative = !negative;
						denTerms.set(i, term);
					}
				}
			}
			// Two or more roots are merged into one, so √2·√3 becomes sqrtOf applied to the
			// product of 3 and 2, placed next to the other factors; with fewer roots the factor
			// list is used as it stands.
			if (rootCount >= 2) {
				Expression root = SqrtFunction.sqrtOf(roots);
				ArrayList<Expression> merged = new ArrayList<>();
				if (rest != null) {
					merged.add(rest);
				}
				merged.add(root);
				result = Rewriter.buildProduct(merged, new Multiply(), negative);
			} else {
				result = Rewriter.buildProduct(numTerms, new Multiply(), negative);
			}
			// Root simplification runs only when a root was moved up from the denominator.
			if (movedRoot && result instanceof FunctionCall) {
				result = Rewriter.simplifyRoots((FunctionCall) result);
			}
			Expression denominator = Rewriter.buildProduct(denTerms,
					new Multiply(), false);
			// A negative denominator is negated together with the numerator. A denominator of
			// exactly 1 is dropped, so the bare numerator is returned.
			if (Rewriter.signOf(denominator) < 0) {
				result = Rewriter.negate(result, true);
				denominator = Rewriter.negate(denominator, true);
			}
			if (denominator instanceof Constant
					&& ((Constant) denominator).value.equals(1.0)) {
				Solver.cache.put(key, result);
				return result;
			}
			FunctionCall fraction = new FunctionCall(new Fraction(),
					new Expression[] { denominator, result });
			Solver.cache.put(key, fraction);
			return fraction;
		}
		// Simplifying mode removes leading Negate wrappers from both operands and tracks them in
		// n, then normalizes and rearranges both operands. The sign is passed back to the
		// numerator through Rewriter.negate, and the plain mode above does the division.
		boolean n = false;
		if (p instanceof FunctionCall
				&& ((FunctionCall) p).function instanceof Negate) {
			p = Rewriter.negate(p, true);
			n = !n;
		}
		if (q instanceof FunctionCall
				&& ((FunctionCall) q).function instanceof Negate) {
			q = Rewriter.negate(q, true);
			n = !n;
		}
		Expression b1;
		if (p instanceof FunctionCall) {
			b1 = ExprSimplifier.normalizeExpr(p);
		} else {
			b1 = p;
		}
		Expression b2;
		if (q instanceof FunctionCall) {
			b2 = ExprSimplifier.normalizeExpr(q);
		} else {
			b2 = q;
		}
		if (b1 instanceof FunctionCall) {
			b1 = Rewriter.rearrange((FunctionCall) b1);
		}
		if (b2 instanceof FunctionCall) {
			b2 = Rewriter.rearrange((FunctionCall) b2);
		}
		b1 = Rewriter.negate(b1, n);
		result = divideInternal(b1, b2, false);

		// A fractional result has each part simplified and sign-normalized. The simplified form
		// replaces the part unless its complexity exceeds 2 while the original's is at most 2: an
		// original of 2 is kept against a simplified form of 3, while an original of 5 gives way
		// to a simplified form of 4.
		if (result instanceof FunctionCall
				&& ((FunctionCall) result).function instanceof Fraction) {
			Expression k1 = ((FunctionCall) result).arguments[1];
			Expression k2 = ((FunctionCall) result).arguments[0];
			if (k1 instanceof FunctionCall) {
				Expression k = Simplifier.simplify((FunctionCall) k1);
				if (k instanceof FunctionCall) {
					k = Rewriter.normalizeSigns((FunctionCall) k);
				}
				if (!(Rewriter.complexity(k, false) > 2.0)
						|| !(Rewriter.complexity(k1, false) <= 2.0)) {
					k1 = k;
				}
			}
			if (k2 instanceof FunctionCall) {
				Expression k = Simplifier.simplify((FunctionCall) k2);
				if (k instanceof FunctionCall) {
					k = Rewriter.normalizeSigns((FunctionCall) k);
				}
				if (!(Rewriter.complexity(k, false) > 2.0)
						|| !(Rewriter.complexity(k2, false) <= 2.0)) {
					k2 = k;
				}
			}
			// When Rewriter.reciprocal yields a value for both parts, the denominator's value is
			// divided by the numerator's. If that gives a fraction, its parts go through the same
			// simplify-and-compare rule; otherwise the two values become the new numerator and
			// denominator, swapped.
			Expression r1 = Rewriter.reciprocal(k1);
			Expression r2 = Rewriter.reciprocal(k2);
			if (r1 != null && r2 != null) {
				Expression k = Fraction.divideInternal(r2, r1, false);
				if (k instanceof FunctionCall
						&& ((FunctionCall) k).function instanceof Fraction) {
					k1 = ((FunctionCall) k).arguments[1];
					k2 = ((FunctionCall) k).arguments[0];
					if (k1 instanceof FunctionCall) {
						k = Simplifier.simplify((FunctionCall) k1);
						if (k instanceof FunctionCall) {
							k = Rewriter.normalizeSigns((FunctionCall) k);
						}
						if (!(Rewriter.complexity(k, false) > 2.0)
								|| !(Rewriter.complexity(k1, false) <= 2.0)) {
							k1 = k;
						}
					}
					if (k2 instanceof FunctionCall) {
						k = Simplifier.simplify((FunctionCall) k2);
						if (k instanceof FunctionCall) {
							k = Rewriter.normalizeSigns((FunctionCall) k);
						}
						if (!(Rewriter.complexity(k, false) > 2.0)
								|| !(Rewriter.complexity(k2, false) <= 2.0)) {
							k2 = k;
						}
					}
				} else {
					k1 = r2;
					k2 = r1;
				}
			}
			FunctionCall fc = new FunctionCall(new Fraction(),
					new Expression[] { k2, k1 });
			result = Rewriter.normalizeSigns(fc);
		}
		// The result is cached under the key built from the original p and q, not the normalized
		// operands.
		Solver.cache.put(key, result);
		return result;
	}

	public static Expression[] splitConstant(Expression a) {
		// Returns {k, c}, reading a as k·√c: 3·√5 gives {3, 5}, √x gives {1, x}, a plain constant
		// or variable gives {a, null}, and anything else, including a root of a compound radicand,
		// gives {null, null}.
		Expression k = null;
		Expression c = null;
		if (a instanceof FunctionCall) {
			if (((FunctionCall) a).function instanceof Multiply) {
				Expression p = ((FunctionCall) a).arguments[1];
				Expression q = ((FunctionCall) a).arguments[0];
				// arguments[1] is checked for a root before arguments[0]. Only a constant or
				// variable radicand counts; otherwise both parts are cleared.
				if (p instanceof FunctionCall
						&& ((FunctionCall) p).function instanceof SqrtFunction) {
					c = ((FunctionCall) p).arguments[0];
					k = q;
					if (!(c instanceof Constant) && !(c instanceof Variable)) {
						c = null;
						k = null;
					}
				} else if (q instanceof FunctionCall
						&& ((FunctionCall) q).function instanceof SqrtFunction) {
					c = ((FunctionCall) q).arguments[0];
					k = p;
					if (!(c instanceof Constant) && !(c instanceof Variable)) {
						c = null;
						k = null;
					}
				}
			} else if (((FunctionCall) a).function instanceof SqrtFunction) {
				c = ((FunctionCall) a).arguments[0];
				k = new Constant(1.0);
				if (!(c instanceof Constant) && !(c instanceof Variable)) {
					c = null;
					k = null;
				}
			}
		} else if (a instanceof Constant || a instanceof Variable) {
			k = a;
		}
		return new Expression[] { k, c };
	}
	/**
	 * 如果p和q之间有相同的因子做约分处理
	 * 
	 * @return {分子, 分母}
	 * @throws EvalException
	 */
	public static Expression[] reduceFraction(Expression p, Expression q)
			throws EvalException {
		Expression[] g;
		Expression k;
		// Rewriter.commonFactor looks for a shared factor; if removing it from either side yields
		// null, the pair is returned unchanged.
		k = Rewriter.commonFactor(p, q);
		if (k != null) {
			// 可以约分
			Expression p2 = Rewriter.removeFactor(p, k);
			Expression q2 = Rewriter.removeFactor(q, k);
			if (p2 == null || q2 == null) {
				g = new Expression[] { p, q };
			} else {
				g = new Expression[] { p2, q2 };
			}
		} else {
			// With no common factor, two constants that are not both integers are divided
			// outright, so 1.5 over 0.5 gives {3.0, 1.0}; integer pairs and non-constants are
			// returned as they are.
			if (!(p instanceof Constant) || !(q instanceof Constant)
					|| (MathUtil.isInteger(((Constant) p).value.doubleValue()) && MathUtil
							.isInteger(((Constant) q).value.doubleValue()))) {
				g = new Expression[] { p, q };
			} else {
				// 两个常数,可以约分
				g = new Expression[] {
						new Constant(((Constant) p).value.doubleValue()
								/ ((Constant) q).value.doubleValue()),
						new Constant(1.0) };
			}
		}
		return g;

	}
}
