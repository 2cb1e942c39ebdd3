/*
 * Provides one process-wide controller, an anonymous subclass created when the class loads, which
 * returns the same settings object on every call and stores the client it is given.
 */
package android.webkit;

public abstract class ServiceWorkerController {
    private static final ServiceWorkerController INSTANCE = new ServiceWorkerController() {
        private final ServiceWorkerWebSettings settings = new ServiceWorkerWebSettings.Values();
        private ServiceWorkerClient client;

        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            return settings;
        }

        @Override
        public void setServiceWorkerClient(ServiceWorkerClient serviceWorkerClient) {
            // Each call replaces the previous client, and null is accepted.
            this.client = serviceWorkerClient;
        }
    };

    public static ServiceWorkerController getInstance() {
        return INSTANCE;
    }

    public abstract ServiceWorkerWebSettings getServiceWorkerWebSettings();

    public abstract void setServiceWorkerClient(ServiceWorkerClient client);
}
