/*
 * Bundles an input and an output Storage, each created per instance, with a Label value and
 * several descriptive strings.
 */
package com.b.a.solver;

class Context2 {
    public Storage inputs = new Storage();
    public Storage outputs = new Storage();
    public com.b.a.expr.Label value;

    public String name;
    public String label;
    public String unit;
    public String source;
    public String hint;
    public String alias;
}
