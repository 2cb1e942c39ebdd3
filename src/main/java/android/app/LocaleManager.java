/*
 * Empty manager class; its public constructor is its only member.
 */
package android.app;

public class LocaleManager {
    public LocaleManager() {
    }
}
