package com.oblalor.android.wheelview;

/**
 * 从minValue到maxValue的整数，第index项为minValue + index
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private final int maxLength;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this(minValue, maxValue, format, 0);
    }

    /** maxLength大于0时作为最长项的字符数，否则按数值算 */
    public NumericWheelAdapter(int minValue, int maxValue, String format, int maxLength) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.maxLength = maxLength;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            // WheelView skips drawing a null item.
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaxLength() {
        if (maxLength > 0) {
            return maxLength;
        }
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        // Adds one character for a minus sign: -5 to 10 gives 2 + 1 = 3. The format is not
        // considered.
        return Integer.toString(max).length() + (minValue < 0 ? 1 : 0);
    }
}
