/*
 * Square-root function that simplifies symbolically instead of computing a number. apply sends its
 * operand to sqrtOf, which normalizes the expression and flattens a product into factors. For each
 * factor, splitFactor gives the part that stays under the root and the part taken out. sqrtOf then
 * rebuilds a product of one remaining sqrt call and the extracted parts. Results are cached in
 * Solver.cache under the caller's expression, and a fraction is handled by rooting its two
 * arguments separately.
 */
package com.b.a.operators;

import com.b.core.Solver;
import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Variable;
import com.cymero.simplify.ExprSimplifier;
import com.cymero.simplify.Rewriter;
import com.cymero.simplify.TermCombiner;
import com.cymero.core.util.MathUtil;

import java.util.ArrayList;

public class SqrtFunction extends TrigFunction{

    /**
     * Numeric root through Math.sqrt, which yields NaN for a negative value.
     */
    @Override
    public double compute(double value) {
        return Math.sqrt(value);
    }

    @Override
    public String getSymbol() {
        return "SQRT";
    }

    @Override
    public String getLatexName() {
        return "\\sqrt";
    }

    /**
     * The operand, unwrapped from a group to its first term, goes through sqrtOf; a null
     * from it becomes the array's only element.
     */
    @Override
    public Expression[] apply(Expression[] operands) throws EvalException {
        Expression result[];
        if (this instanceof SqrtFunction){
            if (operands[0] instanceof ExpressionGroup){
                result = new Expression[]{sqrtOf(((ExpressionGroup)operands[0]).terms[0])};
            }else {
                result = new Expression[]{sqrtOf(operands[0])};
            }
        }else {
            if (operands[0] instanceof Constant) {
                result = new Expression[]{new Constant(compute(((Constant) operands[0]).value))};
            } else {
                result = new Expression[]{new ExpressionGroup(new FunctionCall(this, new Expression[]{operands[0]}))};
            }
        }
        return result;
    }

