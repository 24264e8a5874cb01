package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.Country;
import app.common.CountryDataSource;

/**
 * The country row of a login form: shows the chosen country and its dialling code; a tap opens
 * the country list, and the country picked there becomes the chosen one.
 */
public class SelectCountriesItemView extends LinearLayout implements View.OnClickListener {

    private final TextView countryText;
    private LoginView parentView;
    private Country country;

    public SelectCountriesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countryText = new TextView(context);
        addView(countryText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        showCountry(CountryDataSource.getCurrentCountry(context));
    }

    private void showCountry(Country country) {
        this.country = country;
        countryText.setText(country.getName() + " " + country.getCode());
    }

    public void setParentView(LoginView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onClick(View v) {
        if (parentView == null || parentView.container == null) {
            return;
        }
        parentView.container.setCountryListener(new CountrySelectView.OnCountryItemClickListener() {
            @Override
            public void onCountrySelected(Country selected) {
                CountryDataSource.saveCurrentCountry(getContext(), selected);
                showCountry(selected);
            }
        });
        parentView.container.setCountryIndex(9);
    }

    public void dismissList() {
        if (parentView != null && parentView.container != null) {
            parentView.container.setCountryListener(null);
        }
    }

    public String getCountryCode() {
        return country.getCode();
    }

    public String getPattern() {
        return country.getPattern();
    }
}
