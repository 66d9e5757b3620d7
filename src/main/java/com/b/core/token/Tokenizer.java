/*
 * Turns a source string into a token list and picks the equation's variables. registerAll fills a
 * static list of prototypes. nextToken picks the first prototype whose matches accepts the current
 * character and lets its parse consume input, and group tokens call back into nextToken. tokenize
 * then rewrites the list with insertImplicitMultiply and passes it to assignVariables, which
 * writes Solver's static variable fields. Without registerAll the list is empty, so the first
 * nextToken throws UnsupportedException.
 */
package com.b.core.token;

import com.b.core.EquationType;
import com.b.core.Solver;
import com.b.core.exception.UnsupportedException;

import java.util.ArrayList;

public class Tokenizer {
    /**
     * Shared by every Tokenizer instance and searched in insertion order.
     */
    private static ArrayList<Token> registry = new ArrayList<Token>();
    private final String source;
    private int position;

    public Tokenizer(String source) {
        this.source = source;
        this.position = 0;
    }

    /**
     * WordToken uses this to look ahead from the current position without moving the original.
     */
    public Tokenizer(String source, int position) {
        this.source = source;
        this.position = position;
    }

    // Compares the first two characters of both strings, ignoring case
    public static int compare(String s1, String s2) {
        // Empty strings sort first, a missing second character counts as 0, and only ASCII A to Z
        // are lowered. So compare("Ab","ac") is -1 because b is below c, and compare("x","x1") is
        // -1.
        int i1, i2, i3, i4;

        if (s1.length() <= 0) {
            return s2.length() > 0 ? -1 : 0;
        }
        if (s2.length() <= 0) {
            return s1.length() > 0 ? 1 : 0;
        }

        i1 = s1.charAt(0);
        i2 = s1.length() > 1 ? (int) s1.charAt(1) : 0;
        i3 = s2.charAt(0);
        i4 = s2.length() > 1 ? (int) s2.charAt(1) : 0;

        if (i1 >= 65 && i1 <= 90) {
            i1 = i1 - 65 + 97;
        }
        if (i2 >= 65 && i2 <= 90) {
            i2 = i2 - 65 + 97;
        }
        if (i3 >= 65 && i3 <= 90) {
            i3 = i3 - 65 + 97;
        }
        if (i4 >= 65 && i4 <= 90) {
            i4 = i4 - 65 + 97;
        }

        return (i1 > i3 || i1 == i3 && i2 > i4)
                ? 1 : (i1 < i3 || i1 == i3 && i2 < i4)
                ? -1 : 0;
    }

    /**
     * Replaces the list instead of appending, so repeated calls add no duplicates. Order decides
     * findToken: digits and "." go to NumberToken first, and OperatorToken comes before WordToken,
     * so any character both accept becomes an operator.
     */
    public static void registerAll() {
        registry = null;
        registry = new ArrayList<Token>();
        register(new NumberToken());
        register(new StringToken());
        register(new SpaceToken());
        register(new ParenGroup());
        register(new BraceGroup());
        register(new BracketGroup());
        register(new QuoteGroup());
        register(new OperatorToken());
        register(new WordToken());
    }

    /**
     * Appended prototypes come after the built-in ones, so they see only characters no earlier
     * prototype accepts.
     */
    public static void register(Token token) {
        registry.add(token);
    }

    // Picks the equation's variable names from short words, depending on the equation type
    public static void assignVariables(ArrayList<Token> $) {
        // Only non-operator words of one or two characters are candidates, so longer words such as
        // function names are skipped. Only ParenGroup children are searched, not brace, bracket or
        // quote groups.
        for (Token x : $) {
            if (x instanceof WordToken && !(x instanceof OperatorToken) && ((WordToken) x).value.length() <= 2 && ((WordToken) x).value.length() >= 1) {
                // The first candidate fills secondVariable and the next fills variable. Later ones
                // that compare above secondVariable push it into variable, and ones strictly
                // between the two replace variable. For example, words a, b, c leave variable a
                // and secondVariable c.
                if (Solver.equationType == EquationType.EqutionGroup2) {
                    if (Solver.secondVariable == null) {
                        Solver.secondVariable = ((WordToken) x).value;
                    } else if (Solver.variable == null) {
                        Solver.variable = ((WordToken) x).value;
                    } else {
                        if (Tokenizer.compare(Solver.secondVariable, ((WordToken) x).value) < 0) {
                            Solver.variable = Solver.secondVariable;
                            Solver.secondVariable = ((WordToken) x).value;
                        } else if (Tokenizer.compare(Solver.variable, ((WordToken) x).value) < 0 && Tokenizer.compare(Solver.secondVariable, ((WordToken) x).value) > 0) {
                            Solver.variable = ((WordToken) x).value;
                        }
                    }
                } else if (Solver.equationType == EquationType.Eqution || Solver.equationType == EquationType.Simple) {
                    if (Solver.variable == null) {
                        Solver.variable = ((WordToken) x).value;
                    } else if (Tokenizer.compare(Solver.variable, ((WordToken) x).value) < 0) {
                        Solver.variable = ((WordToken) x).value;
                    }
                }
            } else if (x instanceof ParenGroup) {
                assignVariables(((ParenGroup) x).children);
            }
        }
    }

    /**
     * Returns the shared prototype, not a new token; nextToken calls its parse to build the real
     * one. Null means no prototype accepts the character.
     */
    public Token findToken(char peek) {
        for (Token t : registry) {
            if (t.matches(this, peek)) {
                return t;
            }
        }
        return null;
    }

