package com.b.a.solver;

import java.util.ArrayList;

/**
 * tokens holds Entry objects and starts null.
 */
public class Operation {
    public String kind;
    public String name;
    public String content;
    public ArrayList<Entry> tokens;
}
