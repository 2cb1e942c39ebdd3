/*
 * Holds an immutable map of per-locale service names and looks names up by exact locale, throwing
 * when a locale has none.
 */
package android.telephony.mbms;

import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class ServiceInfo {

    private final Map<Locale, String> names;

    ServiceInfo(Map<Locale, String> names) {
        // Map.copyOf detaches from the caller's map and throws NullPointerException on null keys
        // or values.
        this.names = Map.copyOf(names);
    }

    public Set<Locale> getNamedContentLocales() {
        return names.keySet();
    }

    public CharSequence getNameForLocale(Locale locale) {
        final String name = names.get(locale);
        if (name == null) {
            throw new NoSuchElementException("Locale not supported");
        }
        return name;
    }

}
