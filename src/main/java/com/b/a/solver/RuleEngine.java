/*
 * Rewrites a token list into a flat sequence of Expressions by running every registered rule, in
 * registration order, over the whole list. Each rule scans from left to right, and on a match its
 * result list replaces as many tokens as its priority reports, after which the scan restarts at
 * the first token. Results stay as nested lists until flatten splices them together in order. All
 * engines share one static rule list, including the nested engines that rules create for group
 * contents, so initRules must run before reduce.
 */
package com.b.a.solver;

import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;
import com.b.a.expr.Expression;
import com.b.core.token.Token;

import java.util.ArrayList;

public class RuleEngine {
    /**
     * This list stays empty until initRules or addRule fills it, and with no rules, reduce only
     * flattens its input.
     */
    private static ArrayList<Rule> rules = new ArrayList<Rule>();

    public static Expression applySingle(final Token src) throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {
        ArrayList<Token> x = new ArrayList<Token>();
        x.add((Token)src);

        ArrayList<Expression> y = new RuleEngine(x).reduce();

        // A lone number token, for example, gives one Constant, and a token that reduces to zero
        // or to several Expressions throws.
        if (y.size() != 1) {
            throw new UnresolvedException();
        }

        return y.get(0);
    }

    public static void initRules() {
        // Replacing the list discards any rules added earlier, and the order below is the order in
        // which they run.
        rules = null;
        rules = new ArrayList<Rule>();

        // The three-token FactorRule comes before the two-token rules that would otherwise split
        // its run.
        addRule(new FactorRule());
        addRule(new DivisionRule());
        addRule(new ComboRule());

        addRule(new GroupRule());
        addRule(new ValueRule());

        addRule(new VariableTokenRule());
        addRule(new NumberRule());

        addRule(new SkipTokenRule());
	addRule(new NumberTokenRule());

	// Countable operators are combined by count 1, then 2, then 3, after the operands have become
	// Expressions.
	addRule(new PowerRule(1));
	addRule(new PowerRule(2));
	addRule(new PowerRule(3));

	addRule(new LookupRule());
    }

    private final ArrayList<Token> input;
    private int position = 0;
    /**
     * Holds raw Tokens together with the ArrayLists that rules insert, and reduce changes it in
     * place.
     */
    private ArrayList tokens = new ArrayList();

    public RuleEngine(final ArrayList<Token> input) {
        this.input = input;
    }

    public static void addRule(final Rule r) {
        rules.add(r);
    }

    public Object tokenAt(final int offset) {
        return this.tokens.get(this.position + offset);
    }

    /**
     * Recurses depth first and keeps the order, so [[C2], [C3], E] becomes [C2, C3, E]. Any other
     * item, such as a token that no rule consumed, is printed with its list and throws
     * UnresolvedException.
     */
    public ArrayList<Expression> flatten(final ArrayList src) throws UnresolvedException {
        ArrayList<Expression> ret = new ArrayList();

        for (Object item : src) {
            if (item instanceof Expression) {
                ret.add((Expression)item);
            } else if (item instanceof ArrayList) {
                ret.addAll(flatten((ArrayList)item));
            } else {
                System.out.println(src);
                throw new UnresolvedException();
            }
        }

        return ret;
    }

    public ArrayList<Expression> reduce() throws
        InvalidStructureException, InvalidNumberException, UnresolvedException {

        // The input is appended on every call, so reduce is meant to run once per engine.
        this.tokens.addAll(this.input);

        for (Rule r : rules) {
            while (!isFinished()) {
                if (r.matches(this)) {
                    ArrayList ret = r.apply(this);

                    // A null result leaves the tokens untouched, and the scan moves on.
                    if (ret != null) {
                        int count = r.priority(this);

                        // For example, PowerRule at position 0 of [a, op, b, op, c] removes three
                        // tokens and inserts one list, giving [list, op, c].
                        for (int i = 0; i < count; i++) {
                            this.tokens.remove(this.position);
                        }

                        if (ret.size() != 0) {
                            this.tokens.add(this.position, ret);
                        }
                        // Restart the scan from the beginning after a replacement
                        this.position = -1;
                    }
                }

                // After a replacement the position was set to -1, so this step brings it to 0, and
                // the new list can then match again as a left operand at the start.
                this.position += 1;
            }

            // The next rule starts from the first token.
            this.position = 0;
        }

        return flatten(this.tokens);
    }

    public boolean isPastEnd(final int offset) {
        // With 3 tokens and the position at 1, offset 1 is in range and offset 2 is past the end.
        return this.position + offset >= this.tokens.size();
    }

    public Object currentToken() {
        return tokenAt(0);
    }

    public boolean isFinished() {
        return isPastEnd(0);
    }
}
