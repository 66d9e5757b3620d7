/*
 * Adds no behaviour: run is inherited unchanged, so it resets the dialog and button exactly as
 * ConvertGoodsResetTask does.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * The reset after a failed request; it does what ConvertGoodsResetTask does.
 */
class ConvertGoodsFailureResetTask extends ConvertGoodsResetTask {

    ConvertGoodsFailureResetTask(ConvertGoodsActivity activity) {
        super(activity);
    }
}
