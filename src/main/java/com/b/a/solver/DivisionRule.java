/*
 * Turns a word followed by a square-bracket group into a single Element. The bracket is reduced on
 * its own engine and must be empty or hold one Constant, which becomes the Element's second
 * argument. FactorRule runs first, so a word and bracket that are followed by a parenthesised
 * group never reach this rule.
 */
package com.b.a.solver;

import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;
import com.b.a.expr.Constant;
import com.b.a.expr.Element;
import com.b.core.token.BracketGroup;
import com.b.core.token.WordToken;

import java.util.ArrayList;

public class DivisionRule implements Rule {
    @Override
    public boolean matches(final RuleEngine e) {
        return ! e.isPastEnd(1) &&
            e.currentToken() instanceof WordToken &&
            e.tokenAt(1) instanceof BracketGroup;
    }

    @Override
    public ArrayList apply(final RuleEngine e) throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {
        ArrayList ret = new ArrayList();

        WordToken firstWord = (WordToken)e.currentToken();
        BracketGroup bracketGroup = (BracketGroup)e.tokenAt(1);

        {
            RuleEngine ruleEngine = new RuleEngine(bracketGroup.children);

            ArrayList src = ruleEngine.reduce();

            // "[]" gives Element(word), "[3]" gives Element(word, 3), and content such as "[x]" or
            // "[1 2]" throws InvalidStructureException.
            if (src.isEmpty()) {
                ret.add(new Element(firstWord.value));
            } else if (src.size() == 1 && (src.get(0) instanceof Constant)) {
                ret.add(new Element(firstWord.value, ((Constant)src.get(0)).getValue().intValue()));
            } else {
                throw new InvalidStructureException();
            }
        }

        return ret;
    }

    @Override
    public int priority(final RuleEngine e) {
        // Two tokens are consumed: the word and the bracket group.
        return 2;
    }
}
