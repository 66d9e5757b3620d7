/*
 * Abstract base for two-sided operators: apply evaluates them symbolically, and three formatters
 * render them with precedence-based brackets. apply folds any number of operands right to left.
 * Each step needs the running value to be a Rewriter. Division, a product involving a Fraction
 * call, and a sum or difference with a fraction get their own handling; every other operator type
 * goes to expand. The formatters compare Countable.count() ranks of the operand's operator and
 * this operator to decide on parentheses. Any token count other than two falls back to Operator's
 * formatting. Subclasses supply getOperator, count and getSymbol.
 */
package com.b.a.operators;

import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Term;
import com.cymero.simplify.ExprSimplifier;

public abstract class BinaryOperator extends Operator implements Countable {

    /**
     * Selects the branch apply takes; DIV, MUL, ADD and SUB are handled specially and all other
     * types go straight to expand.
     */
    public abstract OpType getOperator();

    @Override
     public int getArity() {
        return 2;
    }

    /**
     * apply folds any number of operands, so no upper bound is set even though getArity reports
     * two.
     */
    @Override
    public int maxArity() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Expression[] apply(Expression[] operands) throws EvalException {
        // Operands are held right to left: for two tokens the formatters print index 1 before the
        // symbol and index 0 after it. The fold starts from the last element and combines the
        // running value in result[0] with each earlier one.
        Expression result[] = new Expression[]{operands[operands.length - 1]};
        for (int i = operands.length - 2; i >= 0; i--) {

            // Each step needs the running value to be a Rewriter that accepts this operator with
            // the next operand. Otherwise the whole call fails with UnsupportedException, even
            // after earlier steps succeeded.
            if (result[0] instanceof Rewriter && ((Rewriter) result[0]).canApply(getOperator(), operands[i], false)) {
                if (getOperator() == OpType.DIV) {
                    Expression opExpr1 = result[0], opExpr2 = operands[i];

                    // A group is replaced by its first term before it reaches divideInternal.
                    if (opExpr1 instanceof ExpressionGroup) {
                        opExpr1 = ((ExpressionGroup) opExpr1).terms[0];
                    }
                    if (opExpr2 instanceof ExpressionGroup) {
                        opExpr2 = ((ExpressionGroup) opExpr2).terms[0];
                    }

                    // The running value goes first and the next operand second; the fraction cases
                    // below keep this order.
                    result[0] = Fraction.divideInternal(opExpr1, opExpr2, true);
                } else if (getOperator() == OpType.MUL) {
                    Expression opExpr1 = result[0], opExpr2 = operands[i];

                    if (opExpr1 instanceof ExpressionGroup) {
                        opExpr1 = ((ExpressionGroup) opExpr1).terms[0];
                    }
                    if (opExpr2 instanceof ExpressionGroup) {
                        opExpr2 = ((ExpressionGroup) opExpr2).terms[0];
                    }

                    // A Fraction call times another call becomes a single divideInternal call. The
                    // fraction's arguments[1] takes the extra factor and is passed first, as the
                    // running value is in the DIV branch. With two fractions, the argument pairs
                    // are multiplied index by index.
                    if (opExpr1 instanceof FunctionCall && ((FunctionCall) opExpr1).function instanceof Fraction && opExpr2 instanceof FunctionCall) {
                        Expression num = ((FunctionCall) opExpr1).arguments[0];
                        Expression den = ((FunctionCall) opExpr1).arguments[1];

                        if (opExpr2 instanceof FunctionCall && ((FunctionCall) opExpr2).function instanceof Fraction) {


                            Expression num2 = ((FunctionCall) opExpr2).arguments[0];
                            Expression den2 = ((FunctionCall) opExpr2).arguments[1];

                            num = new FunctionCall(new Multiply(), new Expression[]{num, num2});
                            den = new FunctionCall(new Multiply(), new Expression[]{den, den2});
                        } else {
                            den = new FunctionCall(new Multiply(), new Expression[]{den, opExpr2});
                        }

                        result[0] = Fraction.divideInternal(den, num, true);
                    } else if (opExpr2 instanceof FunctionCall && ((FunctionCall) opExpr2).function instanceof Fraction && opExpr1 instanceof FunctionCall) {
                        Expression num2 = ((FunctionCall) opExpr2).arguments[0];
                        Expression den2 = ((FunctionCall) opExpr2).arguments[1];

                        // Mirror case: the plain call opExpr1 is multiplied into arguments[1] of
                        // the fraction on the other side.
                        result[0] = Fraction.divideInternal(new FunctionCall(new Multiply(), new Expression[]{den2, opExpr1}), num2, true);
                    } else {
                        // Anything else, including a Fraction next to a non-call such as a
                        // Constant, goes to expand, whose array replaces result.
                        result = ((Rewriter) result[0]).expand(getOperator(), operands[i], false);
                    }
                } else if (getOperator() == OpType.ADD || getOperator() == OpType.SUB) {
                    // Here the unwrapped values only decide whether a fraction took part; expand
                    // still receives the original operands.
                    Expression opExpr1 = result[0], opExpr2 = operands[i];

                    if (opExpr1 instanceof ExpressionGroup) {
                        opExpr1 = ((ExpressionGroup) opExpr1).terms[0];
                    }

                    if (opExpr2 instanceof ExpressionGroup) {
                        opExpr2 = ((ExpressionGroup) opExpr2).terms[0];
                    }

                    result = ((Rewriter) result[0]).expand(getOperator(), operands[i], false);
                    // When either side was a Fraction call, the first element of the result is
                    // normalized. A group contributes only its first term, and other result kinds
                    // are left as they are.
                    if (((opExpr1 instanceof FunctionCall && ((FunctionCall) opExpr1).function instanceof Fraction) || (opExpr2 instanceof FunctionCall && ((FunctionCall) opExpr2).function instanceof Fraction)) && result.length > 0) {
                        if (result[0] instanceof ExpressionGroup) {
                            result[0] = ExprSimplifier.normalizeExpr(((ExpressionGroup) result[0]).terms[0]);
                        } else if (result[0] instanceof FunctionCall) {
                            result[0] = ExprSimplifier.normalizeExpr(result[0]);
                        }
                    }
                } else {
                    result = ((Rewriter) result[0]).expand(getOperator(), operands[i], false);
                }
            } else {
                throw new UnsupportedException();
            }
        }
        return result;
    }

