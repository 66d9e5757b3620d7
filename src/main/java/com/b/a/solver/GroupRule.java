/*
 * Wraps a quoted group's contents, reduced on a nested engine, in one ExpressionGroup. Unlike
 * ValueRule's output, these contents therefore stay together as a single Expression and are not
 * spliced into the surrounding sequence.
 */
package com.b.a.solver;

import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;
import com.b.a.expr.ExpressionGroup;
import com.b.core.token.QuoteGroup;

import java.util.ArrayList;

public class GroupRule implements Rule {
    @Override
    public boolean matches(final RuleEngine e) {
        return (e.currentToken() instanceof QuoteGroup);
    }

    @Override
    public ArrayList apply(final RuleEngine e) throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {
        ArrayList ret = new ArrayList();

        QuoteGroup group = (QuoteGroup)e.currentToken();

        RuleEngine ruleEngine = new RuleEngine(group.children);

        ret.add(new ExpressionGroup(ruleEngine.reduce()));

        return ret;
    }

    @Override
    public int priority(final RuleEngine e) {
        // Only the quoted group itself is consumed.
        return 1;
    }

}
