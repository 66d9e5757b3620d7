/*
 * Cancels common factors between the two arguments of a call and rebuilds what is left as a
 * Fraction. Each argument is split into factors with TermCombiner.flattenTerms using Multiply.
 * Equal factors across the two lists are removed in pairs, and pairs of whole-number constants are
 * reduced through MathUtil.reduceFraction. Survivors from arguments[0] are multiplied back into
 * index 0 of the new Fraction and those from arguments[1] into index 1. The call's own operator is
 * not checked.
 */
package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.cymero.core.util.MathUtil;

import java.util.ArrayList;

public class LikeTermCanceller implements Rule {


    @Override
    public Expression apply(FunctionCall ex) throws EvalException {

        Expression m2a = ex.arguments[0];
        Expression m2b = ex.arguments[1];

        ArrayList<Expression> flattenedA;
        ArrayList<Expression> flattenedB;

        // A non-call argument counts as a single factor.
        if (m2a instanceof FunctionCall) {
            flattenedA = TermCombiner.flattenTerms(new Multiply(), (FunctionCall) m2a);
        } else {
            flattenedA = new ArrayList<Expression>();
            flattenedA.add(m2a);
        }

        if (m2b instanceof FunctionCall) {
            flattenedB = TermCombiner.flattenTerms(new Multiply(), (FunctionCall) m2b);
        } else {
            flattenedB = new ArrayList<Expression>();
            flattenedB.add(m2b);
        }

        // bi walks flattenedA and ai walks flattenedB; a null entry marks a cancelled factor, so
        // once flattenedA[bi] is cleared it matches nothing more, and each entry cancels at most
        // one partner.
        for (int bi = 0; bi < flattenedA.size(); bi++) {
            for (int ai = 0; ai < flattenedB.size(); ai++) {

                // Detect if the two expressions are the same.  If so, cancel both out.
                if (flattenedA.get(bi) != null && flattenedA.get(bi).equals(flattenedB.get(ai))) {
                    flattenedA.set(bi, null);
                    flattenedB.set(ai, null);
                } else {


                    // If both are integer values, check if the fraction can be reduced,
                    // i.e. (6/3)
                    if (flattenedB.get(ai) instanceof Constant && flattenedA.get(bi) instanceof Constant) {
                        // The intValue/doubleValue comparison admits only whole numbers that fit
                        // an int, so 2.5 or a constant beyond int range is never reduced.
                        if (((Constant) flattenedB.get(ai)).value.intValue() == ((Constant) flattenedB.get(ai)).value.doubleValue()) {
                            if (((Constant) flattenedA.get(bi)).value.intValue() == ((Constant) flattenedA.get(bi)).value.doubleValue()) {

                                int[] reduction = MathUtil.reduceFraction(((Constant) flattenedB.get(ai)).value.intValue(),
                                                             ((Constant) flattenedA.get(bi)).value.intValue());

                                // If we found a common divisor...
                                if (reduction != null) {
                                    // reduceFraction was given flattenedB's value first, so
                                    // reduction[0] replaces that entry and reduction[1] replaces
                                    // the flattenedA entry.
                                    flattenedA.set(bi, new Constant(reduction[1]));
                                    flattenedB.set(ai, new Constant(reduction[0]));
                                }
                            }
                        }
                    }

                }
            }
        }

        Expression rhs = null;
        FunctionCall rexp = null;

        // Survivors are chained right to left: [a, b, c] gives Multiply{c, Multiply{b, a}}, and a
        // single survivor stays bare.
        for (Expression e : flattenedA) {
            if (e != null) {
                if (rexp == null) {
                    if (rhs == null) {
                        rhs = e;
                    } else {
                        rexp = new FunctionCall(new Multiply(), new Expression[]{e, rhs});
                    }
                } else {
                    rexp = new FunctionCall(new Multiply(), new Expression[]{e, rexp});
                }
            }
        }

        if (rexp != null) {
            rhs = rexp;
        }

        Expression lhs = null;
        FunctionCall lexp = null;

        for (Expression e : flattenedB) {
            if (e != null) {
                if (lexp == null) {
                    if (lhs == null) {
                        lhs = e;
                    } else {
                        lexp = new FunctionCall(new Multiply(), new Expression[]{e, lhs});
                    }
                } else {
                    lexp = new FunctionCall(new Multiply(), new Expression[]{e, lexp});
                }
            }
        }

        if (lexp != null) {
            lhs = lexp;
        }

        // If everything cancelled, the result is Constant 1. If only flattenedB survivors remain,
        // they are returned bare rather than as a Fraction. Otherwise index 1 of the Fraction
        // falls back to Constant 1.
        if (lhs == null && rhs == null) {
            lhs = new Constant(1);
        } else if (rhs != null) {
            if (lhs == null) {
                lhs = new Constant(1);
            }
            lhs = new FunctionCall(new Fraction(), new Expression[]{rhs, lhs});
        }


        return lhs;
    }
}
