/*
 * Plain holder that pairs a grade name with its subject names.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import java.util.ArrayList;

public class GradeInfo {
    public String gradeName;
    public ArrayList<String> subjects;
}
