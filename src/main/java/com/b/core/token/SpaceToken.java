/*
 * Swallows a run of whitespace, commas and semicolons into one token with no value. Tokenizer
 * keeps these tokens so insertImplicitMultiply can tell whether a "-" follows a separator.
 */
package com.b.core.token;

public class SpaceToken implements Token {
    @Override
    public Token parse(Tokenizer tokenizer) {
        while (!tokenizer.atEnd()) {
            if (!matches(tokenizer, tokenizer.peek())) {
                break;
            }
            tokenizer.skip();
        }
        return new SpaceToken();
    }

    @Override
    public boolean matches(Tokenizer tokenizer, char d) {
        return Character.isWhitespace(d) || d == ',' || d == ';';
    }
}
