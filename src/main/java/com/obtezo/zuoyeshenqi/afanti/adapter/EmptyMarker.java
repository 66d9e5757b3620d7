/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

class EmptyMarker {
}
