package com.b.a.solver;

import java.util.ArrayList;

/**
 * overviews holds Entry objects and starts null.
 */
public class Operation {
    public String conclude;
    public String instruct;
    public String last;
    public ArrayList<Entry> overviews;
}
