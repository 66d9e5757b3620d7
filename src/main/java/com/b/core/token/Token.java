/*
 * Token kinds implement this pair: matches tests a first character, and parse consumes input and
 * returns a new token.
 */
package com.b.core.token;

import com.b.core.exception.UnsupportedException;

public interface Token {
    Token parse(Tokenizer tokenizer) throws UnsupportedException;
    boolean matches(Tokenizer tokenizer, char d);
}
