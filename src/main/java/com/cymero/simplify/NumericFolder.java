/*
 * Folds constant arithmetic. A Negate of a Constant becomes the negated Constant, and a binary
 * call whose operands reduce to two Constants is evaluated through its own operator, except
 * Fraction. Operands that are themselves binary calls go through Rewriter.simplifyCall first. The
 * result is null when nothing changed.
 */
package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.BinaryOperator;
import com.b.a.operators.Fraction;
import com.b.a.operators.Negate;

public class NumericFolder implements Rule {
    @Override
    public Expression apply(FunctionCall ex) throws EvalException {
        Expression result = null;

        if (ex.function instanceof Negate) {
            if (ex.arguments[0] instanceof Constant) {
                result = new Constant(-((Constant) ex.arguments[0]).value);
            }

        } else if (ex.function instanceof BinaryOperator) {
            Expression lhs = ex.arguments[0];
            Expression rhs = ex.arguments[1];


            // This flag is set whenever an operand is a binary call, even if simplifyCall hands
            // back an equal tree, so such calls are always rebuilt.
            boolean simplifiedThisTime = false;

            if (lhs instanceof FunctionCall) {
                if (((FunctionCall) lhs).function instanceof BinaryOperator) {
                    lhs = Rewriter.simplifyCall((FunctionCall) lhs);
                    simplifiedThisTime = true;
                }
            }

            if (rhs instanceof FunctionCall) {
                if (((FunctionCall) rhs).function instanceof BinaryOperator) {
                    rhs = Rewriter.simplifyCall((FunctionCall) rhs);
                    simplifiedThisTime = true;
                }
            }

            // Fraction is excluded, so a Fraction of two Constants stays a Fraction call rather
            // than being evaluated to one number.
            if (lhs instanceof Constant && rhs instanceof Constant && !(ex.function instanceof Fraction)) {
                try {
                    result = ex.function.apply(new Expression[]{lhs, rhs})[0];
                } catch (EvalException e) {
                    // Leave the expression unchanged if it can't be evaluated.
                }

            } else {
                if (simplifiedThisTime) {
                    result = new FunctionCall(ex.function, new Expression[]{lhs, rhs});
                }
            }
        }

        return result;
    }
}
