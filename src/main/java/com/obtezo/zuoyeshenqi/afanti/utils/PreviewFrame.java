/*
 * Wraps one camera buffer plus the viewfinder rectangle and cuts that rectangle out as a smaller
 * NV21 buffer. The fields are fixed at construction, and each getCroppedData call builds a new
 * output array.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

/**
 * One NV21 camera preview frame (width x height, landscape) and the part of it under the
 * viewfinder: cropWidth x cropHeight starting at (paddingX, paddingY) of the frame.
 */
public class PreviewFrame {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int paddingX;
    private final int paddingY;
    private final int cropWidth;
    private final int cropHeight;

    public PreviewFrame(byte[] data, int width, int height, int paddingX, int paddingY, int cropWidth, int cropHeight) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    /**
     * The viewfinder part as an NV21 frame of its own: the luma rows, then the interleaved chroma
     * rows at half height. The start is rounded down to even so the chroma pairs stay aligned, and
     * the part is clipped to the frame.
     */
    public byte[] getCroppedData() {
        // Clamps the start into the frame, then clears bit 0: paddingX 101 on a 640-wide frame
        // gives left 100, since one chroma byte pair covers two pixels.
        int left = Math.max(0, Math.min(paddingX, width - 1)) & ~1;
        int top = Math.max(0, Math.min(paddingY, height - 1)) & ~1;
        // Size shrinks to what remains after the start, e.g. cropWidth 600 from left 100 in a
        // 640-wide frame gives w 540.
        int w = Math.min(cropWidth, width - left);
        int h = Math.min(cropHeight, height - top);
        // Chroma rows are w rounded up to even, each pair being V and U for two pixels; h 301
        // gives 151 chroma rows.
        int chromaWidth = (w + 1) / 2 * 2;
        int chromaRows = (h + 1) / 2;
        byte[] out = new byte[w * h + chromaWidth * chromaRows];
        for (int row = 0; row < h; row++) {
            System.arraycopy(data, (top + row) * width + left, out, row * w, w);
        }
        for (int row = 0; row < chromaRows; row++) {
            // The chroma plane begins after width*height luma bytes, and each chroma row is width
            // bytes and serves two luma rows, hence top / 2.
            int from = width * height + (top / 2 + row) * width + left;
            // Clipped at the frame's right edge and at the buffer end; when count is below
            // chromaWidth the rest of that output row stays zero.
            int count = Math.min(Math.min(chromaWidth, width - left), data.length - from);
            if (count > 0) {
                System.arraycopy(data, from, out, w * h + row * chromaWidth, count);
            }
        }
        return out;
    }
}
