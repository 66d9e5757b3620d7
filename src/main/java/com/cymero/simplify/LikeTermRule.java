/*
 * Merges like terms in a sum or difference. Both operands are split into summands, terms that
 * differ only by constant factors are combined inside each side and then across the two sides, and
 * the survivors are folded back into an Add/SubtractOperator chain. combineLike does the pairwise
 * test and the coefficient arithmetic on factor lists from TermCombiner.flattenTerms. apply drives
 * it and uses the addition flag chosen at construction to decide whether cross-side coefficients
 * are added or subtracted. apply returns null when no term was merged, so a caller can tell that
 * nothing changed.
 */
package com.cymero.simplify;

import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Add;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.SubtractOperator;

import java.util.ArrayList;

public class LikeTermRule implements Rule {
    
    /**
     * Set by the caller, not read from the call: true adds coefficients across the two operands
     * and appends arguments[0] terms with Add, false subtracts them and appends with
     * SubtractOperator.
     */
    private boolean addition;
    
    public LikeTermRule(final boolean addition) {
        this.addition = addition;
    }
    
    /**
     * Combines two terms that differ only in their constant factors.
     * Returns null if the terms are not alike.
     */
    public static Expression combineLike(Expression left, Expression right, final boolean addition) throws EvalException {
        // Coefficients start at 1 and collect every constant factor plus a -1 for a stripped
        // top-level Negate; if Negate(3*x) flattens to the factors 3 and x, evalLeft ends at -3.
        Double evalLeft = 1.0;
        Double evalRight = 1.0;
        // Only a Negate at the top of each operand is stripped; a Negate deeper among the factors
        // stays a non-constant factor that must match exactly.
        if (left instanceof FunctionCall && ((FunctionCall)left).function instanceof Negate) {
            left = ((FunctionCall)left).arguments[0];
            evalLeft = -1.0;
        }
        if (right instanceof FunctionCall && ((FunctionCall)right).function instanceof Negate) {
            right = ((FunctionCall)right).arguments[0];
            evalRight = -1.0;
        }
        ArrayList<Expression> leftTerms = null;
        ArrayList<Expression> rightTerms = null;
        // A non-call operand such as a Variable or Constant becomes a one-element factor list;
        // calls are split by TermCombiner.flattenTerms over Multiply.
        if (left instanceof FunctionCall) {
            leftTerms = TermCombiner.flattenTerms(new Multiply(), (FunctionCall)left);
        }
        else {
            leftTerms = new ArrayList<Expression>();
            leftTerms.add(left);
        }
        if (right instanceof FunctionCall) {
            rightTerms = TermCombiner.flattenTerms(new Multiply(), (FunctionCall)right);
        }
        else {
            rightTerms = new ArrayList<Expression>();
            rightTerms.add(right);
        }
        // Gathers the non-constant left factors as a nested Multiply chain; it stays null when the
        // left side holds only constants.
        Expression leftTerm2 = null;
        for (int i = 0; i < leftTerms.size(); ++i) {
            Expression term = leftTerms.get(i);
            // Each non-constant left factor needs an equal non-constant right factor, which is
            // removed so it cannot match twice; one unmatched factor means the terms are not
            // alike, e.g. x*y against 2*x gives null because y has no partner.
            if (term != null && !(term instanceof Constant)) {
                boolean foundMatch = false;
                for (int j = 0; j < rightTerms.size(); ++j) {
                    final Expression other = rightTerms.get(j);
                    if (other != null && !(other instanceof Constant) && term.equals(other)) {
                        rightTerms.remove(j);
                        foundMatch = true;
                        break;
                    }
                }
                if (!foundMatch) {
                    return null;
                }
                if (leftTerm2 != null) {
                    // Matched factors are chained as Multiply {factor, earlier chain}, so x then y
                    // becomes Multiply {y, x}.
                    term = new FunctionCall(new Multiply(), new Expression[] { term, leftTerm2 });
                }
                leftTerm2 = term;
            }
            else {
                if (term == null || !(term instanceof Constant)) {
                    continue;
                }
                // Constant left factors only scale the coefficient and are not part of the shared
                // term.
                evalLeft *= ((Constant)term).value;
            }
        }
        // A non-constant factor left over on the right means the right term has an extra factor,
        // so x against x*y gives null.
        for (int i = 0; i < rightTerms.size(); ++i) {
            final Expression term = rightTerms.get(i);
            if (term != null) {
                if (term instanceof Constant) {
                    evalRight *= ((Constant)term).value;
                }
                else {
                    return null;
                }
            }
        }
        // Subtraction takes the right coefficient minus the left one: 3*x and 5*x give 8 when
        // adding and 2 when subtracting.
        Double evalSum;
        if (addition) {
            evalSum = evalRight + evalLeft;
        }
        else {
            evalSum = evalRight - evalLeft;
        }
        // A zero coefficient cancels the term: x and Negate(x) with addition give 1 + -1 = 0,
        // returned as Constant 0, which apply treats as cancellation.
        if (evalSum.equals(0.0)) {
            return new Constant(0.0);
        }
        // No shared non-constant factor means both sides were pure constants, e.g. 2 and 3 with
        // addition give Constant 5.
        if (leftTerm2 == null) {
            return new Constant(evalSum);
        }
        // A coefficient of exactly 1 is left implicit; otherwise the result is Multiply {term,
        // coefficient}, e.g. x*8 for 3*x plus 5*x.
        if (!evalSum.equals(1.0)) {
            leftTerm2 = new FunctionCall(new Multiply(), new Expression[] { leftTerm2, new Constant(evalSum) });
        }
        return leftTerm2;
    }
    
