/*
 * Holds the single ExerciseRecordUploader, built on first access to this class.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

class UploaderHolder {
    public static ExerciseRecordUploader instance = new ExerciseRecordUploader();
}
