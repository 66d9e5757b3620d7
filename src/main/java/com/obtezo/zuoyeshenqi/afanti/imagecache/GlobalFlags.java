/*
 * Holds one process-wide static boolean flag, false when the class loads.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

public class GlobalFlags
{
    public static boolean flag;

    static
    {
        flag = false;
    }
}
