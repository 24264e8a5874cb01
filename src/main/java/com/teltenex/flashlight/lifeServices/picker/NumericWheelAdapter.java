/*
 * Supplies the labels for a wheel of consecutive integers from minValue to maxValue inclusive.
 * getItem picks the label style from the item count alone: month, hour/minute, day and year styles
 * each come from a different count. labelFormat, when set, is a String.format pattern that
 * replaces the built-in suffix. plain switches the 24, 60 and 366 cases to bare numbers.
 */
package com.teltenex.flashlight.lifeServices.picker;

public class NumericWheelAdapter implements WheelAdapter {
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private boolean plain = false;
    private int minValue;
    private int maxValue;
    /**
     * Only the three-argument constructor sets this; the other constructors leave it null, so the
     * built-in suffixes are used.
     */
    private String labelFormat;

    public NumericWheelAdapter() {
        this(0, 9);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String labelFormat) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.labelFormat = labelFormat;
    }

    public NumericWheelAdapter(boolean plain, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.plain = plain;
    }

    @Override
    public int getItemCount() {
        // The range is inclusive at both ends, so 1..31 gives 31 items and 1901..2048 gives 148.
        return (maxValue - minValue) + 1;
    }

    @Override
    public int getMaxLength() {
        // The widest magnitude sets the digit count, plus one for a minus sign. For -5..12 the
        // widest is 12, which has two digits, so the result is 3.
        int length = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        if (minValue < 0) {
            return length + 1;
        }
        return length;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        int value = minValue + index;
        // The branch order matters because 24 also falls inside the 13-31 day range. Checking 24
        // first gives hour wheels padded numbers without the day suffix.
        if (getItemCount() == 12) {
            if (labelFormat != null) {
                return String.format(labelFormat, value);
            }
            // For example, 1..12 yields "1月" through "12月".
            return value + "月";
        } else if (getItemCount() == 24) {
            if (!plain) {
                return labelFormat != null ? String.format(labelFormat, PickerDateUtils.padTwoDigits(value)) : PickerDateUtils.padTwoDigits(value);
            } else {
                return "" + value;
            }
        } else if (getItemCount() == 60) {
            if (!plain) {
                return labelFormat != null ? String.format(labelFormat, PickerDateUtils.padTwoDigits(value)) : PickerDateUtils.padTwoDigits(value);
            } else {
                return "" + value;
            }
        } else if (getItemCount() > 12 && getItemCount() < 32) {
            if (labelFormat != null) {
                return String.format(labelFormat, PickerDateUtils.padTwoDigits(value));
            }
            // Day wheels of 28-31 items yield "01日" and so on.
            return PickerDateUtils.padTwoDigits(value) + "日";
        } else if (getItemCount() == 366) {
            // With 366 items and plain unset, every position returns null.
            return !plain ? null : "" + value;
        } else {
            if (labelFormat != null) {
                return String.format(labelFormat, value);
            }
            // Every other count ends here, including the year wheel (148 items) and the default
            // 0..9 wheel (10 items). Both get the "年" suffix.
            return value + "年";
        }
    }
}
