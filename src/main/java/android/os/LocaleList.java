package android.os;

import java.util.Arrays;
import java.util.Locale;

public final class LocaleList {
    private final Locale[] list;

    public LocaleList(Locale... list) {
        this.list = list.clone();
    }

    public static LocaleList getDefault() {
        return new LocaleList(Locale.getDefault());
    }

    public static LocaleList getEmptyLocaleList() {
        return new LocaleList();
    }

    public static LocaleList forLanguageTags(String tags) {
        if (tags == null || tags.isEmpty()) return new LocaleList();
        return new LocaleList(Arrays.stream(tags.split(",")).map(Locale::forLanguageTag).toArray(Locale[]::new));
    }

    public Locale get(int index) {
        return index >= 0 && index < list.length ? list[index] : null;
    }

    public int size() {
        return list.length;
    }

    public boolean isEmpty() {
        return list.length == 0;
    }

    public int indexOf(Locale locale) {
        return Arrays.asList(list).indexOf(locale);
    }

    public String toLanguageTags() {
        var b = new StringBuilder();
        for (var l : list) b.append(b.length() > 0 ? "," : "").append(l.toLanguageTag());
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocaleList l && Arrays.equals(l.list, list);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(list);
    }

    @Override
    public String toString() {
        return "[" + toLanguageTags() + "]";
    }
}
