/*
 * Empty manager; its public constructor is its only member.
 */
package android.app.usage;

public class UsageStatsManager {
    public UsageStatsManager() {
    }
}
