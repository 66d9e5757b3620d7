/*
 * Power operator with the smallest rank, 1, so BinaryOperator's rank rules never bracket a power
 * inside a difference (rank 3). Both formatters print latexTokens[1] as the base before the symbol
 * and latexTokens[0] as the exponent inside braces. Evaluation is inherited from BinaryOperator's
 * fold.
 */
package com.b.a.operators;

import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Term;

public class PowerOperator extends BinaryOperator {

    @Override
    public String getSymbol() {
        return "^";
    }

    @Override
    public OpType getOperator() {
        return OpType.POW;
    }

    @Override
    public int count() {
        return 1;
    }

    @Override
    public String formatOperands(Term[] latexTokens) {
        String result;
        if (latexTokens.length == 2) {
            String operandStr = latexTokens[1].getExpression().getExpression();
            String grandOperandStr = latexTokens[0].getExpression().getExpression();
            Expression expr = latexTokens[1].getExpression();

            // The base is unwrapped from its group only for the check; the printed text still
            // comes from the token. A base that is any call is bracketed, giving (a+b)^{2} rather
            // than a+b^{2}.
            if (expr != null && expr instanceof ExpressionGroup) {
                expr = ((ExpressionGroup) expr).terms[0];
            }

            if (expr != null && expr instanceof FunctionCall) {
                result = "(" + operandStr + ")" + getLatexName() + "{" + grandOperandStr + "}";
            } else {
                result = operandStr + getLatexName() + "{" + grandOperandStr + "}";
            }
        } else {
            result = super.formatOperands(latexTokens);
        }
        return result;
    }

    @Override
    public String formatOperandsRaw(Term[] latexTokens) {
        String result;
        if (latexTokens.length == 2) {
            String operandStr = latexTokens[1].getDisplay();
            String grandOperandStr = latexTokens[0].getDisplay();
            Expression expr = latexTokens[1].getExpression();

            if (expr != null && expr instanceof ExpressionGroup) {
                expr = ((ExpressionGroup) expr).terms[0];
            }

            if (expr != null && expr instanceof FunctionCall) {
                result = "(" + operandStr + ")" + getLatexName() + "{" + grandOperandStr + "}";
            } else if (expr != null && expr instanceof Constant) {
                // Raw display also brackets a negative constant base: -2 with exponent 3 gives
                // (-2)^{3}, while 2 gives 2^{3}.
                if (Double.parseDouble(expr.getExpression()) < 0)
                    result = "(" + operandStr + ")" + getLatexName() + "{" + grandOperandStr + "}";
                else
                    result = operandStr + getLatexName() + "{" + grandOperandStr + "}";
            } else {
                result = operandStr + getLatexName() + "{" + grandOperandStr + "}";
            }
        } else {
            result = super.formatOperandsRaw(latexTokens);
        }
        return result;
    }
}
