// The binding the data-binding compiler would generate for layout/activity_tax_exchange_four (this build
// has no such compiler): the views the screen uses, its two variables, and the texts bound to the model.
package com.teltenex.flashlight.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.HoroscopeViewModel;

public class ActivityTaxExchangeFourBinding extends ViewDataBinding {
    /** BR ids of the variables, as TaxExchangeDataBinderMapper lists them. */
    private static final int BR_ALL = 0;
    private static final int BR_CLICK_LISTENER = 1;
    private static final int BR_DATA = 2;

    private static final int[] CLICKABLE = {R.id.individual_tax, R.id.name_1, R.id.name_2, R.id.name_3,
            R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.num_c, R.id.num_del, R.id.num_dot, R.id.num_0,
            R.id.num_00, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7,
            R.id.num_8, R.id.num_9};

    public final TextView amountOne;
    public final TextView amountTwo;
    public final TextView amountThree;
    public final ImageView cursorOne;
    public final ImageView cursorTwo;
    public final ImageView cursorThree;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView codeOne;
    public final TextView codeTwo;
    public final TextView codeThree;

    protected View.OnClickListener clickListener;
    protected HoroscopeViewModel model;

    public ActivityTaxExchangeFourBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        amountOne = root.findViewById(R.id.amount_one);
        amountTwo = root.findViewById(R.id.amount_two);
        amountThree = root.findViewById(R.id.amount_three);
        cursorOne = root.findViewById(R.id.cursor_one);
        cursorTwo = root.findViewById(R.id.cursor_two);
        cursorThree = root.findViewById(R.id.cursor_three);
        labelOne = root.findViewById(R.id.label_one);
        labelTwo = root.findViewById(R.id.label_two);
        labelThree = root.findViewById(R.id.label_three);
        codeOne = root.findViewById(R.id.code_one);
        codeTwo = root.findViewById(R.id.code_two);
        codeThree = root.findViewById(R.id.code_three);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        for (int id : CLICKABLE) {
            View view = getRoot().findViewById(id);
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setModel(HoroscopeViewModel model) {
        updateRegistration(this.model, model);
        this.model = model;
        executePendingBindings();
    }

    public HoroscopeViewModel getModel() {
        return model;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR_CLICK_LISTENER) {
            setClickListener((View.OnClickListener) value);
            return true;
        }
        if (variableId == BR_DATA) {
            setModel((HoroscopeViewModel) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        if (model == null) {
            return;
        }
        amountOne.setText(model.getSummary());
        amountTwo.setText(model.getTip());
        amountThree.setText(model.getAdvice());
        codeOne.setText(model.getDate());
        labelOne.setText(model.getLove());
        codeTwo.setText(model.getCareer());
        labelTwo.setText(model.getFinance());
        codeThree.setText(model.getHealth());
        labelThree.setText(model.getOverall());
    }

    /** A model property changed (BR 3..11, or all): only the views bound to it are set again. */
    @Override
    protected void onPropertyChanged(int propertyId) {
        if (propertyId == BR_ALL) {
            if (getRoot().getHandler() != null && Thread.currentThread() != getRoot().getHandler().getLooper().getThread()) {
                getRoot().post(this::executePendingBindings);
            } else {
                executePendingBindings();
            }
            return;
        }
        final TextView target;
        final String value;
        switch (propertyId) {
            case 3: target = amountOne; value = model.getSummary(); break;
            case 4: target = amountTwo; value = model.getTip(); break;
            case 5: target = amountThree; value = model.getAdvice(); break;
            case 6: target = codeOne; value = model.getDate(); break;
            case 7: target = labelOne; value = model.getLove(); break;
            case 8: target = codeTwo; value = model.getCareer(); break;
            case 9: target = labelTwo; value = model.getFinance(); break;
            case 10: target = codeThree; value = model.getHealth(); break;
            case 11: target = labelThree; value = model.getOverall(); break;
            default: return;
        }
        if (getRoot().getHandler() != null && Thread.currentThread() != getRoot().getHandler().getLooper().getThread()) {
            getRoot().post(() -> target.setText(value));
        } else {
            target.setText(value);
        }
    }
}
