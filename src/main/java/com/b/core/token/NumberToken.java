/*
 * Reads a run of digits and dots into a token that keeps the number as text, e.g. "3.5x" yields
 * value "3.5" and leaves "x" for the next token.
 */
package com.b.core.token;

public class NumberToken implements Token {
    public String value;

    public NumberToken() {
    }

    public NumberToken(String value) {
        this.value = value;
    }

    @Override
    public Token parse(Tokenizer tokenizer) {
        StringBuilder sb = new StringBuilder();
        while (!tokenizer.atEnd()) {
            char d = tokenizer.peek();
            if (!matches(tokenizer, d)) {
                break;
            }

            sb.append(d);
            tokenizer.skip();
        }
        return new NumberToken(sb.toString());
    }

    @Override
    public boolean matches(Tokenizer tokenizer, char d) {
        // Dots count anywhere, so ".5" starts a number and "1.2.3" stays one token.
        return Character.isDigit(d) || d == '.';
    }

    @Override
    public String toString() {
        return "[TOKEN NUM: " + this.value + "]";
    }
}
