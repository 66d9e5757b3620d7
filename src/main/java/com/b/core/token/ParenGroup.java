/*
 * Builds a group from the text between "(" and ")" by stepping over the opener, pulling nested
 * tokens from the shared Tokenizer until ")" or the end of input, then stepping over the closer.
 * Unlike the other groups, its children are later rewritten by insertImplicitMultiply and searched
 * by assignVariables.
 */
package com.b.core.token;

import com.b.core.exception.UnsupportedException;

import java.util.ArrayList;

public class ParenGroup implements Token {
    public ArrayList<Token> children;

    public ParenGroup() {
    }

    public ParenGroup(ArrayList<Token> children) {
        this.children = children;
    }

    @Override
    public Token parse(Tokenizer tokenizer) throws UnsupportedException {
        ArrayList<Token> children = new ArrayList<Token>();

        tokenizer.skip();
        Token token;
        while (!tokenizer.atEnd() && tokenizer.peek() != ')') {
            token = tokenizer.nextToken();
            if (token != null) {
                children.add(token);
            }
        }
        tokenizer.skip();
        return new ParenGroup(children);
    }

    @Override
    public boolean matches(Tokenizer tokenizer, char d) {
        return d == '(';
    }
}
