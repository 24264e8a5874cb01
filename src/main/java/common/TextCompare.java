package common;

/** Compares two texts, a null as the empty text. */
public class TextCompare {
    public static int compare(String first, String second) {
        return (first == null ? "" : first).compareTo(second == null ? "" : second);
    }
}
