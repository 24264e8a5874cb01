/*
 * Dialog settings: title defaults to null, the three text fields to empty, checked to false.
 */
package app.event;

public class DialogConfig {

    public String title;
    public String tip = "";
    public String hint = "";
    public String summary = "";

    public boolean checked = false;
}
