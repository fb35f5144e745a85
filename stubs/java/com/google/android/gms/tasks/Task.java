/*
 * STAND-IN for Google Play services / ML Kit, which Maven Central does not serve and which run on
 * the device. Only the members Helpeerclasses/TitleTranslator calls. Not the real library.
 */
package com.google.android.gms.tasks;

/**
 * An already finished task that succeeded: success listeners run at once on the caller's thread.
 */
public class Task<TResult> {
    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }

    /** The stand-in's tasks do not fail, so the listener never runs. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
