package android.content.pm;

/**
 * The package's signers. This runtime has one fixed signer and no rotation history.
 */
public final class SigningInfo {
    private final Signature[] signers;

    public SigningInfo(Signature[] signers) {
        this.signers = signers;
    }

    public boolean hasMultipleSigners() {
        return signers != null && signers.length > 1;
    }

    public boolean hasPastSigningCertificates() {
        return false;
    }

    public Signature[] getSigningCertificateHistory() {
        return hasMultipleSigners() ? null : signers;
    }

    public Signature[] getApkContentsSigners() {
        return signers;
    }
}
