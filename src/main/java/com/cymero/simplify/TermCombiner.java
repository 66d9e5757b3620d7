package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Add;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.Operator;
import com.b.a.operators.SubtractOperator;

import java.util.ArrayList;

/**
 * Rewrites a chain of one operator as a flat list of operands, folds the constants together, drops
 * pairs x and -x, and rebuilds a single chain from what remains.
 */
public class TermCombiner implements Rule {

    /**
     * Cancelled entries come back as null and callers must skip them. Under Multiply the folded
     * constant sits at index 0; under any other operator it is appended last. Returns null when
     * folding two constants throws EvalException.
     */
    public static ArrayList<Expression> flattenTerms(Operator op, FunctionCall ex) throws EvalException {
        final ArrayList<Expression> terms = new ArrayList<Expression>();
        collectOperands(terms, ex, op);

        final ArrayList<Expression> simpleTerms = new ArrayList<Expression>();

        if (op instanceof Multiply) {
            // Reserving index 0 keeps the folded constant in front without shifting the other
            // terms.
            simpleTerms.add(null); // Placeholder for the numeric part
        }

        Constant numericTerm = null;

        // Extract numeric terms and non-numeric terms.
        for (Expression term : terms) {
            if (term instanceof Constant) {
                if (numericTerm == null) {
                    numericTerm = (Constant) term;
                } else {
                    try {
                        // Constants are folded with the operator itself, so 2 and 3 become 5 under
                        // Add and 6 under Multiply.
                        numericTerm = (Constant) op.apply(new Expression[]{numericTerm, term})[0];
                    } catch (EvalException ignored) {
                        return null;
                    }
                }
            } else {
                simpleTerms.add(term);
            }

        }

        // Find pairs like x and -x that cancel out to zero.
        ArrayList<IndexWrapper> zeroedOutItems = new ArrayList<IndexWrapper>();

        // Every ordered pair is checked, but each position cancels at most once, so one negated
        // term cancels only one term equal to its operand.
        for (int j = 0; j < simpleTerms.size(); j++) {
            for (int i = 0; i < simpleTerms.size(); i++) {
                if (simpleTerms.get(i) instanceof FunctionCall) {
                    if (((FunctionCall) simpleTerms.get(i)).function instanceof Negate) {
                        Expression negatedExpression = ((FunctionCall) simpleTerms.get(i)).arguments[0];

                        // Index 0 may still hold the Multiply placeholder.
                        if (simpleTerms.get(j) != null) {
                            if (simpleTerms.get(j).equals(negatedExpression)) {
                                // IndexWrapper compares by index, so each position is recorded at
                                // most once.
                                if (!zeroedOutItems.contains(new IndexWrapper(j)) && !zeroedOutItems.contains(new IndexWrapper(i))) {
                                    zeroedOutItems.add(new IndexWrapper(j));
                                    zeroedOutItems.add(new IndexWrapper(i));
                                }
                            }
                        }
                    }
                }
            }
        }

        // Positions are nulled only after the scan so the indexes found stay valid; removing
        // entries would shift them.
        for (IndexWrapper i : zeroedOutItems) {
            simpleTerms.set(i.index, null);
        }

        if (numericTerm != null) {
            if (op instanceof Multiply) {
                simpleTerms.set(0, numericTerm);
            } else {
                simpleTerms.add(numericTerm);
            }
        } else {
            if (op instanceof Multiply) {
                simpleTerms.remove(0); // Remove the placeholder we inserted earlier.
            }
        }

        return simpleTerms;
    }

