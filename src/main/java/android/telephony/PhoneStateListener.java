/*
 * Phone state listener with no callbacks; its class body is empty.
 */
package android.telephony;

public class PhoneStateListener {
}
