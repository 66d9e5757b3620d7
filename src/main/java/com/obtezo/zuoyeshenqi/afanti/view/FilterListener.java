/*
 * FilterPopup2 calls it with the checked row text of each list, the time choice arriving in the
 * mastery parameter.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

/**
 * Told the subject and the time choice picked in FilterPopup2.
 */
public interface FilterListener {
    void onFilterResult(String subject, String mastery);
}
