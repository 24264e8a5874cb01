package com.teltenex.flashlight.lifeServices;

import java.io.Serializable;

/**
 * Plain serializable holder for one fortune entry. score defaults to 0 and the strings to null
 * until set.
 */
public class FortuneInfo implements Serializable {

    private String title;
    private String detail;
    private String subtitle;
    private String tip;
    private int score;


    public int getScore() {
        return score;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
