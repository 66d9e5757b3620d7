/*
 * Six solver kinds; values() and ordinal() follow the declared order.
 */
package com.b.a.solver;

public enum SolverType {
    SimpleNaive,
    Simple,
    Equation,
    Equation2,
    EquationGroup2,

    unSupport,
}
