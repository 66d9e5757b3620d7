// Stand-in for the native formula-recognition engine (not to be had): it recognises nothing. Each
// frame handed to getOCRResultByYuv is answered at once through the callback with the LaTeX in the
// system property "afantimath.ocr.latex", or, when that is unset or empty, with empty text and error
// code 1. The model path is not read.
package com.obtezo.afantiMath.OCR;

public class AfantiMathOCR {

    public interface OCRCallback {
        void onBeginOCR();

        void onEndOCR(String latex, int errorCode);
    }

    private OCRCallback callback;

    public AfantiMathOCR(String modelPath) {
    }

    public void setOCRCallback(OCRCallback callback) {
        this.callback = callback;
    }

    public void setCameraResolution(int resolution) {
    }

    /** Takes one NV21 frame; 0 = accepted. */
    public int getOCRResultByYuv(byte[] yuv, int width, int height) {
        if (callback != null) {
            callback.onBeginOCR();
            String latex = System.getProperty("afantimath.ocr.latex", "");
            callback.onEndOCR(latex, latex.isEmpty() ? 1 : 0);
        }
        return 0;
    }

    /** 0 = valid. */
    public int checkOCRResult(String latex) {
        return latex != null && !latex.isEmpty() ? 0 : 1;
    }

    public void stopOCR() {
    }
}
