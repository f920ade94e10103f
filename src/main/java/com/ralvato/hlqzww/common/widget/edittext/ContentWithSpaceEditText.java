/*
 * Formats input into space-separated groups while the user types: 3-4-4 for phone numbers, fours
 * for bank cards and 6-4-4-4 for ID numbers. The content type comes from a layout attribute or
 * setContentType and selects the input type, the length cap and the spacing rule in needsSpaceAt.
 * On each qualifying change the watcher strips every space, reinserts spaces where needsSpaceAt
 * says, writes the result back while detached, then places the cursor. getTextWithoutSpace gives
 * the text with the spaces removed.
 */
package com.ralvato.hlqzww.common.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.ralvato.hlqzww.R;

public class ContentWithSpaceEditText extends AppCompatEditText {

    /**
     * 输入框内容类型
     */
    private int contentType;
    /**
     * 内容类型：手机号、银行卡号、身份证号
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_BANK_CARD = 1;
    public static final int TYPE_ID_CARD = 2;

    public ContentWithSpaceEditText(Context context) {
        this(context, null);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * 读取自定义属性值
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentWithSpaceEditText, 0, 0);
        // Falls back to TYPE_PHONE when the attribute is absent.
        contentType = typedArray.getInt(R.styleable.ContentWithSpaceEditText_contentType, TYPE_PHONE);
        typedArray.recycle();
        applyContentType();
        setSingleLine();
        // Both the two- and three-argument constructors end here, so each instance gets the
        // watcher once.
        addTextChangedListener(textWatcher);
    }

    /**
     * 设置内容类型，使其生效
     */
    private void applyContentType() {
        // Caps count spaces too: 13 fits 11 phone digits plus 2 spaces, 31 fits 25 card digits
        // plus 6 spaces, and 21 fits 18 ID characters plus 3 spaces. The ID branch leaves the
        // input type as it is.
        if (contentType == TYPE_PHONE) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
            setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});
        } else if (contentType == TYPE_BANK_CARD) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
            setFilters(new InputFilter[] {new InputFilter.LengthFilter(31)});
        } else if (contentType == TYPE_ID_CARD) {
            setFilters(new InputFilter[] {new InputFilter.LengthFilter(21)});
        }
    }

    /**
     * 设置输入框内容类型
     *
     * @param contentType
     */
    public void setContentType(int contentType) {
        // Affects the input type, the length cap and the spacing rule of later edits.
        this.contentType = contentType;
        applyContentType();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // forwardDel means the edit ends before the end of the text, i.e. an insert or
                // delete in the middle. backDel means an edit at the end that pastes several
                // characters or brings the length onto a spacing position.
                boolean forwardDel = (start + count) < s.length();
                // Phone example: typing a fourth digit after 138 gives length 4, and
                // needsSpaceAt(4) is true, so the text becomes 138 1. Deleting the 1 from 138 1
                // leaves 138 with a trailing space, also length 4, which the rebuild turns into
                // 138.
                boolean backDel = !forwardDel && (count > 1 || needsSpaceAt(s.length()));
                if (forwardDel || backDel) { // 重新插入空格
                    // The grouping is recomputed from the first character, so an edit anywhere
                    // shifts every later space into place.
                    String str = s.toString().replace(" ", "");
                    StringBuilder newStr = new StringBuilder();
                    int offset = 0;
                    for (int i = 0; i < str.length(); i++) {
                        newStr.append(str.substring(i, i + 1));
                        // The argument is the built length plus one. This gives 138 1234 5678 for
                        // phones, groups of four for bank cards and 6-4-4-4 for ID numbers. No
                        // space follows the last character, as typing never leaves one there.
                        if (i < str.length() - 1 && needsSpaceAt(2 + i + offset)) {
                            newStr.append(" ");
                            offset++;
                        }
                    }
                    // setText fires this watcher again, so it is detached to stop recursion and
                    // reattached at the end.
                    removeTextChangedListener(textWatcher);
                    setText(newStr);
                    if (forwardDel && count <= 1) {
                        if (forwardDel) {
                            // Deletion inside the text: if a space belongs at start - before + 1,
                            // the cursor steps back one place (not below 0); otherwise it goes to
                            // that position, capped at the new length.
                            if (count == 0) {// 向前单个删除
                                if (needsSpaceAt(start - before + 1)) {
                                    setSelection(start - before > 0 ? start - before : 0);
                                } else {
                                    setSelection((start - before + 1) > newStr.length() ? newStr.length() : (start - before + 1));
                                }
                            } else {// 从中间插入字符
                                // Single-character insert in the middle: start + count - before is
                                // the position just after the new character. If a space belongs
                                // there, the cursor moves one further to land past it, capped at
                                // the new length.
                                if (needsSpaceAt(start + (count - before))) {
                                    setSelection((start + count - before + 1) < newStr.length() ? (start + count - before + 1) : newStr.length());
                                } else {
                                    setSelection(start + count - before);
                                }
                            }
                        }
                    } else {
                        // Edits at the end and multi-character inserts in the middle put the
                        // cursor at the end.
                        setSelection(newStr.length());
                    }
                    addTextChangedListener(textWatcher);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * @return 返回输入框文本，不含空格
     */
    public String getTextWithoutSpace() {
        String text = super.getText().toString();
        return text.replace(" ", "");
    }

    /**
     * headIndex is a 1-based position in the spaced text, and the result is true when a space
     * belongs there. Unknown types give false, so the rebuild adds no spaces.
     */
    private boolean needsSpaceAt(int headIndex) {
        if (contentType == TYPE_PHONE) {
            return isFourGroupSpace(headIndex);
        } else if (contentType == TYPE_BANK_CARD) {
            return isFiveGroupSpace(headIndex);
        } else if (contentType == TYPE_ID_CARD) {
            return isIdCardSpace(headIndex);
        }
        return false;
    }

    private boolean isFourGroupSpace(int headIndex) {
        // Phone: positions 4, 9, 14 and so on, so the first group has three digits and the later
        // groups four.
        if (headIndex < 4) return false;
        if (headIndex == 4) return true;
        return (headIndex + 1) % 5 == 0;
    }

    private boolean isFiveGroupSpace(int headIndex) {
        // Bank card: positions 5, 10, 15 and so on, one space after every four digits.
        return headIndex % 5 == 0;
    }

    private boolean isIdCardSpace(int headIndex) {
        // ID: positions 7, 12, 17 and 22, so the first group has six characters and the later
        // groups four.
        if (headIndex > 6) {
            return headIndex == 7 || (headIndex - 2) % 5 == 0;
        }
        return false;
    }
}
