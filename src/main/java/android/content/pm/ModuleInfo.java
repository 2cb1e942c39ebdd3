/*
 * Final class with a private constructor and no members, so no instance can be created outside it.
 */
package android.content.pm;

public final class ModuleInfo {
    private ModuleInfo() {
    }
}
