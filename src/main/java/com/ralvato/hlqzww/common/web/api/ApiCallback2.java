package com.ralvato.hlqzww.common.web.api;

/**
 * An {@link ApiCallback} whose hooks all do nothing; callers pass it where a
 * {@link SimpleApiCallback} is declared.
 */
public class ApiCallback2<T> extends SimpleApiCallback<T> {
}
