/*
 * Pairs key and text strings with a Storage created for each instance.
 */
package com.b.a.solver;

class Record {
    public String key;
    public String text;
    public Storage storage = new Storage();
}