    /**
     * Splits a factor into the part that stays under the square root and the part
     * taken out of it, or returns null when the factor cannot be handled.
     */
    public static Expression[] splitFactor(Expression expr) {
        Expression[] result;
        Expression base;
        boolean negative = false;
        // A Negate wrapper is accepted only around a constant of matching sign; around a variable
        // or a power it leads to null.
        if (expr instanceof FunctionCall && ((FunctionCall) expr).function instanceof Negate) {
            negative = true;
            base = ((FunctionCall) expr).arguments[0];
        } else {
            base = expr;
        }
        if (base instanceof Constant) {
            double dbl = ((Constant) base).value;
            int i = ((Constant) base).value.intValue();

            // Signs must agree: a negative constant without Negate, or a positive one inside it,
            // gives null, while zero passes either way.
            if ((dbl < 0 && !negative) || (dbl > 0 && negative)) {
                result = null;
            } else {
                int number = i;
                if (dbl < 0 && negative) {
                    dbl = -dbl;
                    number = -i;
                }
                double dblsqrt = Math.sqrt(dbl);
                // An integer that is not a perfect square has its largest square divisor
                // extracted. Perfect squares and non-integers are taken out whole as [1, root], so
                // 9 gives [1, 3].
                if (MathUtil.isInteger(dbl) && !MathUtil.isInteger(dblsqrt)) {
                    int output = i;
                    int avg = 1;
                    // Look for the largest square that divides the number
                    if (number > 4) {
                        // Trial runs downward from half the number, so the first root whose square
                        // divides it is the largest. For 12, roots 6, 5 and 4 have squares over 12
                        // and 3 fails (12/9 is not whole). It stops at 2 with [3, 2], meaning 2
                        // times root 3. Values of 4 or less keep [n, 1].
                        for (int root = number >> 1; root > 1; root--) {
                            if (root * root <= number) {
                                double avgr = (double) number / (root * root);
                                if (MathUtil.isInteger(avgr)) {
                                    output = (int) avgr;
                                    avg = root;
                                    break;
                                }
                            }
                        }
                    }
                    result = new Expression[]{new Constant(output), new Constant(avg)};
                } else {
                    result = new Expression[]{new Constant(1.0), new Constant(dblsqrt)};
                }
            }
        } else if (base instanceof Variable) {
            if (negative) {
                result = null;
            } else {
                // A variable stays whole under the root.
                result = new Expression[]{base, new Constant(1.0)};
            }
        } else if (base instanceof FunctionCall && ((FunctionCall) base).function instanceof PowerOperator) {

            if (negative)
                result = null;
            else {
                // b holds the exponent and p the base: the code halves b and reuses p as what is
                // raised.
                Expression b = ((FunctionCall) base).arguments[0];
                Expression p = ((FunctionCall) base).arguments[1];

                if (b instanceof Constant) {
                    double power = ((Constant) b).value;
                    Expression a = new Constant(1.0);
                    // An odd power leaves one factor of the base under the root
                    if (MathUtil.isInteger(power) && !MathUtil.isInteger(power / 2)){
                        // x^5 gives exponent 2 and keeps one x under the root, so the pair is [x,
                        // x^2]; an even 4 just halves to [1, x^2].
                        power = (power - 1) / 2;
                        if (MathUtil.isInteger(power))
                            a= p;
                    }else
                        power = power / 2;

                    b = new FunctionCall(new PowerOperator(), new Expression[]{new Constant(power), p});
                    // A halved exponent of 1 leaves the bare base.
                    if (power == 1)
                        b = p;
                    if (MathUtil.isInteger(power)) {
                        // For a whole exponent the base is evaluated numerically, and a negative
                        // value multiplies the extracted part by -1. Double.equals treats NaN as
                        // equal to NaN, so the NaN test works.
                        Double exprEvalRe = ExprEvaluator.evaluate(p);
                        if (exprEvalRe != null
                                && !exprEvalRe.equals(Double.NaN)
                                && exprEvalRe < 0)
                            b = new FunctionCall(new Multiply(), new Expression[]{b, new Constant(-1.0)});
                    }
                    result = new Expression[]{a, b};
                } else {
                    // With a non-constant exponent nothing stays under the root. The whole power
                    // is taken out, with its exponent placed in a Fraction call together with 2.
                    b = new FunctionCall(new Fraction(), new Expression[]{b, new Constant(2)});
                    p = new FunctionCall(new PowerOperator(), new Expression[]{b, p});
                    result = new Expression[]{new Constant(1.0), p};
                }
            }
        } else {
            // Any other factor stays under the root unchanged, including a Negate around something
            // that is not a constant, variable or power.
            result = new Expression[]{expr, new Constant(1.0)};
        }
        return result;
    }

