/*
 * Four public list fields in the same shapes as Storage's, but all of them start null.
 */
package com.b.a.solver;

import java.util.ArrayList;

class Cache {
    public ArrayList<com.b.a.expr.Label> terms;
    public ArrayList<String> strings;
    public ArrayList<ArrayList<com.b.a.expr.Label> > nestedTerms;
    public ArrayList<ArrayList<String> > nestedStrings;
}
