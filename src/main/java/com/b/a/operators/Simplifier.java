package com.b.a.operators;

import com.calc.engine.context.Context2;
import com.calc.engine.errors.EvalException;
import com.calc.engine.errors.UnsupportedException;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.cymero.simplify.RuleEngine;
import com.calc.engine.util.EvalContext;

public class Simplifier extends Operator {

    @Override
    public String getSymbol() {
        return "SIMP";
    }

    @Override
    public int getArity() {
        return 1;
    }

    /**
     * A group is simplified with RuleEngine.simplifyList and a function call with simplifyToList.
     * A constant, a variable or anything else throws UnsupportedException.
     */
    @Override
    public Expression[] evaluate(Expression[] operands, EvalContext context, Context2 vars, int precision) throws EvalException {
        Expression result[];
        if (operands[0] instanceof ExpressionGroup) {
            result = new Expression[]{RuleEngine.simplifyList((ExpressionGroup) operands[0])};
        } else if (operands[0] instanceof FunctionCall) {
            result = new Expression[]{RuleEngine.simplifyToList((FunctionCall) operands[0])};
        } else {
            throw new UnsupportedException();
        }
        return result;
    }
}
