/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

class EmptyHolder {
}
