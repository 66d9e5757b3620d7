/*
 * Reads the text between double quotes as raw characters, with no nested tokens. For example, the
 * input "ab" in quotes gives value ab and leaves the position after the closing quote.
 */
package com.b.core.token;

public class StringToken implements Token {
    public String value;

    public StringToken() {
    }

    public StringToken(String value) {
        this.value = value;
    }

    @Override
    public Token parse(Tokenizer tokenizer) {
        StringBuilder sb = new StringBuilder();

        tokenizer.skip();
        while (!tokenizer.atEnd()) {
            char d = tokenizer.peek();
            if (matches(tokenizer, d)) {
                break;
            }

            sb.append(d);
            tokenizer.skip();
        }

        // Steps over the closing quote; on unterminated input this moves past the end, which atEnd
        // still reports as the end.
        tokenizer.advance(1);
        return new StringToken(sb.toString());
    }

    @Override
    public boolean matches(Tokenizer tokenizer, char d) {
        return d == '"';
    }

    @Override
    public String toString() {
        return "[TOKEN STR: " + this.value + "]";
    }
}
