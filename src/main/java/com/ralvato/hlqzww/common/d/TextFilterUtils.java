/*
 * Adds an input filter to an EditText that drops emoji code points from typed or pasted text.
 */
package com.ralvato.hlqzww.common.d;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Keeps emoji out of an input box.
 */
public class TextFilterUtils {

    /** Adds an emoji filter to the box's own filters (e.g. its length limit). */
    public static void installEmojiFilter(EditText editText) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        // The existing filters are copied, so a length limit or any other filter already on the
        // box keeps working.
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null tells the EditText to accept the source unchanged. The builder is
                // created only at the first emoji, so text without emoji allocates nothing.
                StringBuilder kept = null;
                int i = start;
                while (i < end) {
                    // The loop walks by code point, so a surrogate-pair emoji is tested and
                    // skipped as a whole. For example, "a", U+1F600, "b" starts kept as "a" at the
                    // emoji, then appends "b", giving "ab".
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.appendCodePoint(cp);
                    }
                    i += len;
                }
                // When every character was an emoji, an empty builder is returned, which rejects
                // the whole input.
                return kept;
            }
        };
        editText.setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000 // emoticons, pictographs, flags
                || (cp >= 0x2600 && cp <= 0x27BF) // misc symbols, dingbats
                || (cp >= 0xFE00 && cp <= 0xFE0F) // variation selectors
                || cp == 0x200D; // zero-width joiner
    }
}
