/*
 * Rewrites a Multiply call whose operands are fractions or square roots; any other call or operand
 * mix returns null. Two fractions are combined index by index, and a single fraction absorbs the
 * other factor into its index-1 argument. Two square roots become one root of a simplified
 * product. Rewriter.simplifyCall is applied to the new products only in the two-fraction and
 * two-root cases.
 */
package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.SqrtFunction;

public class ProductRule implements Rule {
    @Override
    public Expression apply(FunctionCall ex) throws EvalException {

        if (ex.function instanceof Multiply) {

            Expression m2a;
            Expression m2b;

            m2a = ex.arguments[0];
            m2b = ex.arguments[1];

            // Fraction{a, b} times Fraction{c, d} gives Fraction{simplify(Multiply{a, c}),
            // simplify(Multiply{b, d})}. This case returns first, so the checks below see at most
            // one Fraction.
            if (m2a instanceof FunctionCall && ((FunctionCall) m2a).function instanceof Fraction) {
                if (m2b instanceof FunctionCall && ((FunctionCall) m2b).function instanceof Fraction) {
                    Expression numerator1 = ((FunctionCall) m2a).arguments[0];
                    Expression denominator1 = ((FunctionCall) m2a).arguments[1];
                    Expression numerator2 = ((FunctionCall) m2b).arguments[0];
                    Expression denominator2 = ((FunctionCall) m2b).arguments[1];

                    FunctionCall p0 = new FunctionCall(new Multiply(), new Expression[]{numerator1, numerator2});
                    FunctionCall p1 = new FunctionCall(new Multiply(), new Expression[]{denominator1, denominator2});


                    Expression np0 = Rewriter.simplifyCall(p0);
                    Expression np1 = Rewriter.simplifyCall(p1);

                    return new FunctionCall(new Fraction(), new Expression[]{np0, np1});
                }
            }

            // Simplify a statement like (1/x) * y to (y/x).
            if (m2a instanceof FunctionCall && ((FunctionCall) m2a).function instanceof Fraction) {
                // Fraction{a, b} times y gives Fraction{a, Multiply{b, y}}; the new product is not
                // simplified here.
                Expression numerator1 = ((FunctionCall) m2a).arguments[0];
                Expression denominator1 = ((FunctionCall) m2a).arguments[1];

                FunctionCall p0 = new FunctionCall(new Multiply(), new Expression[]{denominator1, m2b});

                return new FunctionCall(new Fraction(), new Expression[]{numerator1, p0});
            } else if (m2b instanceof FunctionCall && ((FunctionCall) m2b).function instanceof Fraction) {
                // Mirror case: x times Fraction{a, b} gives Fraction{a, Multiply{x, b}}, keeping x
                // on the left.
                Expression numerator1 = ((FunctionCall) m2b).arguments[0];
                Expression denominator1 = ((FunctionCall) m2b).arguments[1];

                FunctionCall p0 = new FunctionCall(new Multiply(), new Expression[]{m2a, denominator1});

                return new FunctionCall(new Fraction(), new Expression[]{numerator1, p0});
            }


            // Two square roots: the radicands are multiplied and simplified before
            // SqrtFunction.sqrtOf is applied.
            if (m2a instanceof FunctionCall && ((FunctionCall) m2a).function instanceof SqrtFunction) {
                // Reached only when neither operand is a Fraction; a single square root times
                // anything else is left alone.
                if (m2b instanceof FunctionCall && ((FunctionCall) m2b).function instanceof SqrtFunction) {
                    Expression a0 = ((FunctionCall) m2a).arguments[0];
                    Expression a1 = ((FunctionCall) m2b).arguments[0];

                    FunctionCall p = new FunctionCall(new Multiply(), new Expression[]{a0, a1});
                    Expression product = Rewriter.simplifyCall(p);

                    return SqrtFunction.sqrtOf(product);
                }
            }
        }

        return null;
    }
}
