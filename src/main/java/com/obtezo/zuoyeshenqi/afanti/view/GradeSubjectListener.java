/*
 * A callback with one method that takes the chosen grade and subject as strings.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

/**
 * Told the grade and subject once a filter is applied.
 */
public interface GradeSubjectListener {
    void onFilterSelected(String grade, String subject);
}
