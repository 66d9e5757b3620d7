/*
 * One static flag shared across the package, false until code sets it.
 */
package com.b.a.solver;

class Settings {
    public static boolean enabled = false;
}
