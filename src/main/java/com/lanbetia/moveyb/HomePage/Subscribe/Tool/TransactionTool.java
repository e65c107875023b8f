/*
 * Keeps a quantity EditText within 1 to a maximum. A TextWatcher clamps typed values, and jian and
 * jia step the value down or up. All three paths write through setNum, which replaces the text and
 * moves the cursor to the end. Because setText fires the watcher again, the watcher rewrites the
 * text only when the value actually changes.
 */
package com.lanbetia.moveyb.HomePage.Subscribe.Tool;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 买入数量的加减和输入限制：数量保持在 1 到 max 之间，空文本不处理。
 */
public class TransactionTool {

    /**
     * 输入监听：超过 max 改为 max，小于 1 改为 1；空文本留给调用者处理（认购页会提示）。
     */
    public TextWatcher TextWatcher(final EditText editText, final int max) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (text.length() == 0) {
                    return;
                }
                int num;
                int target;
                try {
                    num = Integer.parseInt(text);
                    // Caps at max first, then floors at 1. With max 10, typing 25 gives 10 and
                    // typing 0 gives 1. If max is 0 or less, the result is still 1.
                    target = Math.max(Math.min(num, max), 1);
                } catch (NumberFormatException e) {
                    // 超出 int 范围的数字按上限处理
                    num = -1;
                    // Math.max(max, 1) keeps the result at least 1. A num of -1 never equals a
                    // target of 1 or more, so out-of-range text is always rewritten.
                    target = Math.max(max, 1);
                }
                // 只在数值需要改动时才重设文本，重设会再次触发本监听，此时数值已在范围内
                if (num != target) {
                    setNum(editText, target);
                }
            }
        };
    }

    /**
     * 减：最少为 1。
     */
    public void jian(EditText editText) {
        // Empty text counts as 1, so pressing minus on an empty field writes "1".
        int num = getNum(editText, 1);
        if (num > 1) {
            num--;
        }
        setNum(editText, num);
    }

    /**
     * 加：最多为 max。
     */
    public void jia(EditText editText, int max) {
        // Empty text counts as 0, so pressing plus on an empty field writes "1" when max is at
        // least 1. A value already at max is written back unchanged: with max 5, "5" stays "5".
        int num = getNum(editText, 0);
        if (num < max) {
            num++;
        }
        setNum(editText, num);
    }

    private int getNum(EditText editText, int empty) {
        String text = editText.getText().toString().trim();
        return text.length() == 0 ? empty : Integer.parseInt(text);
    }

    private void setNum(EditText editText, int num) {
        // When the watcher from TextWatcher is attached, this setText runs it again. It then finds
        // the value in range and returns without writing.
        editText.setText(String.valueOf(num));
        // 光标移到末尾
        Selection.setSelection(editText.getText(), editText.getText().length());
    }
}
