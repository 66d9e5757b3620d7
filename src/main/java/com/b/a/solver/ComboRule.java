/*
 * Turns a word followed by a parenthesised group into the group's contents, reduced on a nested
 * engine, followed by an Element for the word. It applies only when the word is not a registered
 * Countable operator.
 */
package com.b.a.solver;

import com.b.core.Solver;
import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;
import com.b.a.expr.Element;
import com.b.a.operators.Countable;
import com.b.a.operators.Operator;
import com.b.core.token.ParenGroup;
import com.b.core.token.WordToken;

import java.util.ArrayList;

public class ComboRule implements Rule {
    @Override
    public boolean matches(final RuleEngine e) {
        if (!e.isPastEnd(1) && e.currentToken() instanceof WordToken && e.tokenAt(1) instanceof ParenGroup) {
            Operator k = Solver.getRegistry().findOperator(((WordToken)e.currentToken()).value);
            // Unregistered words and registered non-Countable operators qualify, while Countable
            // words are left for PowerRule, which treats them as operators between two operands.
            return k == null || !(k instanceof Countable);
        }

        return false;
    }

    @Override
    public ArrayList apply(final RuleEngine e) throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {
        ArrayList ret = new ArrayList();

        WordToken firstWord = (WordToken)e.currentToken();

        ParenGroup parenGroup = (ParenGroup)e.tokenAt(1);

        RuleEngine ruleEngine = new RuleEngine(parenGroup.children);

        // The argument goes in before the word's Element, so "f(x)" yields [x, Element f], the
        // same postfix order PowerRule produces.
        ret.add(ruleEngine.reduce());

        ret.add(new Element(firstWord.value));

        return ret;
    }

    @Override
    public int priority(RuleEngine e) {
        // RuleEngine.reduce removes this many tokens, here the word and its group.
        return 2;
    }

}
