/*
 * Reads letters and digits as a word. isWordAhead scans the whole letter-digit run through a copy
 * of the Tokenizer and asks Solver's registry whether the run is known. parse then takes either
 * that whole run or one letter plus the digits right after it.
 */
package com.b.core.token;

import com.b.core.Solver;

public class WordToken implements Token {
    public String value;

    public WordToken() {
    }

    public WordToken(String value) {
        this.value = value;
    }

    @Override
    public Token parse(Tokenizer tokenizer) {
        StringBuilder sb = new StringBuilder();
        boolean wordsAhead = isWordAhead(tokenizer);
        char peek;
        // A known word is read whole; otherwise a single letter followed only by digits
        while (!tokenizer.atEnd()) {
            peek = tokenizer.peek();
            // With "x2y" and no known word this yields "x2" and leaves "y"; with "sin" registered,
            // "sin(" yields "sin".
            if (!(
                    Character.isLetterOrDigit(peek) && (
                            (sb.toString().length() <= 0 || (sb.toString().length() > 0 && Character.isDigit(peek)))
                                    || wordsAhead
                    )
            )) {
                break;
            }
            sb.append(peek);
            tokenizer.skip();
        }
        return new WordToken(sb.toString());
    }

    @Override
    public boolean matches(Tokenizer toke, char d) {
        return Character.isLetter(d);
    }

    public boolean isWordAhead(Tokenizer tokenizer) {
        StringBuilder sb = new StringBuilder();
        // The copy starts at the same position, so the lookahead never moves the caller's
        // tokenizer.
        Tokenizer t2 = new Tokenizer(tokenizer.getSource(), tokenizer.getPosition());
        char peek;
        while (!t2.atEnd()) {
            peek = t2.peek();
            if (Character.isLetterOrDigit(peek)) {
                sb.append(peek);
                t2.skip();
                continue;
            }
            break;
        }
        // The lookup covers the full run with its digits, so "sin2" is looked up as "sin2", not
        // "sin"; an empty run gives false.
        return sb.toString() != null && sb.toString().length() > 0 && Solver.getRegistry().lookup(sb.toString()) != null;
    }

    @Override
    public String toString() {
        return "[TOKEN WORD: " + this.value + "]";
    }
}
