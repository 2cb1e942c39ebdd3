package android.content.pm;

/**
 * The package's signers: this runtime has one fixed signer and no rotation history.
 */
public final class SigningInfo {
    private final Signature[] signers;

    public SigningInfo(Signature[] signers) {
        this.signers = signers;
    }

    public Signature[] getApkContentsSigners() {
        return signers;
    }
}
