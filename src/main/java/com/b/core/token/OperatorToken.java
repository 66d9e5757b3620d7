/*
 * Reads a run of characters that Formatter.isOperator accepts as one operator token. As a
 * WordToken subclass it stores the text in the inherited value field, so Tokenizer code separates
 * it from words with instanceof OperatorToken checks.
 */
package com.b.core.token;

import com.b.core.util.Formatter;

public class OperatorToken extends WordToken {
    public OperatorToken() {
    }

    public OperatorToken(String value) {
        this.value = value;
    }

    @Override
    public Token parse(Tokenizer tokenizer) {
        StringBuilder sb = new StringBuilder();

        while (!tokenizer.atEnd()) {
            char d = tokenizer.peek();
            if (!Formatter.isOperator(d)) {
                break;
            }

            sb.append(d);
            tokenizer.skip();
        }

        return new OperatorToken(sb.toString());
    }

    @Override
    public boolean matches(Tokenizer tokenizer, char d) {
        return Formatter.isOperator(d);
    }
}
