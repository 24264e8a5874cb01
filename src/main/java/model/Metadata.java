package model;

import java.io.Serializable;

/**
 * The text shown with a calendar day (Record.meta).
 */
public class Metadata implements Serializable {

    public String text;

    public Metadata(String text) {
        this.text = text;
    }
}
