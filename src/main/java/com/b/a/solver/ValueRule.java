/*
 * Replaces a parenthesised group with its contents reduced on a nested engine. flatten later
 * splices that result list into place, so the parentheses only decide how the contents are grouped
 * during reduction.
 */
package com.b.a.solver;

import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;
import com.b.core.token.ParenGroup;

import java.util.ArrayList;

public class ValueRule implements Rule {
    @Override
    public boolean matches(final RuleEngine e) {
        return e.currentToken() instanceof ParenGroup;
    }

    @Override
    public ArrayList apply(final RuleEngine e) throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {
        ArrayList ret = new ArrayList();

        ParenGroup word = (ParenGroup)e.currentToken();

        RuleEngine ruleEngine = new RuleEngine(word.children);

        ret.add(ruleEngine.reduce());

        return ret;
    }

    @Override
    public int priority(final RuleEngine e) {
        // Only the group is consumed, and since this rule runs after FactorRule, DivisionRule and
        // ComboRule, it sees only the groups those rules left.
        return 1;
    }

}
