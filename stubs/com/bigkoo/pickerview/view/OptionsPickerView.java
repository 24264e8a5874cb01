// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the members the app
// calls, written from its callers.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * A dialog of up to three linked wheels: the second lists the options under the first's choice,
 * the third those under the second's. "确定" calls the listener back with the three indexes.
 */
public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.listener = listener;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((picker, oldValue, newValue) -> {
            fill(wheels[1], options2 == null ? null : options2.get(newValue));
            fillThird();
        });
        wheels[1].setOnValueChangedListener((picker, oldValue, newValue) -> fillThird());
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(this::confirm);
        root.addView(row);
        root.addView(confirm);
        root.setTag(this);
        dialog.setContentView(root);
    }

    private void confirm(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), view);
        }
    }

    private void fillThird() {
        List<T> third = null;
        if (options3 != null) {
            third = options3.get(wheels[0].getValue()).get(wheels[1].getValue());
        }
        fill(wheels[2], third);
    }

    private static <T> void fill(NumberPicker wheel, List<T> items) {
        if (items == null || items.isEmpty()) {
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
        wheel.setVisibility(View.VISIBLE);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(wheels[0], options1);
        fill(wheels[1], options2 == null || options1.isEmpty() ? null : options2.get(0));
        fillThird();
    }

    /** Chooses the given indexes on the wheels, as turning them would. */
    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setValue(option1);
        fill(wheels[1], options2 == null ? null : options2.get(option1));
        wheels[1].setValue(option2);
        fillThird();
        wheels[2].setValue(option3);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
