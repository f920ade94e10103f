/*
 * Leaves execute abstract and gives empty bodies to Task's result, error, start and finish hooks,
 * so subclasses override only what they need.
 */
package com.ralvato.hlqzww.common.theadpool;

public abstract class AbstractTask implements Task {

    @Override
    public abstract Object execute(Object... args);

    @Override
    public void onResult(Object result, TaskResult taskResult) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onStart(String taskName) {

    }

    @Override
    public void onFinish(String taskName) {

    }
}