    @Override
    public String formatOperands(Term[] latexTokens) {
        String result;
        if (latexTokens.length == 2) {
            String operandStr = latexTokens[1].getExpression().getExpression();
            if (latexTokens[1].getExpression() instanceof FunctionCall) {
                Operator operator = ((FunctionCall) latexTokens[1].getExpression()).function;
                if (operator instanceof Countable) {
                    if (((Countable) operator).count() > count()) {
                        operandStr = "(" + operandStr + ")";
                    }
                }
            }
            String grandOperandStr = latexTokens[0].getExpression().getExpression();
            if (latexTokens[0].getExpression() instanceof FunctionCall) {
                Operator operator = ((FunctionCall) latexTokens[0].getExpression()).function;
                if (operator instanceof Countable) {
                    // Worked case: for symbol "-", a right operand of equal rank keeps its
                    // brackets, so a-(b-c); for an associative symbol of equal rank they are
                    // dropped.
                    if (((Countable) operator).count() >= count()) {
                        if (((Countable) operator).count() > count()) {
                            grandOperandStr = "(" + grandOperandStr + ")";
                        } else {
                            // Equal precedence needs brackets on the right of non-associative operators
                            if (getSymbol().equals("-") || getSymbol().equals("/")) {
                                grandOperandStr = "(" + grandOperandStr + ")";
                            }
                        }
                    }
                }
            } else {
                if (latexTokens[0].getExpression() instanceof ExpressionGroup) {
                    // A right operand that is a group but not a call keeps bare text only if it
                    // consists solely of letters, digits, braces, ^, * and backslashes, so "2x"
                    // stays while "x+1" becomes "(x+1)".
                    if (!grandOperandStr.matches("[0-9a-zA-Z\\{\\}\\^\\*\\\\]+")) {
                        grandOperandStr = "(" + grandOperandStr + ")";
                    }
                }
            }
            // A right operand starting with a minus sign is always bracketed, so -2 prints as
            // (-2).
            if (grandOperandStr.charAt(0) == '-') {
                grandOperandStr = "(" + grandOperandStr + ")";
            }
            result = operandStr + getLatexName() + grandOperandStr;
        } else {
            // Any token count other than two is left to Operator's formatting.
            result = super.formatOperands(latexTokens);
        }

        return result;
    }

