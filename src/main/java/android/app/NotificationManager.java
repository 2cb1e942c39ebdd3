package android.app;

public class NotificationManager {
    public NotificationManager() {
    }
}
