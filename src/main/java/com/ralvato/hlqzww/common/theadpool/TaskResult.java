package com.ralvato.hlqzww.common.theadpool;

/**
 * What a {@link Task} hands its callbacks with its result (nothing reads it yet).
 */
public class TaskResult {
}
