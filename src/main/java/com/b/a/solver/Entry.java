package com.b.a.solver;

import java.util.ArrayList;

/**
 * values stays null until assigned.
 */
public class Entry {
    public String text;
    public ArrayList<String> values;
}
