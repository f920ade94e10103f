/*
 * Checks the AesCipher string round trip and SpUtils key-value storage in the Robolectric
 * application's preferences. It ends with SystemConfig restoring the cached start config into
 * AppGlobals.
 */
package com.ralvato.hlqzww.common.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AesCipherSpUtilsTest {

    @Test
    public void aesRoundTripIsUrlSafeAndBadInputGivesEmpty() {
        // The input mixes ASCII, Chinese and URL-special characters, so the round trip covers
        // multi-byte text and characters that need escaping.
        String plain = "user-10086/你好?";
        String encoded = AesCipher.encrypt(plain);
        assertNotEquals(plain, encoded);
        // With no +, / or newline, the cipher text can go into a URL parameter as it stands.
        assertFalse(encoded.contains("+") || encoded.contains("/") || encoded.contains("\n"));
        assertEquals(plain, AesCipher.decrypt(encoded));
        // Input that is not cipher text decrypts to the empty string instead of throwing.
        assertEquals("", AesCipher.decrypt("not-a-cipher-text"));
    }

    @Test
    public void keysWrittenBySpUtilsAreReadBackUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.putString(context, "sp_device_id", "dev42");
        SpUtils.putBoolean(context, "sp_newbie_guide_step_one_need_do", true);
        // Each value comes back from the key it was written under, with the default unused.
        assertEquals("dev42", SpUtils.getString(context, "sp_device_id", ""));
        assertTrue(SpUtils.getBoolean(context, "sp_newbie_guide_step_one_need_do", false));
        SpUtils.remove(context, "sp_device_id");
        assertEquals("", SpUtils.getString(context, "sp_device_id", ""));

        // The cached start config is read back into the one AppGlobals field its readers use.
        AppGlobals.appStart = null;
        // The cached config is stored as JSON under SP_APP_START_KEY, and loadAppStartCache parses
        // it. freight_money stays the string 12.
        SpUtils.putString(context, SystemConfig.SP_APP_START_KEY, "{\"freight_money\":\"12\"}");
        SystemConfig.loadAppStartCache(context);
        assertEquals("12", AppGlobals.appStart.freight_money);
    }
}
