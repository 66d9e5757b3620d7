/*
 * Writes a string to a file path as UTF-8, replacing what the file held. Errors are only logged,
 * so callers get no sign that a write failed. writeToFile does the same as write under another
 * name.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes an answer page to a file as UTF-8, replacing what the file held.
 */
public class HtmlFileWriter {

    public static void write(String html, String path) {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            writer.write(html);
            writer.close();
        } catch (Exception e) {
            Logger.error("HtmlFileWriter", "write " + path + ", error: " + e.toString());
        }
    }

    public static void writeToFile(String html, String path) {
        write(html, path);
    }
}
