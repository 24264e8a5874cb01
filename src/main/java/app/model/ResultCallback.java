package app.model;

/** Hands the chosen currency back to the screen that lists them. */
public interface ResultCallback {
    void onResult(CodeItem item);
}
