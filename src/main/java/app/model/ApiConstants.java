package app.model;

/** Addresses of the life-service data; the data base is the system property {@code flashlight.data.url}. */
public class ApiConstants {
    /** The dream interpretation query; empty when the data base is unset, so the request fails. */
    public static final String EXPLAIN_DREAM_URL = System.getProperty("flashlight.data.url", "");
}
