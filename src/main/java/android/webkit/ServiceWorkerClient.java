package android.webkit;

// Apps subclass it; no service worker runs here, so nothing calls it.
public class ServiceWorkerClient {
}
