package app.event;

/**
 * Posted when the notification-bar torch is switched off: the notification stops being kept in
 * the foreground.
 */
public class NotificationEvent {
}
