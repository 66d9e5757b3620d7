/*
 * Converts a number token into a Constant holding its Double.parseDouble value, so "1e3" becomes
 * 1000.0. Text that parseDouble rejects is reported as InvalidNumberException instead of
 * NumberFormatException.
 */
package com.b.a.solver;

import com.b.core.exception.InvalidNumberException;
import com.b.a.expr.Constant;
import com.b.core.token.NumberToken;

import java.util.ArrayList;

public class NumberRule implements Rule {
    @Override
    public boolean matches(final RuleEngine e) {
        return e.currentToken() instanceof NumberToken;
    }

    @Override
    public ArrayList apply(final RuleEngine e) throws InvalidNumberException {
        ArrayList ret = new ArrayList();

        NumberToken word = (NumberToken)e.currentToken();

        try {
            double value = Double.parseDouble(word.value);
            ret.add(new Constant(value));
        } catch (NumberFormatException ex) {
            throw new InvalidNumberException();
        }

        return ret;
    }

    @Override
    public int priority(final RuleEngine e) {
        // Each number token is replaced one for one.
        return 1;
    }

}
