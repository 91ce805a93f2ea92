/*
 * Converts a lock pattern to the digit string kept on the server and back; decode reverses encode
 * for strings made only of digits 1 to 9.
 */
package com.obveren.taiheapp.utils;

import com.brateria.android.common.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器上手势密码的格式：按顺序每个点一位数字 1-9（第 row 行第 column 列为 row * 3 + column + 1）
 */
public class LockPatternCodec {

    public static String encode(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // For example, row 1, column 2 gives 1*3+2+1 = 6.
            sb.append(cell.getRow() * 3 + cell.getColumn() + 1);
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> decode(String pwd) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int i = 0; i < pwd.length(); i++) {
            // For example, '6' gives index 5, so row 5/3 = 1 and column 5%3 = 2; characters
            // outside 1–9 give indexes outside the grid, which reach Cell.of unchecked.
            int index = pwd.charAt(i) - '1';
            pattern.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return pattern;
    }
}
