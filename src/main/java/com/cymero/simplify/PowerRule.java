/*
 * Rewrites PowerOperator calls, where index 0 is the exponent and index 1 the base. apply first
 * folds nested powers by multiplying their exponents. It then hands a product or quotient base to
 * combinePowers, which raises each operand separately and recurses into nested calls, and turns a
 * square-root base into a power with half the exponent. apply returns null when no rewrite is
 * possible.
 */
package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.Operator;
import com.b.a.operators.PowerOperator;
import com.b.a.operators.SqrtFunction;
import com.cymero.core.util.MathUtil;

public class PowerRule implements Rule {
    /**
     * Raises ex to the power q and returns the rewritten tree; q is inspected only when it is a
     * Constant, and otherwise it is placed into each new PowerOperator call.
     */
    public static Expression combinePowers(FunctionCall ex, Expression q) {

        // Records whether an odd number of Negate layers was stripped, that is, whether the result
        // still owes a factor of -1.
        boolean n1 = false;

        // Only a Negate wrapping another call is stripped; Negate{x} of a variable falls through
        // to the last branch as Power{q, Negate{x}}.
        while (ex.function instanceof Negate && ex.arguments[0] instanceof FunctionCall) {
            ex = (FunctionCall) ex.arguments[0];
            n1 = !n1;
        }

        // An even exponent cancels the sign.
        if (n1 && q instanceof Constant && ((Constant) q).value % 2 == 0) {
            n1 = false;
        }

        FunctionCall f0;
        Expression p0 = null;
        Expression p1 = null;
        if (ex instanceof FunctionCall && (((FunctionCall) ex).function instanceof Multiply || ((FunctionCall) ex).function instanceof Fraction)) {
            f0 = (FunctionCall) ex;

            // Raise both operands of the product or quotient to the power q.

            Operator op = f0.function;
            Expression lhs = f0.arguments[0];
            Expression rhs = f0.arguments[1];

            // Constant operands are computed with Math.pow, and the pending sign is folded into
            // the first such value and then cleared: -(3*x) with q = 3 gives z = -27 here and no
            // extra -1 factor later.
            if (lhs instanceof Constant && q instanceof Constant) {
                double z = Math.pow(((Constant) lhs).value, ((Constant) q).value);
                if (n1) {
                    z = -z;
                    n1 = false;
                }

                // A result of exactly 1 is dropped as null since it adds nothing to the product;
                // -1 is kept.
                if (MathUtil.isInteger(z) && (int) z == 1) {
                    p0 = null;
                } else {
                    p0 = new Constant(z);
                }
            } else if (lhs instanceof FunctionCall) {
                p0 = combinePowers((FunctionCall) lhs, q);
            } else {
                p0 = new FunctionCall(new PowerOperator(), new Expression[]{q, lhs});
            }

            if (rhs instanceof Constant && q instanceof Constant) {
                double z = Math.pow(((Constant) rhs).value, ((Constant) q).value);

                if (n1) {
                    z = -z;
                    n1 = false;
                }

                if (MathUtil.isInteger(z) && (int) z == 1) {
                    p1 = null;
                } else {
                    p1 = new Constant(z);
                }
            } else if (rhs instanceof FunctionCall) {
                p1 = combinePowers((FunctionCall) rhs, q);
            } else {
                p1 = new FunctionCall(new PowerOperator(), new Expression[]{q, rhs});
            }

            // Example: Multiply{2, x} with q = 3 gives p0 = 8 and p1 = Power{3, x}, returning
            // Multiply{8, Power{3, x}}.
            if (p0 != null && p1 != null) {
                Expression t = new FunctionCall(op, new Expression[]{p0, p1});

                if (n1) {
                    return new FunctionCall(new Multiply(), new Expression[]{t, new Constant(-1)});
                } else {
                    return t;
                }
            } else if (p0 != null) {

                // With only p0 left, a Fraction keeps its shape with 1, or -1 for a pending sign,
                // at index 1, while a Multiply reduces to p0 alone.
                if (op instanceof Fraction) {
                    if (n1) {
                        return new FunctionCall(op, new Expression[]{p0, new Constant(-1)});
                    } else {
                        return new FunctionCall(op, new Expression[]{p0, new Constant(1)});
                    }
                } else {
                    if (n1)
                        return new FunctionCall(new Multiply(), new Expression[]{p0, new Constant(-1)});
                    else {
                        return p0;
                    }
                }
            } else {
                if (n1)
                    return new FunctionCall(new Multiply(), new Expression[]{p1, new Constant(-1)});
                else
                    return p1;
            }
        } else {
            // Any base that is not a product or quotient is wrapped whole in one PowerOperator
            // call, exponent first.
            p0 = new FunctionCall(new PowerOperator(), new Expression[]{q, ex});

            if (n1) {
                return new FunctionCall(new Multiply(), new Expression[]{p0, new Constant(-1)});
            }
            return p0;
        }
    }

    @Override
    public Expression apply(FunctionCall ex) throws EvalException {
        Expression result = null;

        Operator f = ex.function;

        if (f instanceof PowerOperator) {
            Expression q = ex.arguments[0];
            Expression p1 = ex.arguments[1];

            boolean matchedHack = false;

            // Fold nested powers into one by multiplying the exponents.
            while (p1 instanceof FunctionCall && ((FunctionCall) p1).function instanceof PowerOperator) {
                Expression p1a1 = new FunctionCall(new Multiply(), new Expression[]{((FunctionCall) p1).arguments[0], q});

                q = p1a1;
                p1 = ((FunctionCall) p1).arguments[1];

                matchedHack = true;
            }

            if (matchedHack) {
                if (q instanceof FunctionCall) {
                    q = Rewriter.simplifyCall((FunctionCall) q);
                }
            }

            if (p1 instanceof FunctionCall && (((FunctionCall) p1).function instanceof Multiply)) {
                result = combinePowers((FunctionCall) p1, q);

            } else if (p1 instanceof FunctionCall && (((FunctionCall) p1).function instanceof Fraction)) {
                result = combinePowers((FunctionCall) p1, q);

            } else if (p1 instanceof FunctionCall && (((FunctionCall) p1).function instanceof SqrtFunction)) {

                Expression a0 = ((FunctionCall) p1).arguments[0];
                Expression l0 = q;

                // A constant exponent is halved. q = 4 gives Constant 2, and q = 2 gives 1, so the
                // radicand is returned bare. q = 3 gives Fraction{2.0, 3}, and a non-constant
                // exponent always takes the Fraction form.
                if (l0 instanceof Constant) {
                    double v = ((Constant) l0).value;

                    v = v / 2.0;

                    if (MathUtil.isInteger(v)) {
                        l0 = new Constant(v);
                    } else {
                        l0 = new FunctionCall(new Fraction(), new Expression[]{new Constant(2.0), q});
                    }
                } else {
                    l0 = new FunctionCall(new Fraction(), new Expression[]{new Constant(2.0), q});
                }

                if (l0 instanceof Constant && ((Constant) l0).value.equals(1.0)) {
                    result = a0;
                } else {
                    result = new FunctionCall(new PowerOperator(), new Expression[]{l0, a0});
                }

            } else {
                // Only return if we can combine in some way.
                if (matchedHack) {
                    // Without nested powers and with some other base, result stays null.
                    result = new FunctionCall(f, new Expression[]{q, p1});
                }
            }
        }

        return result;
    }
}
