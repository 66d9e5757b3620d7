/*
 * Callback an activity implements to receive a new balance and tip text.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

public interface BonusListener {
    void updateBalance(int newBalance);
    void showTip(String msg);
}
