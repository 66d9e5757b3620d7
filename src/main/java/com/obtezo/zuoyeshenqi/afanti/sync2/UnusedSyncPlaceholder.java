/*
 * Declares an empty package-private class with no members.
 */
package com.obtezo.zuoyeshenqi.afanti.sync2;

class UnusedSyncPlaceholder{}
