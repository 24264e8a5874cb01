package app.event;

/**
 * Posted right after NotificationEvent: the notification's button receiver is unregistered.
 */
public class NotificationOffEvent {
}
