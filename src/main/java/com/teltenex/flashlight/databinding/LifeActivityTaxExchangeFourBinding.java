// The binding the data-binding compiler would generate for layout/life_activity_tax_exchange_four, the same
// screen as activity_tax_exchange_four (this build has no such compiler).
package com.teltenex.flashlight.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LifeActivityTaxExchangeFourBinding extends ActivityTaxExchangeFourBinding {
    public LifeActivityTaxExchangeFourBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
