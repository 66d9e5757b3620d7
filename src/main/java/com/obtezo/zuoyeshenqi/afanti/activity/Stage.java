package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Scan stages in order. OcrCallbackImpl moves to CALC and OcrHandler moves to END.
 */
enum Stage {
    INIT,
    //扫描拍照
    OCR,
    //OCR已完成，开始计算
    CALC,
    END
    //计算完毕
}
