/*
 * Process-wide singleton holding a single Callback. Each setCallback replaces the previous one,
 * and getCallback returns null until one is set.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

public class CallbackHolder {

    private static CallbackHolder instance = new CallbackHolder();

    private Callback callback;

    private CallbackHolder() {
    }

    public static CallbackHolder getInstance() {
        return instance;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(String message);
    }

}
