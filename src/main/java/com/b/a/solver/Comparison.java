/*
 * Four constants; values() and ordinal() follow the declared order.
 */
package com.b.a.solver;

public enum Comparison {
    L,
    G,
    Le,
    Ge,
}
