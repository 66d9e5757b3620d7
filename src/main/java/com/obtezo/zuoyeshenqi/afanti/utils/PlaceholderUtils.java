/*
 * Empty class with no fields or methods, so it provides nothing to call.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

public class PlaceholderUtils {
}
