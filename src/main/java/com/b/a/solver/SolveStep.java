/*
 * Step record with its own Storage, where ready starts true and terms and exponents stay null
 * until assigned.
 */
package com.b.a.solver;

import java.util.ArrayList;

class SolveStep {
    public Storage storage = new Storage();
    public String label;
    public String source;
    public boolean ready = true;
    public ArrayList<com.b.a.expr.Expression> terms;
    public int[] exponents;
}
