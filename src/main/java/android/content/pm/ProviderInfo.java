/*
 * Content-provider component: authorities, read and write permissions, URI-grant and multiprocess
 * switches, and initOrder.
 */
package android.content.pm;

public final class ProviderInfo extends ComponentInfo {
    /** One or more authorities, separated by ';'. */
    public String authority;
    public String readPermission;
    public String writePermission;
    public boolean grantUriPermissions;
    public boolean multiprocess;
    public int initOrder;

    public ProviderInfo() {
    }

    @Override
    public String toString() {
        // Prints the authority string under name= and the class under className=.
        return "ContentProviderInfo{name=" + authority + " className=" + name + "}";
    }
}
