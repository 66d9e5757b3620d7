/*
 * Holds two static six-slot int arrays and a count, all zero when the class loads.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

public class Counters
{
    public static int[] firstSlots;
    public static int[] secondSlots;
    public static int count;

    static
    {
        firstSlots = new int[6];
        secondSlots = new int[6];
        count = 0;
    }
}
