/*
 * Two modes; values() and ordinal() follow the declared order.
 */
package com.b.a.solver;

public enum SolveMode {
    Normal,
    FactorDeomposition,
}
