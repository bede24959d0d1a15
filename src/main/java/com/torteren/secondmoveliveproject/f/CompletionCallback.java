/*
 * Declares a single no-argument callback that signals some work has finished.
 */
package com.torteren.secondmoveliveproject.f;

public interface CompletionCallback {

    void onCompleted();

}