    /**
     * Simplifies the square root of an expression; results are cached in Solver.
     *
     * @param expr an expression
     * @return the simplified square root of expr, or null when it cannot be taken
     */
    public static Expression sqrtOf(Expression expr) throws EvalException {

        // A cache hit is returned as is; null means a miss. Only results that reach the end are
        // stored, so null results and fraction results are recomputed on every call.
        Expression result = Solver.getCache(expr);

        if (result == null) {
            Expression expression = expr;
            // Calls are normalized and reduced first so that a product can be recognized and
            // flattened into factors.
            if (expression instanceof FunctionCall) {
                expression = ExprSimplifier.normalizeExpr(expression);
                if (expression instanceof FunctionCall) {
                    expression = Rewriter.reduceCall((FunctionCall) expression);
                }
            }
            ArrayList<Expression> factorList;
            if (expression instanceof FunctionCall && ((FunctionCall) expression).function instanceof Multiply) {
                factorList = TermCombiner.flattenTerms(new Multiply(), (FunctionCall) expression);
            } else if (expression instanceof FunctionCall && ((FunctionCall) expression).function instanceof Fraction){
                // A fraction is rooted part by part. findValidPoint precedes the numeric
                // evaluation of both parts, and when both evaluate negative, both are multiplied
                // by -1.
                ExprEvaluator.findValidPoint();
                Expression num = ((FunctionCall) expression).arguments[0];
                Expression den = ((FunctionCall) expression).arguments[1];
                Double e1 = ExprEvaluator.evaluate(num);
                Double e2 = ExprEvaluator.evaluate(den);

                if (e1 != null && e2 != null){
                    if (e1.equals(Double.NaN) && !(e2.equals(Double.NaN))){}
                    else if (e1 < 0 && e2 < 0){
                        num = new FunctionCall(new Multiply(), new Expression[]{num, new Constant(-1.0)});
                        den = new FunctionCall(new Multiply(), new Expression[]{den, new Constant(-1.0)});
                    }
                }
                Expression lDer = sqrtOf(num);
                Expression rDer = sqrtOf(den);

                // The root of argument 1 goes first and that of argument 0 second, the order
                // BinaryOperator uses for divideInternal.
                result = Fraction.divideInternal(rDer, lDer, false);

                return result;
            }else {
                factorList = new ArrayList<Expression>();
                factorList.add(expression);
            }

            ArrayList<Expression> outputs = new ArrayList<Expression>();
            ArrayList<Expression> variables = new ArrayList<Expression>();

            // A factor that splitFactor rejects stays under the root whole. Otherwise parts equal
            // to Constant 1.0 are dropped; under-root parts go to outputs and extracted parts to
            // variables.
            for (Expression factor : factorList) {
                Expression[] parts = splitFactor(factor);
                if (parts == null) {
                    outputs.add(factor);
                } else {
                    Expression c = parts[0];
                    Expression v = parts[1];
                    if (!(c instanceof Constant) || !(((Constant) c).value.equals(1.0))) {
                        outputs.add(c);
                    }
                    if (!(v instanceof Constant) || !(((Constant) v).value.equals(1.0))) {
                        variables.add(v);
                    }
                }
            }

            // Four outcomes. Both lists give the root of the outputs' product times the variables'
            // product. Only outputs give a root, split again if it is a constant. Only variables
            // give their product. Neither, as for an input of 1, gives Constant 1.0.
            if (outputs.size() > 0 || variables.size() > 0) {
                if (outputs.size() > 0 && variables.size() > 0) {
                    Expression term = Rewriter.buildProduct(outputs, new Multiply(), false);
                    // A negative constant under the root makes the whole result null.
                    if (term instanceof Constant && ((Constant) term).value < 0)
                        return null;
                    Expression var = Rewriter.buildProduct(variables, new Multiply(), false);
                    result = new FunctionCall(new SqrtFunction(), new Expression[]{term});
                    result = new FunctionCall(new Multiply(), new Expression[]{result, var});
                    if (result instanceof FunctionCall) {
                        result = Rewriter.simplifyCall((FunctionCall) result);
                    }
                } else if (outputs.size() > 0) {
                    Expression term = Rewriter.buildProduct(outputs, new Multiply(), false);
                    // A constant product is split again, which can extract squares spread across
                    // factors: if outputs 2 and 6 build to Constant 12, the split [3, 2] yields
                    // root 3 times 2.
                    if (term instanceof Constant) {
                        Expression[] factors = splitFactor(term);
                        // null here comes from a negative constant, and it is returned without
                        // being cached.
                        if (factors == null) {
                            return null;
                        }
                        if (factors[1] instanceof Constant && ((Constant) factors[1]).value.equals(1.0)) {
                            if (factors[0] instanceof Constant && ((Constant) factors[0]).value.equals(1.0)) {
                                result = new Constant(1);
                            } else {
                                result = new FunctionCall(new SqrtFunction(), new Expression[]{factors[0]});
                            }
                        } else if (factors[0] instanceof Constant && ((Constant) factors[0]).value.equals(1.0)) {
                            result = factors[1];
                        } else {
                            factors[0] = new FunctionCall(new SqrtFunction(), new Expression[]{factors[0]});
                            result = new FunctionCall(new Multiply(), new Expression[]{factors[0], factors[1]});
                        }
                    } else {
                        result = new FunctionCall(new SqrtFunction(), new Expression[]{term});
                    }
                } else {
                    // Example: Constant 4 splits to [1, 2], so only variables holds 2 and the
                    // result is that product.
                    result = Rewriter.buildProduct(variables, new Multiply(), false);
                }
            } else {
                result = new Constant(1.0);
            }
            // The key is the caller's original expression, not the normalized one.
            Solver.cache.put(expr, result);
        }
        return result;
    }

}
