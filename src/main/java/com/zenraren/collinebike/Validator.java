/*
 * Combines text watching and input filtering with queries for validity, full length and current
 * value.
 */
package com.zenraren.collinebike;

import android.text.InputFilter;
import android.text.TextWatcher;

public interface Validator extends TextWatcher, InputFilter {
    boolean isValid();

    boolean hasFullLength();

    String getValue();
}
