package com.obtezo.equation;

/**
 * Marks what holds the math camera screen for the OCR callbacks.
 */
public interface OcrCallbackHolder {
}
