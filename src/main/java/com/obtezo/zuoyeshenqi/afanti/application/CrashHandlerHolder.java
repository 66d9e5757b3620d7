/*
 * Holds the single CrashHandler, built when getInstance first touches this class.
 */
package com.obtezo.zuoyeshenqi.afanti.application;

class CrashHandlerHolder
{
    static CrashHandler handler = new CrashHandler();
}
