/*
 * Extends SolveStep with a second Storage and with description and title text.
 */
package com.b.a.solver;

class Equation extends SolveStep {
    public Storage storage2 = new Storage();

    public String description;
    public String title;
}