    /**
     * arguments[1] is collected before arguments[0], and the output keeps that order. Under Add,
     * arguments[0] of a subtraction is the side that gets negated. Under Multiply a negation
     * becomes a -1 factor. A null expression adds nothing.
     */
    public static void collectOperands(ArrayList<Expression> output, Expression ex, Operator op) throws EvalException {
        if (ex == null) {
            return;
        }

        if (ex instanceof FunctionCall && ((FunctionCall) ex).function instanceof SubtractOperator && op instanceof Add) {
            // Expand Subtraction into Addition and negation so subtractions can be combined with other additions or
            // subtractions.
            collectOperands(output, ((FunctionCall) ex).arguments[1], op);
            // The negation is run through ExpressionUtil.evaluate and its first value is recursed
            // into, so a result that is itself a sum is flattened further.
            collectOperands(output, Rewriter.simplifyCall(new FunctionCall(new Negate(), new Expression[]{((FunctionCall) ex).arguments[0]})), op);
        } else if (ex instanceof FunctionCall && ((FunctionCall) ex).function instanceof Negate && op instanceof Multiply) {
            // Gather up stuff inside of negation in terms of multiplications by -1.
            output.add(new Constant(-1.0));
            collectOperands(output, ((FunctionCall) ex).arguments[0], op);
        } else if (ex instanceof FunctionCall && ((FunctionCall) ex).function.getClass() == op.getClass()) {
            // If the expression's operation is the same as the given operation, add it all in.
            collectOperands(output, ((FunctionCall) ex).arguments[1], op);
            collectOperands(output, ((FunctionCall) ex).arguments[0], op);
        } else {
            // Otherwise this is just some other item.
            output.add(ex);
        }
    }


    @Override
    public Expression apply(FunctionCall ex) throws EvalException {
        Operator f;

        // We'll do a subtraction operation as an addition, we just need to modify each term.
        if (ex.function instanceof SubtractOperator) {
            f = new Add();
        } else {
            f = ex.function;
        }

        Expression newFront = null;
        Expression result = null;
        ArrayList<Expression> terms = flattenTerms(f, ex);
        if (terms == null) {
            return ex;
        }

        for (Expression term : terms) {
            if (term != null) {
                if (result == null) {
                    if (newFront == null) { // Don't make a new FunctionCall if there's only one term.
                        newFront = term;
                        continue;
                    } else {

                        if (f instanceof SubtractOperator) {
                            if (term instanceof FunctionCall && ((FunctionCall) term).function instanceof Negate) {
                                new FunctionCall(new Add(), new Expression[]{((FunctionCall) term).arguments[0], newFront});
                            }
                        }

                        if (f instanceof Add) {
                            if (term instanceof FunctionCall && ((FunctionCall) term).function instanceof Negate) {
                                // A negated term becomes a subtraction with its operand in
                                // arguments[0], the same side collectOperands negates, so
                                // flattening the result again gives back the same terms.
                                result = new FunctionCall(new SubtractOperator(), new Expression[]{((FunctionCall) term).arguments[0], newFront});
                                continue;
                            }
                        }

                        // Second surviving term: only now is a FunctionCall created.
                        result = new FunctionCall(f, new Expression[]{term, newFront});
                    }
                } else {

                    if (f instanceof SubtractOperator) {

                        // Detect subtraction of a negated expression (-x) and rewrite as addition of the NON-negated.
                        if (term instanceof FunctionCall && ((FunctionCall) term).function instanceof Negate) {
                            result = new FunctionCall(
                                    new Add(), // replace subtraction of a negated value w/ addition of a non-negated value.
                                    new Expression[]{((FunctionCall) term).arguments[0],
                                            result});
                        }
                    }

                    if (f instanceof Add) {
                        if (term instanceof FunctionCall && ((FunctionCall) term).function instanceof Negate) {
                            result = new FunctionCall(
                                    new SubtractOperator(),
                                    new Expression[]{((FunctionCall) term).arguments[0],
                                            result});

                            continue;
                        }
                    }

                    result = new FunctionCall(f, new Expression[]{term, result});
                }
            }
        }

        // result stays null when at most one term survived; newFront is then that term, or null.
        if (result != null) {
            return result;
        } else {
            return newFront;
        }
    }
}
