/*
 * Turns a word, a square-bracket group and a parenthesised group into the parenthesised contents
 * followed by one Element that carries the word and the bracket's count. Each group is reduced by
 * its own nested RuleEngine. Because it is registered first, it takes these three-token runs
 * before DivisionRule or ComboRule can split them into pairs.
 */
package com.b.a.solver;

import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;
import com.b.a.expr.Constant;
import com.b.a.expr.Element;
import com.b.core.token.BracketGroup;
import com.b.core.token.ParenGroup;
import com.b.core.token.WordToken;

import java.util.ArrayList;

public class FactorRule implements Rule {
    @Override
    public boolean matches(final RuleEngine e) {
        return ! e.isPastEnd(2) &&
            e.currentToken() instanceof WordToken &&
            e.tokenAt(1) instanceof BracketGroup &&
            e.tokenAt(2) instanceof ParenGroup;
    }

    @Override
    public ArrayList apply(final RuleEngine e) throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {
        ArrayList ret = new ArrayList();

        WordToken firstWord = (WordToken)e.currentToken();
        BracketGroup bracketGroup = (BracketGroup)e.tokenAt(1);
        ParenGroup parenGroup = (ParenGroup)e.tokenAt(2);

        {
            // The argument is reduced and added before the Element, so "f[2](x)" yields [x,
            // Element(f, 2)].
            RuleEngine ruleEngine = new RuleEngine(parenGroup.children);

            ret.add(ruleEngine.reduce());
        }

        {
            RuleEngine ruleEngine = new RuleEngine(bracketGroup.children);

            ArrayList src = ruleEngine.reduce();

            // The bracket may be empty or hold a single constant count
            if (src.isEmpty()) {
                ret.add(new Element(firstWord.value));
            } else if (src.size() == 1 && (src.get(0) instanceof Constant)) {
                ret.add(new Element(firstWord.value, ((Constant)src.get(0)).getValue().intValue()));
            } else {
                // Any other bracket content is rejected, and by this point the parenthesised part
                // has already been reduced.
                throw new InvalidStructureException();
            }
        }

        return ret;
    }

    @Override
    public int priority(final RuleEngine e) {
        // Three tokens are consumed: the word, the bracket and the parenthesis.
        return 3;
    }
}
