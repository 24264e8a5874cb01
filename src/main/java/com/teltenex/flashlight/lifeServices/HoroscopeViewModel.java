/*
 * Exposes one horoscope reading to Android data binding as nine string properties, each set once
 * through the constructor and replaceable through its setter. The @Bindable getters let the
 * data-binding library assign a field id to each property. Each setter then calls
 * notifyPropertyChanged with a fixed id, so listeners only refresh expressions bound to that id.
 */
package com.teltenex.flashlight.lifeServices;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 *  运势对应的字段
 *  用于databinding
 */
public class HoroscopeViewModel extends BaseObservable{
    private String summary;
    private String tip;
    private String advice;
    private String date;
    private String love;
    private String career;
    private String finance;
    private String health;
    private String overall;

    public double ratio;
    public double offset;

    /**
     * The parameter order (date, love, career, finance, health, overall, summary, tip, advice)
     * differs from the field order, so callers must pass values in this order.
     */
    public HoroscopeViewModel(String date, String love, String career, String finance, String health
                               ,String overall,String summary, String tip, String advice) {
        this.date = date;
        this.love = love;
        this.career = career;
        this.finance = finance;
        this.health = health;
        this.overall = overall;
        this.summary = summary;
        this.tip = tip;
        this.advice = advice;
    }


    @Bindable
    public String getSummary() {
        return summary;
    }

    @Bindable
    public String getTip() {
        return tip;
    }

    @Bindable
    public String getAdvice() {
        return advice;
    }

    @Bindable
    public String getDate() {
        return date;
    }

    @Bindable
    public String getLove() {
        return love;
    }

    @Bindable
    public String getCareer() {
        return career;
    }

    @Bindable
    public String getFinance() {
        return finance;
    }

    @Bindable
    public String getHealth() {
        return health;
    }

    @Bindable
    public String getOverall() {
        return overall;
    }

    public void setSummary(String summary) {
        this.summary = summary;
        // notifyPropertyChanged tells registered listeners which property changed by field id; the
        // setters pass the fixed ids 3 to 11, one each, and a bound view only refreshes for an id
        // it is bound to.
        notifyPropertyChanged(3);
    }

    public void setTip(String tip) {
        this.tip = tip;
        notifyPropertyChanged(4);
    }

    public void setAdvice(String advice) {
        this.advice = advice;
        notifyPropertyChanged(5);
    }

    public void setDate(String date) {
        this.date = date;
        notifyPropertyChanged(6);
    }

    public void setLove(String love) {
        this.love = love;
        notifyPropertyChanged(7);

    }

    public void setCareer(String career) {
        this.career = career;
        notifyPropertyChanged(8);
    }

    public void setFinance(String finance) {
        this.finance = finance;
        notifyPropertyChanged(9);
    }

    public void setHealth(String health) {
        this.health = health;
        notifyPropertyChanged(10);
    }

    public void setOverall(String overall) {
        this.overall = overall;
        notifyPropertyChanged(11);

    }
}
