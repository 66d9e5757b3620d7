/*
 * Subtraction operator of rank 3 that evaluates through BinaryOperator.apply and its SUB branch.
 * It overrides only the LaTeX formatOperands, so the display and raw formatters still come from
 * BinaryOperator. The bracketing rules here match the base class except for a right side that
 * starts with a minus sign.
 */
package com.b.a.operators;

import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Term;

public class SubtractOperator extends BinaryOperator {

    @Override
    public String getSymbol() {
        return "-";
    }

    @Override
    public OpType getOperator() {
        return OpType.SUB;
    }

    @Override
    public int count() {
        return 3;
    }

    @Override
    public String formatOperands(Term[] latexTokens) {
        String result;
        if(latexTokens.length==2){
            String operandStr = latexTokens[1].getExpression().getExpression();
            if(latexTokens[1].getExpression() instanceof FunctionCall){
                Operator operator =  ((FunctionCall)latexTokens[1].getExpression()).function;
                if(operator instanceof Countable){
                    if(((Countable)operator).count()>count()){
                        operandStr = "("+operandStr+")";
                    }
                }
            }
            String grandOperandStr = latexTokens[0].getExpression().getExpression();
            // Because the symbol is always "-", a right operand of the same rank is always
            // bracketed, as in a-(b-c).
            if(latexTokens[0].getExpression() instanceof FunctionCall){
                Operator operator =  ((FunctionCall)latexTokens[0].getExpression()).function;
                if(operator instanceof Countable){
                    if(((Countable)operator).count()>=count()){
                        if(((Countable)operator).count()>count())
                            grandOperandStr = "("+grandOperandStr+")";
                        else{
                            // Equal precedence needs brackets on the right of non-associative operators
                            if(getSymbol().equals("-") || getSymbol().equals("/")){
                                grandOperandStr = "("+grandOperandStr+")";
                            }
                        }
                    }
                }
            }else{
                // Bracketing a group here happens before the sign check below, so a bracketed
                // group starts with "(" and keeps its own minus.
                if(latexTokens[0].getExpression() instanceof ExpressionGroup){
                    if(!grandOperandStr.matches("[0-9a-zA-Z\\{\\}\\^\\*\\\\]+")){
                        grandOperandStr = "("+grandOperandStr+")";
                    }
                }
            }
            // Instead of bracketing, a right side that starts with a minus turns the subtraction
            // into an addition by dropping that sign: left a and right -3 give a+3.
            if(grandOperandStr.charAt(0) == '-'){
                result = operandStr+"+"+grandOperandStr.substring(1);
            }else{
                result = operandStr +getLatexName()+ grandOperandStr;
            }
        }else{
            result = super.formatOperands(latexTokens);
        }
        return result;
    }
}
