/*
 * Holds only compile-time string constants, which Java inlines into the classes that read them, so
 * every reader must be rebuilt after a change.
 */
package com.ralvato.hlqzww.config;

/**
 * The app's fixed settings: its deep-link scheme and host (SCHEME://HOST/...), and the key and IV
 * of AesCipher (the pay protocol's encoding; a setting, not a secret: 16 characters each).
 */
public class AppConfig {
    public static final String SCHEME = "doll";
    public static final String HOST = "www.doll.com";
    public static final String AES_KEY = "hlqzwwPayKey2026";
    public static final String AES_IV = "hlqzwwPayIv20260";
}
