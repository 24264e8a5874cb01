// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the members the app
// calls, written from its callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Hears the indexes chosen on the three wheels when the choice is confirmed. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
