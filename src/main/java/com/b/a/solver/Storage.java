/*
 * Holds four public lists, two flat and two nested. The constructor allocates each of them empty,
 * so callers can add to them without null checks, unlike with Cache.
 */
package com.b.a.solver;

import java.util.ArrayList;

class Storage {
    public ArrayList<String> strings;
    public ArrayList<com.b.a.expr.Label> terms;
    public ArrayList<ArrayList<String> > nestedStrings;
    public ArrayList<ArrayList<com.b.a.expr.Label> > nestedTerms;

    public Storage() {
        this.strings = new ArrayList<String>();
        this.terms = new ArrayList<com.b.a.expr.Label>();

        this.nestedStrings = new ArrayList<ArrayList<String> >();
        this.nestedTerms = new ArrayList<ArrayList<com.b.a.expr.Label> >();
    }
}
