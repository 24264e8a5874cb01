/*
 * Contract for an account-entry screen. It hands out the form, progress, button, country,
 * agreement and policy views. It reports loading, validity, agreement and mobile-mode state. It
 * links the screen to its router and presenter.
 */
package app.account;

import android.os.Looper;
import android.view.View;

import com.teltenex.accounts.view.CountrySelectView;


public interface AccountView {
    public View getFormView();

    public AccountRouter getController();

    public AccountPresenter getPresenter();

    public boolean isLoading();

    public View getProgressView();

    public void clearInput();

    public boolean isValid();

    public View getCloseButton();

    public View getBackButton();

    public void setCountryIndex(int index);

    public String getCountryCode();

    public View getCountryView();

    public void finishWithAnimation();

    /**
     * The listener takes the callback type defined by CountrySelectView, so items in that selector
     * report clicks through it.
     */
    public void setCountryListener(CountrySelectView.OnCountryItemClickListener listener);

    public boolean isMobileMode();

    public boolean isAgreed();

    public void refreshView();

    public View getSubmitButton();

    public Looper getMainLooper();

    public View getAgreementView();

    public View getPolicyView();

    public void showProgress();

    public void hideProgress();

    public void dismissDialog();
}
