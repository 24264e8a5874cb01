package com.teltenex.flashlight.lifeServices.picker;

/** Wheel items from an array of labels. */
public class ArrayWheelAdapter implements WheelAdapter {
    private final String[] items;

    public ArrayWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public int getMaxLength() {
        int max = 0;
        for (String item : items) {
            max = Math.max(max, item == null ? 0 : item.length());
        }
        return max;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }
}
