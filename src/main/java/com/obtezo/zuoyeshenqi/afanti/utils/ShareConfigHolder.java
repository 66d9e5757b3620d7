/*
 * The field initializer runs on first access, so LocalDbHelper's static appContext, dbName and
 * userId must be set before then; later changes do not rebuild it.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

/**
 * Holds the single LocalDbHelper, created when this class is first used, on the context and name
 * given to the first LocalDbHelper.initialize. Version 8 is the one after the last that onUpgrade
 * knows (7).
 */
class ShareConfigHolder {
    static LocalDbHelper shareConfig = new LocalDbHelper(LocalDbHelper.appContext, LocalDbHelper.dbName, LocalDbHelper.userId, null, 8);
}
