/*
 * Single-method callback reporting a TaskResult together with an integer progress value.
 */
package com.ralvato.hlqzww.common.theadpool;

public interface ProgressCallback {
    void onProgress(TaskResult taskResult, int progress);
}
