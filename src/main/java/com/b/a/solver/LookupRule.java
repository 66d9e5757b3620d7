/*
 * Registered last, this rule turns any word that still names a registered operator into a bare
 * Element. By then the earlier rules have consumed words that sit beside groups, along with the
 * Countable operators PowerRule combined.
 */
package com.b.a.solver;

import com.b.core.Solver;
import com.b.a.expr.Element;
import com.b.core.token.WordToken;

import java.util.ArrayList;

public class LookupRule implements Rule {
    @Override
    public boolean matches(final RuleEngine e) {
        return e.currentToken() instanceof WordToken &&
            Solver.getRegistry().findOperator(((WordToken)e.currentToken()).value) != null;
    }

    @Override
    public ArrayList apply(final RuleEngine e) {
        ArrayList ret = new ArrayList();

        WordToken word = (WordToken)e.currentToken();

        ret.add(new Element(word.value));

        return ret;
    }

    @Override
    public int priority(final RuleEngine e) {
        return 1;
    }

}
