package com.synono.pay.module.redpackets.ui.tools;

import android.widget.EditText;

/**
 * 金额输入格式：最多两位小数，整数部分不以多余的0开头
 */
public class PriceFormat {

    /**
     * Normalizes typed amount text and writes it back, with the cursor at the end, only when the
     * text changed.
     */
    public static void priceFormat(String price, EditText editText) {
        String formatted = price;
        int dot = formatted.indexOf('.');
        // Cuts the text to two decimals, e.g. "12.345" becomes "12.34".
        if (dot >= 0 && formatted.length() - dot - 1 > 2) {
            formatted = formatted.substring(0, dot + 3);
        }
        if (formatted.startsWith(".")) {
            formatted = "0" + formatted;
        }
        // Drops leading zeros unless a dot follows: "007" becomes "7", "0.5" stays, and ".5" has
        // already become "0.5" by this point.
        while (formatted.length() > 1 && formatted.startsWith("0") && formatted.charAt(1) != '.') {
            formatted = formatted.substring(1);
        }
        if (!formatted.equals(price)) {
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }
}
