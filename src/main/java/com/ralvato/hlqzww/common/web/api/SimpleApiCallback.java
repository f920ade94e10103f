package com.ralvato.hlqzww.common.web.api;

/**
 * An {@link ApiCallback} whose hooks all do nothing.
 */
public class SimpleApiCallback<T> extends ApiCallback<T> {
}
