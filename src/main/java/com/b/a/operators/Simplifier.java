/*
 * Operator with symbol SIMP that hands its single operand to RuleEngine: a group goes to
 * simplifyList and a call to simplifyToList. The result becomes the only element of the returned
 * array.
 */
package com.b.a.operators;

import com.b.core.env.SolveContext;
import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.cymero.simplify.RuleEngine;
import com.b.core.util.EvalContext;

public class Simplifier extends Operator {

    @Override
    public String getSymbol() {
        return "SIMP";
    }

    @Override
    public int getArity() {
        return 1;
    }

    @Override
    public Expression[] evaluate(Expression[] operands, EvalContext context, SolveContext vars, int precision) throws EvalException {
        Expression result[];
        if (operands[0] instanceof ExpressionGroup) {
            result = new Expression[]{RuleEngine.simplifyList((ExpressionGroup) operands[0])};
        } else if (operands[0] instanceof FunctionCall) {
            result = new Expression[]{RuleEngine.simplifyToList((FunctionCall) operands[0])};
        } else {
            // Other operand kinds, such as a bare Constant or Variable, are rejected with
            // UnsupportedException.
            throw new UnsupportedException();
        }
        return result;
    }
}