    // Inserts "*" between juxtaposed factors and turns a leading "-" into a negative number or "-1 *"
    public ArrayList<Token> insertImplicitMultiply(ArrayList<Token> list) {
        ArrayList<Token> $ = new ArrayList<Token>();
        Token cToken;

        for (int i = 0; i < list.size(); ++i) {
            cToken = list.get(i);
            if (cToken != null) {
                // The minus branch below runs only for a "-" operator at the start or right after
                // a separator, with at least one token after it. So "a-b" and "a - b" keep their
                // minus, while "a -b" becomes -1 * b.
                if (!(i == 0 || i > 0 && list.get(i - 1) instanceof SpaceToken) ||
                        (list.size() < i + 2 || !(cToken instanceof OperatorToken)) ||
                        !((OperatorToken) cToken).value.equals("-")) {
                    // A number directly before a non-operator word, e.g. "2x" becomes 2 * x.
                    if ((i + 1 < list.size() && (cToken instanceof NumberToken && list.get(i + 1) instanceof WordToken)) && !(list.get(i + 1) instanceof OperatorToken)) {
                        $.add(cToken);
                        $.add(new OperatorToken("*"));
                    } else if (i + 1 < list.size() && (cToken instanceof WordToken && ((WordToken) cToken).value.length() < 3 && !(cToken instanceof OperatorToken) || cToken instanceof NumberToken) && list.get(i + 1) instanceof WordToken && !(list.get(i + 1) instanceof OperatorToken)) {
                        $.add(cToken);
                        $.add(new OperatorToken("*"));
                    } else if (i + 1 < list.size() && (cToken instanceof WordToken && ((WordToken) cToken).value.length() < 3 && !(cToken instanceof OperatorToken) || cToken instanceof NumberToken) && list.get(i + 1) instanceof ParenGroup) {
                        $.add(cToken);
                        $.add(new OperatorToken("*"));
                    } else if (cToken instanceof ParenGroup) {
                        // Rewrites the group's contents recursively; a group that comes back
                        // empty, as from "()", is dropped.
                        ArrayList<Token> result = insertImplicitMultiply(((ParenGroup) cToken).children);
                        if (result != null && result.size() > 0) {
                            $.add(new ParenGroup(result));
                        }

                        // A group followed by a non-operator word or by another group gets "*", as
                        // in "(a)b" and "(a)(b)"; a following number gets none.
                        if (i + 1 < list.size() && list.get(i + 1) instanceof WordToken && ((WordToken) list.get(i + 1)).value.length() > 0 && !(list.get(i + 1) instanceof OperatorToken)) {
                            $.add(new OperatorToken("*"));
                        } else if (i + 1 < list.size() && (cToken instanceof ParenGroup && list.get(i + 1) instanceof ParenGroup)) {
                            $.add(new OperatorToken("*"));
                        }
                    } else {
                        $.add(cToken);
                    }
                } else if (list.get(i + 1) instanceof NumberToken) {
                    // Before "^" the number is left for the next pass and -1 * is emitted, so in
                    // "-2^2" the sign is not merged into the base.
                    if (i + 2 < list.size() && list.get(i + 2) instanceof OperatorToken && ((OperatorToken) list.get(i + 2)).value.equals("^")) {
                        $.add(new NumberToken("-1"));
                        $.add(new OperatorToken("*"));
                    } else {
                        // Consumes the number by advancing i, e.g. "-3x" becomes NumberToken "-3",
                        // "*", x.
                        $.add(new NumberToken("-" + ((NumberToken) list.get(++i)).value));
                        if (list.size() >= i + 2 && (list.get(i + 1) instanceof WordToken || list.get(i + 1) instanceof ParenGroup) && !(list.get(i + 1) instanceof OperatorToken)) {
                            $.add(new OperatorToken("*"));
                        }
                    }
                } else if (list.get(i + 1) instanceof WordToken && !(list.get(i + 1) instanceof OperatorToken)) {
                    // Both "-x" and "-(...)" become -1 * followed by the operand, which the next
                    // pass handles normally, so a following group is still rewritten.
                    $.add(new NumberToken("-1"));
                    $.add(new OperatorToken("*"));
                } else if (list.get(i + 1) instanceof ParenGroup) {
                    $.add(new NumberToken("-1"));
                    $.add(new OperatorToken("*"));
                } else {
                    // A minus before anything else, such as a separator or another operator, is
                    // kept as it is.
                    $.add(cToken);
                }
            }
        }
        return $;
    }

    public void advance(int amount) {
        this.position += amount;
    }

    public String getSource() {
        return this.source;
    }

    public int getPosition() {
        return this.position;
    }

    public ArrayList<Token> tokenize() throws UnsupportedException {
        ArrayList<Token> tokens = new ArrayList<Token>();
        Token currentToken;

        while (!atEnd()) {
            currentToken = nextToken();
            if (currentToken != null) {
                tokens.add(currentToken);
            }
        }
        // Variables are chosen from the rewritten list; the inserted "*" tokens are
        // OperatorTokens, so assignVariables ignores them.
        tokens = insertImplicitMultiply(tokens);
        assignVariables(tokens);
        return tokens;
    }

    public Token nextToken() throws UnsupportedException {
        // peek uses String.charAt, so call this only while atEnd is false; the loops here and in
        // the group tokens check atEnd first.
        Token $ = findToken(peek());
        if ($ == null) {
            throw new UnsupportedException("cannot parse token!");
        } else {
            return $.parse(this);
        }
    }

    public void skip() {
        this.advance(1);
    }

    public char peek() {
        return source.charAt(position);
    }

    public boolean atEnd() {
        return position >= source.length();
    }
}
