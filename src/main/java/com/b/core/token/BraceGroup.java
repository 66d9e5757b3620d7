/*
 * Builds a group from the text between "{" and "}". parse steps over the opening brace and
 * collects nested tokens from the shared Tokenizer until "}" or the end of input, then steps over
 * the closer.
 */
package com.b.core.token;

import com.b.core.exception.UnsupportedException;

import java.util.ArrayList;

public class BraceGroup implements Token {
    public ArrayList<Token> children;

    public BraceGroup() {
    }

    public BraceGroup(ArrayList<Token> children) {
        this.children = children;
    }

    @Override
    public Token parse(Tokenizer tokenizer) throws UnsupportedException {
        ArrayList<Token> children = new ArrayList<Token>();

        tokenizer.skip();
        Token token;
        while (!tokenizer.atEnd() && tokenizer.peek() != '}') {
            token = tokenizer.nextToken();
            if (token != null) {
                children.add(token);
            }
        }
        // If the input ended without a closer, this moves the position past the end, which atEnd
        // still reports as the end.
        tokenizer.skip();
        return new BraceGroup(children);
    }

    @Override
    public boolean matches(Tokenizer tokenizer, char d) {
        return d == '{';
    }
}
