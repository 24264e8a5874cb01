/*
 * Holds one fortune entry as plain mutable state. Each field is read and written only through its
 * own getter and setter, with no checks, so callers fill what they need and leave the rest null or
 * 0. The nested FortuneItem describes one row of the items list in the same getter and setter
 * style. Both classes are Serializable, so an instance can be written out whole with Java
 * serialization. That succeeds only if the List given to setItems is itself serializable, as
 * ArrayList is.
 */
package com.teltenex.flashlight.lifeServices;

import java.io.Serializable;
import java.util.List;

/**
 * Plain serializable holder for one fortune entry. score defaults to 0 and the strings to null
 * until set. The lottery screens keep a draw in it too (category, content, analysis, suggestion,
 * caution, lucky, unlucky, color, number and the prize items).
 */
public class FortuneInfo implements Serializable {

    private String title;
    private String detail;
    private String subtitle;
    private String tip;
    /**
     * Primitive int, so an entry whose score was never set reads as 0 and cannot be told apart
     * from a real score of 0.
     */
    private int score;
    private String category;
    private String content;
    private String analysis;
    private String suggestion;
    private String caution;
    private String lucky;
    private String unlucky;
    private String color;
    private String number;
    /**
     * Kept by reference as passed to setItems, not copied, so later changes to that list show
     * through getItems; null until set.
     */
    private List<FortuneItem> items;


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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getCaution() {
        return caution;
    }

    public void setCaution(String caution) {
        this.caution = caution;
    }

    public String getLucky() {
        return lucky;
    }

    public void setLucky(String lucky) {
        this.lucky = lucky;
    }

    public String getUnlucky() {
        return unlucky;
    }

    public void setUnlucky(String unlucky) {
        this.unlucky = unlucky;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<FortuneItem> getItems() {
        return items;
    }

    public void setItems(List<FortuneItem> items) {
        this.items = items;
    }

    /** One line of a table: a prize's name, count, amount and rule. */
    public static class FortuneItem implements Serializable {
        /**
         * As a static nested class, a FortuneItem holds no reference to an outer FortuneInfo, so
         * each element of items is serialized on its own.
         */
        private String name;
        private String label;
        private String value;
        private String note;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
