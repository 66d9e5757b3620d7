/*
 * Recursively simplifies an expression tree rooted at a function call, handling a Negate wrapper
 * by carrying its sign into the operator it wraps. Products are distributed over the summands of
 * both factors, constant powers with an exponent strictly between -10 and 10 are evaluated, other
 * powers are expanded or spread over products and fractions, and remaining binary operators are
 * rebuilt from their simplified arguments. Operands are simplified before the node itself, and
 * summand lists come from TermCombiner.flattenTerms. Calls whose operator matches no branch come
 * back unchanged.
 */
package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Variable;
import com.b.a.operators.Add;
import com.b.a.operators.BinaryOperator;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.Operator;
import com.b.a.operators.PowerOperator;
import com.b.a.operators.SubtractOperator;

import java.util.ArrayList;

public class Simplifier {
    
    /**
     * negate, left and right describe the node actually simplified: for a Negate they come from
     * its argument, so the branches below see the inner operator with a pending sign.
     */
    public static Expression simplify(final FunctionCall function) throws EvalException {
        Expression result = function;
        Operator oper = function.function;
        boolean negate = false;
        Expression left = null;
        Expression right = null;
        if (function.function instanceof Negate) {
            final Expression arg = function.arguments[0];
            if (!(arg instanceof FunctionCall)) {
                // A Negate of a non-call, such as a Variable or Constant, becomes Multiply {arg,
                // -1}.
                return new FunctionCall(new Multiply(), new Expression[] { arg, new Constant(-1.0) });
            }
            oper = ((FunctionCall)arg).function;
            negate = true;
            // left and right stay null when the inner operator is not a BinaryOperator.
            if (((FunctionCall)arg).function instanceof BinaryOperator) {
                left = ((FunctionCall)arg).arguments[0];
                right = ((FunctionCall)arg).arguments[1];
            }
        }
        else if (function.function instanceof BinaryOperator) {
            left = function.arguments[0];
            right = function.arguments[1];
        }
        if (oper instanceof Multiply) {
            // Distributes the product over the summands of both factors.
            if (left instanceof FunctionCall) {
                left = simplify((FunctionCall)left);
            }
            if (right instanceof FunctionCall) {
                right = simplify((FunctionCall)right);
            }
            ArrayList<Expression> leftTerms = null;
            ArrayList<Expression> rightTerms = null;
            if (left instanceof FunctionCall) {
                leftTerms = TermCombiner.flattenTerms(new Add(), (FunctionCall)left);
            }
            else {
                leftTerms = new ArrayList<Expression>();
                leftTerms.add(left);
            }
            if (right instanceof FunctionCall) {
                rightTerms = TermCombiner.flattenTerms(new Add(), (FunctionCall)right);
            }
            else {
                rightTerms = new ArrayList<Expression>();
                rightTerms.add(right);
            }
            // sum only marks whether a first product exists; multiplier is the accumulating chain,
            // each new product wrapping it as Add {product, chain}, so summands a, b and a factor
            // c give the products a*c and b*c.
            FunctionCall sum = null;
            FunctionCall multiplier = null;
            for (final Expression leftTerm : leftTerms) {
                if (leftTerm != null) {
                    for (Expression rt : rightTerms) {
                        if (rt != null) {
                            Expression lt = leftTerm;
                            boolean isSubtract = false;
                            // A pending negation goes onto exactly one factor of each product: an
                            // existing Negate is unwrapped, else a constant is sign-flipped, else
                            // the first product's left factor goes through Rewriter.negate and
                            // later products enter the chain as SubtractOperator.
                            if (negate) {
                                if (lt instanceof FunctionCall && ((FunctionCall)lt).function instanceof Negate) {
                                    lt = ((FunctionCall)lt).arguments[0];
                                }
                                else if (rt instanceof FunctionCall && ((FunctionCall)rt).function instanceof Negate) {
                                    rt = ((FunctionCall)rt).arguments[0];
                                }
                                else if (lt instanceof Constant) {
                                    // Negate(2 * x) thus yields the product with -2 and no Negate
                                    // node.
                                    lt = new Constant(-(((Constant)lt).value));
                                }
                                else if (rt instanceof Constant) {
                                    rt = new Constant(-(((Constant)rt).value));
                                }
                                else {
                                    if (sum == null) {
                                        lt = Rewriter.negate(lt, true);
                                    }
                                    else {
                                        isSubtract = true;
                                    }
                                }
                            }
                            if (sum == null) {
                                sum = new FunctionCall(new Multiply(), new Expression[] { lt, rt });
                                multiplier = sum;
                            }
                            else {
                                final FunctionCall multiplication = new FunctionCall(new Multiply(), new Expression[] { lt, rt });
                                if (isSubtract) {
                                    multiplier = new FunctionCall(new SubtractOperator(), new Expression[] { multiplication, multiplier });
                                }
                                else {
                                    multiplier = new FunctionCall(new Add(), new Expression[] { multiplication, multiplier });
                                }
                            }
                        }
                    }
                }
            }
            // No product at all, when the summand lists held only nulls, gives 0.
            if (multiplier == null) {
                result = new Constant(0);
            }
            else {
                result = multiplier;
            }
        }
        else if (oper instanceof PowerOperator) {
            // The left argument is the exponent, the right one the base.
            if (left instanceof FunctionCall) {
                left = simplify((FunctionCall)left);
            }
            if (right instanceof FunctionCall) {
                right = simplify((FunctionCall)right);
            }
            // Exponent 0 yields 1 whatever the base; an exponent of exactly 1 skips the whole
            // block so the simplified base is the result.
            if (left instanceof Constant && ((Constant)left).value.equals(0.0)) {
                right = new Constant(1.0);
            }
            else if (!(left instanceof Constant) || !((Constant)left).value.equals(1.0)) {
                if (right instanceof Constant) {
                    // A constant base with a constant exponent in [0, 10) is evaluated with the
                    // pending sign folded in: base 2, exponent 3 gives 8, or -8 under Negate.
                    if (left instanceof Constant && ((Constant)left).value.doubleValue() >= 0.0 && ((Constant)left).value.doubleValue() < 10.0) {
                        return new Constant((negate ? -1.0 : 1.0) * Math.pow(((Constant)right).value.doubleValue(), ((Constant)left).value.doubleValue()));
                    }
                    // Exponents in (-10, 0) keep a Fraction whose arguments[0] holds the base to
                    // the positive power and arguments[1] the sign: base 2, exponent -2 gives
                    // Fraction {4, 1}.
                    if (left instanceof Constant && ((Constant)left).value.doubleValue() > -10.0 && ((Constant)left).value.doubleValue() < 0.0) {
                        return new FunctionCall(new Fraction(), new Expression[] { new Constant(Math.pow(((Constant)right).value.doubleValue(), -((Constant)left).value.doubleValue())), new Constant(negate ? -1.0 : 1.0) });
                    }
                    // Any other exponent over a constant base returns the original call, Negate
                    // wrapper included.
                    return function;
                }
                else {
                    // The square of a compound base is expanded by simplifying base times base
                    // through the Multiply branch.
                    if (left instanceof Constant && ((Constant)left).value.equals(2.0) && right instanceof FunctionCall) {
                        right = simplify(new FunctionCall(new Multiply(), new Expression[] { right, right }));
                    }
                    else if (right instanceof FunctionCall && ((FunctionCall)right).function instanceof Multiply) {
                        Expression lt2 = ((FunctionCall)right).arguments[0];
                        Expression rt2 = ((FunctionCall)right).arguments[1];
                        lt2 = simplify(new FunctionCall(new PowerOperator(), new Expression[] { left, lt2 }));
                        rt2 = simplify(new FunctionCall(new PowerOperator(), new Expression[] { left, rt2 }));
                        right = new FunctionCall(new Multiply(), new Expression[] { lt2, rt2 });
                    }
                    else if (right instanceof FunctionCall && ((FunctionCall)right).function instanceof Fraction) {
                        Expression numer = ((FunctionCall)right).arguments[0];
                        Expression denom = ((FunctionCall)right).arguments[1];
                        // For a negative constant exponent over two constants the exponent is made
                        // positive and the Fraction arguments swap places: exponent -2 over
                        // Fraction {2, 3} yields Fraction {9, 4}.
                        if (left instanceof Constant && numer instanceof Constant && denom instanceof Constant && ((Constant)left).value < 0.0) {
                            final double val = ((Constant)left).value;
                            left = new Constant(-val);
                            Expression numerator = new FunctionCall(new PowerOperator(), new Expression[] { left, numer });
                            Expression denominator = new FunctionCall(new PowerOperator(), new Expression[] { left, denom });
                            numerator = Simplifier.simplify((FunctionCall)numerator);
                            denominator = Simplifier.simplify((FunctionCall)denominator);
                            right = new FunctionCall(new Fraction(), new Expression[] { denominator, numerator });
                        }
                        else {
                            // Otherwise both Fraction arguments are raised to the same exponent.
                            Expression numerator2 = new FunctionCall(new PowerOperator(), new Expression[] { left, numer });
                            Expression denominator2 = new FunctionCall(new PowerOperator(), new Expression[] { left, denom });
                            numerator2 = Simplifier.simplify((FunctionCall)numerator2);
                            denominator2 = Simplifier.simplify((FunctionCall)denominator2);
                            right = new FunctionCall(new Fraction(), new Expression[] { numerator2, denominator2 });
                        }
                    }
                    else {
                        // Only a Variable base is rebuilt as a power with the simplified exponent;
                        // any other base returns the original call.
                        if (!(right instanceof Variable)) {
                            return function;
                        }
                        right = new FunctionCall(new PowerOperator(), new Expression[] { left, right });
                    }
                }
            }
            // The sign of an outer Negate is applied last through Rewriter.negate.
            if (negate && right != null) {
                result = Rewriter.negate(right, true);
            }
            else {
                result = right;
            }
        }
        else if (oper instanceof BinaryOperator) {
            // Arguments are simplified before the node is rebuilt, so the Negate handling below
            // sees their simplified forms.
            if (left instanceof FunctionCall) {
                left = simplify((FunctionCall)left);
            }
            if (right instanceof FunctionCall) {
                right = simplify((FunctionCall)right);
            }
            // A negated arguments[0] is unwrapped with the sign applied, -(a - b) becomes b - a, and
            // anything else is wrapped by Negator.negate.
            if (negate) {
                if (left instanceof FunctionCall && ((FunctionCall)left).function instanceof Negate) {
                    left = ((FunctionCall)left).arguments[0];
                    // -(b + -a) is a - b, -(b - -a) is -(a + b), -(b / -a) is b / a.
                    result = oper instanceof Add ? new FunctionCall(new SubtractOperator(), new Expression[] { right, left })
                            : oper instanceof SubtractOperator ? Rewriter.negate(new FunctionCall(new Add(), new Expression[] { left, right }), true)
                            : new FunctionCall(oper, new Expression[] { left, right });
                }
                else if (oper instanceof SubtractOperator) {
                    result = new FunctionCall(new SubtractOperator(), new Expression[] { right, left });
                }
                else {
                    // Other operators without a negated arguments[0] keep the sign through
                    // Rewriter.negate around the rebuilt node.
                    final FunctionCall expr = new FunctionCall(oper, new Expression[] { left, right });
                    result = Rewriter.negate(expr, true);
                }
            }
            else {
                // Without a pending sign the node is rebuilt with the simplified arguments and the
                // same operator instance.
                result = new FunctionCall(oper, new Expression[] { left, right });
            }
        }
        // Operators matching none of the branches leave result as the input call.
        return result;
    }
}