    @Override
    public String formatOperands(Term[] latexTokens, boolean displayAll) {
        String result;
        if (latexTokens.length == 2) {
            String operandStr = "";
            if (displayAll) {
                operandStr = latexTokens[1].getText();
            } else {
                operandStr = latexTokens[1].getExpression().getLatex();
            }
            if (latexTokens[1].getExpression() instanceof FunctionCall) {
                Operator operator = ((FunctionCall) latexTokens[1].getExpression()).function;
                if (operator instanceof Countable) {
                    if (((Countable) operator).count() >= count()) {
                        operandStr = "(" + operandStr + ")";
                    }
                }
            }

            String grandOperandStr = "";
            if (displayAll) {
                grandOperandStr = latexTokens[0].getText();
            } else {
                grandOperandStr = latexTokens[0].getExpression().getLatex();
            }
            if (latexTokens[0].getExpression() instanceof FunctionCall) {
                Operator operator = ((FunctionCall) latexTokens[0].getExpression()).function;
                if (operator instanceof Countable) {
                    if (((Countable) operator).count() >= count()) {
                        grandOperandStr = "(" + grandOperandStr + ")";
                    }
                }
            }

            if (grandOperandStr.charAt(0) == '-') {
                grandOperandStr = "(" + grandOperandStr + ")";
            }

            result = operandStr + getOperatorSymbol() + grandOperandStr;

        } else {
            result = super.formatOperands(latexTokens, displayAll);
        }

        return result;
    }

    @Override
    public String formatOperandsRaw(Term[] latexTokens) {
        String result;
        if (latexTokens.length == 2) {
            String operandStr = latexTokens[1].getDisplay();
            if (latexTokens[1].getExpression() instanceof FunctionCall) {
                Operator operator = ((FunctionCall) latexTokens[1].getExpression()).function;
                if (operator instanceof Countable) {
                    if (((Countable) operator).count() > count()) {
                        operandStr = "(" + operandStr + ")";
                    }
                }
            }
            String grandOperandStr = latexTokens[0].getDisplay();
            if (latexTokens[0].getExpression() instanceof FunctionCall) {
                Operator operator = ((FunctionCall) latexTokens[0].getExpression()).function;
                if (operator instanceof Countable) {
                    if (((Countable) operator).count() >= count()) {
                        if (((Countable) operator).count() > count()) {
                            grandOperandStr = "(" + grandOperandStr + ")";
                        } else {
                            // Equal precedence needs brackets on the right of non-associative operators
                            if (getSymbol().equals("-") || getSymbol().equals("/")) {
                                grandOperandStr = "(" + grandOperandStr + ")";
                            }
                        }
                    }
                }
            } else {
                if (latexTokens[0].getExpression() instanceof ExpressionGroup) {
                    if (!grandOperandStr.matches("[0-9a-zA-Z\\{\\}\\^\\*\\\\]+")) {
                        grandOperandStr = "(" + grandOperandStr + ")";
                    }
                }
            }
            if (grandOperandStr.charAt(0) == '-') {
                grandOperandStr = "(" + grandOperandStr + ")";
            }
            result = operandStr + getLatexName() + grandOperandStr;
        } else {
            result = super.formatOperandsRaw(latexTokens);
        }
        return result;
    }
}
