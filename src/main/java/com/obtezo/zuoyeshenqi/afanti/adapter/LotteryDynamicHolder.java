/*
 * Caches the name and detail views of one lottery row, so a recycled row is rebound without new
 * lookups.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.TextView;

class LotteryDynamicHolder {
    TextView userNameView;
    TextView detailView;

}
