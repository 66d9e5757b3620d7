/*
 * Two-operand operator with symbol Solver that unwraps each operand from its group and passes the
 * equations to ExprSimplifier.solveEquation. The second operand takes part only in the
 * two-equation mode held in the static Solver.equationType, so that field must be set before
 * evaluate runs.
 */
package com.b.a.operators;

import com.b.core.EquationType;
import com.b.core.Solver;
import com.b.core.env.SolveContext;
import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.cymero.simplify.ExprSimplifier;
import com.b.core.util.EvalContext;

public class EquationSolver extends Operator {

    @Override
    public String getSymbol() {
        return "Solver";
    }

    @Override
    public int getArity() {
        return 2;
    }

    @Override
    public Expression[] evaluate(Expression[] operands, EvalContext context, SolveContext vars, int precision) throws EvalException {
        Expression expr1, expr2;
        expr1 = operands[0];
        expr2 = operands[1];

        // Only the first term of a group is used; any further terms are ignored.
        if (operands[0] instanceof ExpressionGroup) {
            expr1 = ((ExpressionGroup) operands[0]).terms[0];
        }
        if (operands[1] instanceof ExpressionGroup) {
            expr2 = ((ExpressionGroup) operands[1]).terms[0];
        }

        // The second equation is only used when solving a group of two equations
        if (Solver.equationType != EquationType.EqutionGroup2 || !(expr2 instanceof FunctionCall))
            expr2 = null;

        // Both equations are printed to standard output, in expression and LaTeX form, before
        // solving.
        if (expr1 != null) {
            System.out.println("e1_11 = " + expr1.getExpression() + "e1_22 = " + expr1.getLatex());
        }
        if (expr2 != null) {
            System.out.println("e2_11 = " + expr2.getExpression() + "e2_22 = " + expr2.getLatex());
        }
        Expression[] result = ExprSimplifier.solveEquation(expr1, expr2);

        // A null result or a null first solution becomes UnsupportedException carrying
        // Solver.cannotSolveMessage.
        if (result == null || result[0] == null) {
            throw new UnsupportedException(Solver.cannotSolveMessage);
        }

        return result;
    }
}
