/*
 * Input filter that accepts an edit only when the whole text it would produce parses as an int
 * inside the range given at construction; the two bounds may be given in either order.
 */
package com.dalredor.utmconverter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min;
    private int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, final int start, final int end, Spanned dest, int dstart, int dend) {
        try {
            // Dõi dữ liệu mới nhập từ INPUT
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input)){
                return null;
            }
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int min, int max, int input) {
        return max > min ? input >= min && input <= max : input >= max && input <= min;
    }
}
