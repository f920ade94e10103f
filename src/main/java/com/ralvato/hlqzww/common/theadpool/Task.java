/*
 * Contract for a unit of work: execute takes varargs and returns an Object, alongside result,
 * error, start and finish hooks.
 */
package com.ralvato.hlqzww.common.theadpool;

/**
 * Task包装接口
 */
public interface Task {

    /**
     * 执行具体任务
     */
    Object execute(Object... args);

    void onResult(Object result, TaskResult taskResult);

    void onError(String error);

    void onStart(String taskName);

    void onFinish(String taskName);

}