    @Override
    public Expression apply(final FunctionCall function) throws EvalException {
        // Calls whose operator is neither Add nor SubtractOperator come back unchanged rather than
        // as null.
        Expression result = function;
        if (function.function instanceof Add || function.function instanceof SubtractOperator) {
            Expression left = function.arguments[0];
            Expression right = function.arguments[1];
            ArrayList<Expression> leftTerms = null;
            ArrayList<Expression> rightTerms = null;
            // Both operands are split into summands over Add; a non-call operand is a single
            // summand.
            if (left instanceof FunctionCall) {
                leftTerms = TermCombiner.flattenTerms(new Add(), (FunctionCall)left);
            }
            else {
                leftTerms = new ArrayList<Expression>();
                leftTerms.add(left);
            }
            if (right instanceof FunctionCall) {
                rightTerms = TermCombiner.flattenTerms(new Add(), (FunctionCall)right);
            }
            else {
                rightTerms = new ArrayList<Expression>();
                rightTerms.add(right);
            }
            // Null entries are dropped first so sizeLeft and sizeRight count real summands;
            // stepping i back after a removal keeps the shifted element from being skipped.
            for (int i = 0; i < leftTerms.size(); ++i) {
                if (leftTerms.get(i) == null) {
                    leftTerms.remove(i);
                    --i;
                }
            }
            for (int i = 0; i < rightTerms.size(); ++i) {
                if (rightTerms.get(i) == null) {
                    rightTerms.remove(i);
                    --i;
                }
            }
            // The original counts detect at the end whether any merge or cancellation happened,
            // since every merge nulls and later removes one slot.
            final int sizeLeft = leftTerms.size();
            final int sizeRight = rightTerms.size();
            // Like terms within arguments[0] are merged pairwise, always by addition because they
            // are summands of the same side: each later match is folded into leftItem and its slot
            // nulled. A Constant 0 result nulls both and stops the scan, since the item has
            // cancelled.
            for (int i = 0; i < leftTerms.size(); ++i) {
                Expression leftItem = leftTerms.get(i);
                if (leftItem != null) {
                    for (int j = i + 1; j < leftTerms.size(); ++j) {
                        final Expression innerLeft = leftTerms.get(j);
                        if (innerLeft != null) {
                            final Expression combinedValue = combineLike(leftItem, innerLeft, true);
                            if (combinedValue != null) {
                                if (combinedValue instanceof Constant && ((Constant)combinedValue).value.equals(0.0)) {
                                    leftItem = null;
                                    leftTerms.set(j, null);
                                    break;
                                }
                                leftTerms.set(j, null);
                                leftItem = combinedValue;
                            }
                        }
                    }
                    leftTerms.set(i, leftItem);
                }
            }
            // Compacting after each pass keeps the next index-based pass from seeing the nulled
            // slots.
            for (int i = 0; i < leftTerms.size(); ++i) {
                if (leftTerms.get(i) == null) {
                    leftTerms.remove(i);
                    --i;
                }
            }
            // Same pairwise merge for the summands of arguments[1].
            for (int i = 0; i < rightTerms.size(); ++i) {
                Expression rightItem = rightTerms.get(i);
                if (rightItem != null) {
                    for (int j = i + 1; j < rightTerms.size(); ++j) {
                        final Expression innerLeft = rightTerms.get(j);
                        if (innerLeft != null) {
                            final Expression combinedValue = combineLike(rightItem, innerLeft, true);
                            if (combinedValue != null) {
                                if (combinedValue instanceof Constant && ((Constant)combinedValue).value.equals(0.0)) {
                                    rightItem = null;
                                    rightTerms.set(j, null);
                                    break;
                                }
                                rightTerms.set(j, null);
                                rightItem = combinedValue;
                            }
                        }
                    }
                    rightTerms.set(i, rightItem);
                }
            }
            for (int i = 0; i < rightTerms.size(); ++i) {
                if (rightTerms.get(i) == null) {
                    rightTerms.remove(i);
                    --i;
                }
            }
            // Cross-side merging uses the rule's addition flag, with each arguments[0] term as
            // combineLike's left and the arguments[1] term as its right, so subtraction yields the
            // right coefficient minus the left. A merged result replaces the right term and goes
            // on absorbing further left matches; the left term is consumed, e.g. subtracting 3*x
            // and 5*x leaves x*2 on the right and an empty left list.
            if (leftTerms.size() > 0 && rightTerms.size() > 0) {
                for (int i = 0; i < rightTerms.size(); ++i) {
                    Expression rightItem = rightTerms.get(i);
                    if (rightItem != null) {
                        for (int j = 0; j < leftTerms.size(); ++j) {
                            final Expression leftItem2 = leftTerms.get(j);
                            if (leftItem2 != null) {
                                final Expression combined = combineLike(leftItem2, rightItem, addition);
                                if (combined != null) {
                                    // Full cancellation removes both terms and ends the scan for
                                    // this right term.
                                    if (combined instanceof Constant && ((Constant)combined).value.equals(0.0)) {
                                        rightTerms.set(i, null);
                                        leftTerms.set(j, null);
                                        break;
                                    }
                                    rightTerms.set(i, combined);
                                    leftTerms.set(j, null);
                                    rightItem = combined;
                                }
                            }
                        }
                    }
                }
                for (int i = 0; i < leftTerms.size(); ++i) {
                    if (leftTerms.get(i) == null) {
                        leftTerms.remove(i);
                        --i;
                    }
                }
                for (int i = 0; i < rightTerms.size(); ++i) {
                    if (rightTerms.get(i) == null) {
                        rightTerms.remove(i);
                        --i;
                    }
                }
            }
            // Equal counts mean nothing merged or cancelled, so null reports that the rule did not
            // apply.
            if (leftTerms.size() == sizeLeft && rightTerms.size() == sizeRight) {
                return null;
            }
            // Every term cancelled, as in x minus x with addition false, so the whole expression
            // is 0.
            if (leftTerms.size() <= 0 && rightTerms.size() <= 0) {
                result = new Constant(0);
            }
            else {
                // The surviving terms are rebuilt as a chain: the first arguments[1] term becomes
                // current, each later term wraps the chain so far as Add {term, chain}, and a
                // Negate term is unwrapped into SubtractOperator {term, chain} instead.
                Expression current = null;
                FunctionCall next = null;
                for (final Expression item : rightTerms) {
                    if (item != null) {
                        if (next == null) {
                            if (current == null) {
                                current = item;
                            }
                            else if (item instanceof FunctionCall && ((FunctionCall)item).function instanceof Negate) {
                                final Expression negitem = ((FunctionCall)item).arguments[0];
                                next = new FunctionCall(new SubtractOperator(), new Expression[] { negitem, current });
                            }
                            else {
                                next = new FunctionCall(new Add(), new Expression[] { item, current });
                            }
                        }
                        else if (item instanceof FunctionCall && ((FunctionCall)item).function instanceof Negate) {
                            final Expression negitem = ((FunctionCall)item).arguments[0];
                            next = new FunctionCall(new SubtractOperator(), new Expression[] { negitem, next });
                        }
                        else {
                            next = new FunctionCall(new Add(), new Expression[] { item, next });
                        }
                    }
                }
                // arguments[0] terms are appended with the operation given by addition, a Negate
                // term being unwrapped and flipping Add and SubtractOperator; when no arguments[1]
                // term survived and addition is false, the first one goes through Rewriter.negate
                // before it starts the chain.
                for (final Expression item : leftTerms) {
                    if (item != null) {
                        if (next == null) {
                            if (current != null) {
                                if (item instanceof FunctionCall && ((FunctionCall)item).function instanceof Negate) {
                                    final Expression negitem = ((FunctionCall)item).arguments[0];
                                    if (addition) {
                                        next = new FunctionCall(new SubtractOperator(), new Expression[] { negitem, current });
                                    }
                                    else {
                                        next = new FunctionCall(new Add(), new Expression[] { negitem, current });
                                    }
                                }
                                else if (addition) {
                                    next = new FunctionCall(new Add(), new Expression[] { item, current });
                                }
                                else {
                                    next = new FunctionCall(new SubtractOperator(), new Expression[] { item, current });
                                }
                            }
                            else if (addition) {
                                current = item;
                            }
                            else {
                                current = Rewriter.negate(item, true);
                            }
                        }
                        else if (item instanceof FunctionCall && ((FunctionCall)item).function instanceof Negate) {
                            final Expression negitem = ((FunctionCall)item).arguments[0];
                            if (addition) {
                                next = new FunctionCall(new SubtractOperator(), new Expression[] { negitem, next });
                            }
                            else {
                                next = new FunctionCall(new Add(), new Expression[] { negitem, next });
                            }
                        }
                        else if (addition) {
                            next = new FunctionCall(new Add(), new Expression[] { item, next });
                        }
                        else {
                            next = new FunctionCall(new SubtractOperator(), new Expression[] { item, next });
                        }
                    }
                }
                // current is null only when no non-null term reached the rebuild, giving 0; a
                // single term with no chain is returned on its own.
                if (current == null) {
                    result = new Constant(0);
                }
                else if (next != null) {
                    result = next;
                }
                else {
                    result = current;
                }
            }
        }
        return result;
    }
}
