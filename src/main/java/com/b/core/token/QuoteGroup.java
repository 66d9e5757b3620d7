/*
 * Groups the tokens between two single quotes. parse steps over the opening quote, reads nested
 * tokens through the Tokenizer until the next quote, then steps over it.
 */
package com.b.core.token;

import com.b.core.exception.UnsupportedException;

import java.util.ArrayList;

public class QuoteGroup implements Token {
    public ArrayList<Token> children;

    public QuoteGroup() {
    }

    public QuoteGroup(ArrayList<Token> children) {
        this.children = children;
    }

    @Override
    public Token parse(Tokenizer tokenizer) throws UnsupportedException {
        ArrayList<Token> children = new ArrayList<Token>();

        tokenizer.skip();
        Token token;
        // Opener and closer are the same character, so a quote group cannot nest; the next quote
        // always ends it.
        while (!tokenizer.atEnd() && tokenizer.peek() != '\'') {
            token = tokenizer.nextToken();
            if (token != null) {
                children.add(token);
            }
        }
        tokenizer.skip();
        return new QuoteGroup(children);
    }

    @Override
    public boolean matches(Tokenizer tokenizer, char d) {
        return d == '\'';
    }
}
