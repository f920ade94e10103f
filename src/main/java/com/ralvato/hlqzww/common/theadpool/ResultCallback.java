/*
 * Single-method callback that hands a TaskResult to onComplete.
 */
package com.ralvato.hlqzww.common.theadpool;

/**
 * 任务结果回调
 */
public interface ResultCallback {
    void onComplete(TaskResult taskResult);
}
