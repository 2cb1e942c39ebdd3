package android.adservices.appsetid;

/** Shim for {@code android.adservices.appsetid.AppSetId} */
@SuppressWarnings("unused")
public class AppSetId {

  /** The AppSetId is scoped to a single app. */
  public static final int SCOPE_APP = 1;

  /** The AppSetId is scoped to apps from the same developer. */
  public static final int SCOPE_DEVELOPER = 2;

  private final String id;
  private final int scope;

  /**
   * scope is not checked against SCOPE_APP or SCOPE_DEVELOPER, so any int is kept.
   */
  public AppSetId(String id, int scope) {
    this.id = id;
    this.scope = scope;
  }

  public String getId() {
    return id;
  }

  public int getScope() {
    return scope;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AppSetId && this.id.equals(((AppSetId) o).id) && this.scope == ((AppSetId) o).scope;
  }

  @Override
  public int hashCode() {
    // The hash is 31 times the id hash plus the scope; for example, id hash 2 with SCOPE_DEVELOPER
    // gives 64.
    return id.hashCode() * 31 + scope;
  }
}
