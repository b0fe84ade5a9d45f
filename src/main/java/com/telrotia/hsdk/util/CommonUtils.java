/*
 * Gives EditTexts filters that drop typed spaces or keep only ASCII letters, digits and CJK
 * ideographs from U+4E00 to U+9FA5; both filters share one keep routine that scans the inserted
 * range.
 */
package com.telrotia.hsdk.util;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Input filters for EditTexts; each is added after the field's existing filters.
 */
public class CommonUtils {

    /**
     * 禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, (source, start, end, dest, dstart, dend) -> keep(source, start, end, false));
    }

    /**
     * 禁止输入特殊字符（只留字母、数字、汉字）
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, (source, start, end, dest, dstart, dend) -> keep(source, start, end, true));
    }

    /**
     * Returns null (accept as is) when nothing is dropped, else the kept characters.
     */
    private static CharSequence keep(CharSequence source, int start, int end, boolean onlyWordChars) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean ok = onlyWordChars
                    ? (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c >= '\u4e00' && c <= '\u9fa5')
                    : c != ' ';
            if (ok) kept.append(c);
        }
        // Example: pasting "a b" with spaces banned keeps "ab", length 2 against 3, so "ab"
        // replaces the paste; returning null lets the input through unchanged, as InputFilter
        // defines.
        return kept.length() == end - start ? null : kept.toString();
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Copies the old array one slot longer so earlier filters, such as a length limit, keep
        // working; calling twice adds the filter twice.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
