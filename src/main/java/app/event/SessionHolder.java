/*
 * Process-wide token and session id in static fields, null until assigned.
 */
package app.event;

public class SessionHolder {

    public static String token;

    public static String sessionId;
}
