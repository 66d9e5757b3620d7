/*
 * Combines an operand, a Countable operator and a second operand into postfix order: left, right,
 * then an Element for the operator. RuleEngine registers one instance for each count 1, 2 and 3,
 * in that order, and each pass takes only operators whose count() equals its exponent, so lower
 * counts combine first. Because the scan restarts after every replacement, a chain such as "a op b
 * op c" groups from the left.
 */
package com.b.a.solver;

import com.b.core.Solver;
import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;
import com.b.a.expr.Element;
import com.b.a.operators.Countable;
import com.b.a.operators.Operator;
import com.b.core.token.Token;
import com.b.core.token.WordToken;

import java.util.ArrayList;

public class PowerRule implements Rule {
    int exponent;

    public PowerRule(final int exponent) {
	this.exponent = exponent;
    }

    @Override
    public boolean matches(final RuleEngine e) {
        // Only the middle token is checked, because the operands may be raw Tokens or lists that
        // earlier rules already produced.
        if (!e.isPastEnd(2) && (e.tokenAt(1) instanceof WordToken)) {
            Operator k = Solver.getRegistry().findOperator(((WordToken)e.tokenAt(1)).value);
            return k != null && (k instanceof Countable) && ((Countable)k).count() == this.exponent;
        }

        return false;
    }

    @Override
    public ArrayList apply(final RuleEngine e) throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {
        ArrayList ret = new ArrayList();

        WordToken operator = (WordToken)e.tokenAt(1);

        Object left = e.currentToken();
        Object right = e.tokenAt(2);

        // A raw token operand is reduced alone through applySingle, which throws
        // UnresolvedException unless it yields exactly one Expression, while a list is kept whole.
        if (left instanceof Token) {
            ret.add(RuleEngine.applySingle((Token)left));
        } else {
            ret.add(left);
        }

        if (right instanceof Token) {
            ret.add(RuleEngine.applySingle((Token)right));
        } else {
            ret.add(right);
        }

        ret.add(new Element(operator.value));

        return ret;
    }

    @Override
    public int priority(RuleEngine e) {
	// Three tokens are consumed: left operand, operator and right operand.
	return 3;
    }
}
