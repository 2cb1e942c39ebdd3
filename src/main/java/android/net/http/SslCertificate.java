package android.net.http;

/** WebView.getCertificate has no page certificate to give, so none is ever made. */
public class SslCertificate {
    private SslCertificate() {
    }
}
