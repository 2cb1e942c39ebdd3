/*
 * Wraps a java.util.Locale and forwards its accessors, equality and hash code to it. Instances
 * come from the constructors and factories, each of which creates a fresh wrapper.
 * addLikelySubtags fills in a missing script and region from the LIKELY table, and ordering
 * compares the toString forms.
 */
package android.icu.util;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public final class ULocale implements Serializable, Comparable<ULocale> {

	private static final long serialVersionUID = 1;

	/**
	 * Maps a language code to {script, region}; addLikelySubtags reads index 0 as the script and
	 * index 1 as the region. The map from Map.ofEntries cannot be modified.
	 */
	private static final Map<String,String[]> LIKELY = Map.ofEntries(
			Map.entry("ar", new String[] { "Arab", "EG" }),
			Map.entry("bn", new String[] { "Beng", "BD" }),
			Map.entry("de", new String[] { "Latn", "DE" }),
			Map.entry("el", new String[] { "Grek", "GR" }),
			Map.entry("en", new String[] { "Latn", "US" }),
			Map.entry("es", new String[] { "Latn", "ES" }),
			Map.entry("fa", new String[] { "Arab", "IR" }),
			Map.entry("fr", new String[] { "Latn", "FR" }),
			Map.entry("he", new String[] { "Hebr", "IL" }),
			Map.entry("hi", new String[] { "Deva", "IN" }),
			Map.entry("id", new String[] { "Latn", "ID" }),
			Map.entry("it", new String[] { "Latn", "IT" }),
			Map.entry("ja", new String[] { "Jpan", "JP" }),
			Map.entry("ko", new String[] { "Kore", "KR" }),
			Map.entry("nl", new String[] { "Latn", "NL" }),
			Map.entry("pl", new String[] { "Latn", "PL" }),
			Map.entry("pt", new String[] { "Latn", "BR" }),
			Map.entry("ru", new String[] { "Cyrl", "RU" }),
			Map.entry("sv", new String[] { "Latn", "SE" }),
			Map.entry("th", new String[] { "Thai", "TH" }),
			Map.entry("tr", new String[] { "Latn", "TR" }),
			Map.entry("uk", new String[] { "Cyrl", "UA" }),
			Map.entry("vi", new String[] { "Latn", "VN" }),
			Map.entry("zh", new String[] { "Hans", "CN" })
			);

	public static final ULocale ROOT    = new ULocale(Locale.ROOT);
	public static final ULocale ENGLISH = new ULocale(Locale.ENGLISH);
	public static final ULocale US      = new ULocale(Locale.US);
	public static final ULocale JAPANESE = new ULocale(Locale.JAPANESE);
	public static final ULocale CHINESE  = new ULocale(Locale.CHINESE);

	private final Locale locale;

	private ULocale(final Locale locale) {
		this.locale = locale;
	}

	/**
	 * Underscores become hyphens, so a name such as en_US is parsed as the BCP 47 tag en-US.
	 */
	public ULocale(final String name) {
		this(Locale.forLanguageTag(name.replace('_', '-')));
	}

	/**
	 * A null locale gives null rather than an exception.
	 */
	public static ULocale forLocale(final Locale locale) {
		return locale == null ? null : new ULocale(locale);
	}

	/**
	 * Unlike the String constructor, this does not convert underscores.
	 */
	public static ULocale forLanguageTag(final String tag) {
		return new ULocale(Locale.forLanguageTag(tag));
	}

	/**
	 * Reads the JVM default on each call and wraps it in a new instance.
	 */
	public static ULocale getDefault() {
		return new ULocale(Locale.getDefault());
	}

	public Locale toLocale() { return locale; }

	public String getLanguage() { return locale.getLanguage(); }
	public String getScript()   { return locale.getScript(); }
	public String getCountry()  { return locale.getCountry(); }
	public String getVariant()  { return locale.getVariant(); }

	/** Returns a well-formed BCP 47 tag. */
	public String toLanguageTag() { return locale.toLanguageTag(); }

	/** Adds the likely script and region for the language where they are missing, if the language is known. */
	public static ULocale addLikelySubtags(final ULocale locale) {
		String lang   = locale.getLanguage();
		String script = locale.getScript();
		final String country = locale.getCountry();
		// An empty language is looked up as en.
		final String[] data = LIKELY.get(lang.isEmpty() ? "en" : lang);
		// A language missing from LIKELY returns the argument itself, unchanged.
		if (data == null) return locale;
		// Chinese in these regions uses the traditional script
		if (lang.equals("zh") && script.isEmpty()
				&& (country.equals("TW") || country.equals("HK") || country.equals("MO")))
			script = "Hant";
		// The builder starts from the whole locale, so its language, variant and extensions are
		// kept.
		final Locale.Builder builder = new Locale.Builder().setLocale(locale.locale);
		if (lang.isEmpty()) builder.setLanguage("en");
		// Only an empty script or region is filled in, and existing ones are kept. Example: "pt"
		// becomes pt-Latn-BR, zh-TW gets Hant and "zh-Hant" without a region gets TW.
		if (locale.getScript().isEmpty()) builder.setScript(script.isEmpty() ? data[0] : script);
		if (country.isEmpty())
			builder.setRegion(lang.equals("zh") && "Hant".equals(script)
					? "TW" : data[1]);
		return new ULocale(builder.build());
	}

	/**
	 * Equality is that of the wrapped Locale, so new ULocale("en_US") equals
	 * forLanguageTag("en-US").
	 */
	@Override public boolean equals(final Object other) {
		return other instanceof ULocale && locale.equals(((ULocale)other).locale);
	}

	@Override public int hashCode() {
		return locale.hashCode();
	}

	@Override public String toString() {
		return locale.toString();
	}

	/**
	 * Orders by toString text, e.g. en sorts before en_US, and ROOT, which prints as empty, sorts
	 * first.
	 */
	@Override public int compareTo(final ULocale other) {
		return toString().compareTo(other.toString());
	}
}
