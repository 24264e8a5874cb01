/*
 * Mutable pair of sign strings, one for the male side and one for the female side, both null until
 * their setters run.
 */
package com.teltenex.flashlight.lifeServices;

public class ZodiacPairData {
    private String maleSign;
    private String femaleSign;

    public String getFemaleSign() {
        return femaleSign;
    }

    public String getMaleSign() {
        return maleSign;
    }

    public void setFemaleSign(String femaleSign) {
        this.femaleSign = femaleSign;
    }

    public void setMaleSign(String maleSign) {
        this.maleSign = maleSign;
    }
}
