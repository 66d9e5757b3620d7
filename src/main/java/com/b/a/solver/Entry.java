package com.b.a.solver;

import java.util.ArrayList;

/**
 * subAnswers stays null until assigned.
 */
public class Entry {
    public String overview;
    public ArrayList<String> subAnswers;
}
