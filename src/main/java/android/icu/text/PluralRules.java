/*
 * Maps a locale to a plural rule text and picks the plural keyword for a number. forLocale finds
 * the locale in the RULES table and builds an instance; the constructor splits the text into
 * keywords and and/or lists of condition terms. select turns the number into operands once, then
 * tests each keyword's conditions in order through holds and falls back to other. Instances do not
 * change after construction and are compared by their rule text.
 */
package android.icu.text;

import android.icu.util.ULocale;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class PluralRules implements Serializable {

	private static final long serialVersionUID = 1;

	public static final String KEYWORD_ZERO  = "zero";
	public static final String KEYWORD_ONE   = "one";
	public static final String KEYWORD_TWO   = "two";
	public static final String KEYWORD_FEW   = "few";
	public static final String KEYWORD_MANY  = "many";
	/** Returned by {@link #select} when no keyword matches. */
	public static final String KEYWORD_OTHER = "other";

	/** Rules with the single keyword {@code other}. */
	public static final PluralRules DEFAULT = new PluralRules("");

	/**
	 * Rule text as given, kept for toString, equals and hashCode; empty for DEFAULT.
	 */
	private final String         description;
	/**
	 * Keyword of each rule, in the order the rules appear in the text; this order decides which
	 * keyword select returns when several could match.
	 */
	private final String[]       keywords;
	/**
	 * Indexed [rule][or-branch][and-term]: for "one: i = 1 and v = 0", entry 0 is {{"i = 1", "v =
	 * 0"}}. A branch matches when all its terms hold, and a rule matches when any of its branches
	 * does.
	 */
	private final String[][][]   conditions;

	/**
	 * Plural rule descriptions, each paired with the space-separated locale codes it applies to.
	 */
	private static final String[][] RULES = {

			{
				"one: i = 0 or n = 1",
				"am as bn doi fa gu hi kn pcm zu",
			},
			{
				"one: i = 0 or n = 1;few: n = 2..10",
				"shi",
			},
			{
				"one: i = 0,1",
				"ff hy kab",
			},
			{
				"one: i = 0,1;many: e = 0 and i != 0 and i % 1000000 = 0 and v = 0 or e != 0..5",
				"fr",
			},
			{ // One: i = 0..1; Many: e = 0 and i != 0 and i % 1000000 = 0 and v = 0 or e != 0..5
				"one: i = 0..1;many: e = 0 and i != 0 and i % 1000000 = 0 and v = 0 or e != 0..5",
				"pt",
			},
			{
				"one: i = 1 and v = 0",
				"ast de en et fi fy gl ia lij nl sc sv sw ur yi",
			},
			{
				"one: i = 1 and v = 0 or i = 0 and v != 0;two: i = 2 and v = 0",
				"he",
			},
			{
				"one: i = 1 and v = 0;few: i = 2..4 and v = 0;many: v != 0",
				"cs sk",
			},
			{
				"one: i = 1 and v = 0;few: v != 0 or n = 0 or n != 1 and n % 100 = 1..19",
				"ro",
			},
			{
				"one: i = 1 and v = 0;few: v = 0 and i % 10 = 2..4 and i % 100 != 12..14;many: v = 0 and i != 1 and i % 10 = 0..1 or v = 0 and i % 10 = 5..9 or v = 0 and i % 100 = 12..14",
				"pl",
			},
			{
				"one: i = 1 and v = 0;many: e = 0 and i != 0 and i % 1000000 = 0 and v = 0 or e != 0..5",
				"ca it pt_PT vec",
			},
			{
				"one: n % 10 = 1 and n % 100 != 11,71,91;two: n % 10 = 2 and n % 100 != 12,72,92;few: n % 10 = 3..4,9 and n % 100 != 10..19,70..79,90..99;many: n != 0 and n % 1000000 = 0",
				"br",
			},
			{
				"one: n % 10 = 1 and n % 100 != 11..19;few: n % 10 = 2..9 and n % 100 != 11..19;many: f != 0",
				"lt",
			},
			{
				"one: n % 10 = 1 and n % 100 != 11;few: n % 10 = 2..4 and n % 100 != 12..14;many: n % 10 = 0 or n % 10 = 5..9 or n % 100 = 11..14",
				"be",
			},
			{
				"one: n = 0,1 or i = 0 and f = 1",
				"si",
			},
			{
				"one: n = 0..1",
				"ak bho csw ln mg nso pa ti",
			},
			{
				"one: n = 0..1 or n = 11..99",
				"tzm",
			},
			{
				"one: n = 1",
				"af asa az bem bez bg brx ce cgg chr ckb ee el eo eu fo fur gsw ha haw hu jgo jmc ka kk kkj kl ks ksb ku ky lb lg mas mgo ml mn mr nb nd ne nn nnh no nyn om or os ps rm rof rwk saq sd seh sn so sq st syr ta te teo tk tn tr ug uz vun wae xh xog",
			},
			{
				"one: n = 1 or t != 0 and i = 0,1",
				"da",
			},
			{ // One: n = 1,11; Two: n = 2,12; Few: n = 3..10,13..19
				"one: n = 1,11;two: n = 2,12;few: n = 3..10,13..19",
				"gd",
			},
			{
				"one: n = 1;two: n = 2;few: n = 0 or n % 100 = 3..10;many: n % 100 = 11..19",
				"mt",
			},
			{ // One: n = 1; Two: n = 2; Few: n = 3..6; Many: n = 7..10
				"one: n = 1;two: n = 2;few: n = 3..6;many: n = 7..10",
				"ga",
			},
			{ // One: n = 1; Many: e = 0 and i != 0 and i % 1000000 = 0 and v = 0 or e != 0..5
				"one: n = 1;many: e = 0 and i != 0 and i % 1000000 = 0 and v = 0 or e != 0..5",
				"es",
			},
			{
				"one: n = 1;two: n = 2",
				"naq sat se smn sms",
			},
			{
				"one: v = 0 and i % 10 = 1 and i % 100 != 11 or f % 10 = 1 and f % 100 != 11",
				"mk",
			},
			{
				"one: v = 0 and i % 10 = 1 and i % 100 != 11 or f % 10 = 1 and f % 100 != 11;few: v = 0 and i % 10 = 2..4 and i % 100 != 12..14 or f % 10 = 2..4 and f % 100 != 12..14",
				"bs hr sr",
			},
			{
				"one: t = 0 and i % 10 = 1 and i % 100 != 11 or t % 10 = 1 and t % 100 != 11",
				"is",
			},
			{
				"one: v = 0 and i % 10 = 1 and i % 100 != 11;few: v = 0 and i % 10 = 2..4 and i % 100 != 12..14;many: v = 0 and i % 10 = 0 or v = 0 and i % 10 = 5..9 or v = 0 and i % 100 = 11..14",
				"ru uk",
			},
			{
				"one: v = 0 and i % 10 = 1;two: v = 0 and i % 10 = 2;few: v = 0 and i % 100 = 0,20,40,60,80;many: v != 0",
				"gv",
			},
			{
				"one: v = 0 and i % 100 = 1 or f % 100 = 1;two: v = 0 and i % 100 = 2 or f % 100 = 2;few: v = 0 and i % 100 = 3..4 or f % 100 = 3..4",
				"dsb hsb",
			},
			{
				"one: v = 0 and i % 100 = 1;two: v = 0 and i % 100 = 2;few: v = 0 and i % 100 = 3..4 or v != 0",
				"sl",
			},
			{ // One: v = 0 and i = 1,2,3 or v = 0 and i % 10 != 4,6,9 or v != 0 and f % 10 != 4,6,9
				"one: v = 0 and i = 1,2,3 or v = 0 and i % 10 != 4,6,9 or v != 0 and f % 10 != 4,6,9",
				"ceb fil",
			},
			{
				"zero: n % 10 = 0 or n % 100 = 11..19 or v = 2 and f % 100 = 11..19;one: n % 10 = 1 and n % 100 != 11 or v = 2 and f % 10 = 1 and f % 100 != 11 or v != 2 and f % 10 = 1",
				"lv",
			},
			{ // Zero: n = 0; One: i = 0,1 and n != 0
				"zero: n = 0;one: i = 0,1 and n != 0",
				"lag",
			},
			{
				"zero: n = 0;one: n = 1",
				"blo ksh",
			},
			{
				"zero: n = 0;one: n = 1;two: n % 100 = 2,22,42,62,82 or n % 1000 = 0 and n % 100000 = 1000..20000,40000,60000,80000 or n != 0 and n % 1000000 = 100000;few: n % 100 = 3,23,43,63,83;many: n != 1 and n % 100 = 1,21,41,61,81",
				"kw",
			},
			{ // Zero: n = 0; One: n = 1; Two: n = 2; Few: n % 100 = 3..10; Many: n % 100 = 11..99
				"zero: n = 0;one: n = 1;two: n = 2;few: n % 100 = 3..10;many: n % 100 = 11..99",
				"ar",
			},
			{ // Zero: n = 0; One: n = 1; Two: n = 2; Few: n = 3; Many: n = 6
				"zero: n = 0;one: n = 1;two: n = 2;few: n = 3;many: n = 6",
				"cy",
			},
	};

	/**
	 * Splits the text on ';', then on the first ':', then on " or " and on " and ", so or binds
	 * looser than and. Every rule must contain a colon, otherwise substring(0, -1) throws. An
	 * empty text gives zero rules, so select on such an instance always returns other.
	 */
	private PluralRules(final String description) {
		this.description = description;
		// Empty rules -> single rule 'other'.
		final String[] rules = description.isEmpty() ? new String[0] : description.split(";");
		keywords   = new String[rules.length];
		conditions = new String[rules.length][][];
		for (int i = 0; i < rules.length; i++) {
			// <keyword> ':' <condition> { ' or ' <condition> }, each condition joined by ' and '
			final int colon = rules[i].indexOf(':');
			keywords[i] = rules[i].substring(0, colon).trim();
			// The split is on the padded words, so the spaces around or and and in the rule text
			// are required.
			final String[] or = rules[i].substring(colon + 1).split(" or ");
			conditions[i] = new String[or.length][];
			for (int j = 0; j < or.length; j++)
				conditions[i][j] = or[j].trim().split(" and ");
		}
	}

	/** Returns a rules instance for {@code locale}, if unknown {@link #DEFAULT}. */
	public static PluralRules forLocale(final Locale locale) {
		final String lang = locale.getLanguage();
		// For a locale without a country this gives e.g. "de_", which matches no code, so only the
		// language match applies.
		final String key  = lang + "_" + locale.getCountry();
		String      def  = null;
		// A code equal to lang_COUNTRY returns at once, e.g. pt_PT picks the ca/it entry over the
		// pt one. A language-only match is remembered, and a later one replaces it. With neither
		// match the shared DEFAULT is returned.
		for (final String[] info : RULES)
			for (final String code : info[1].split(" ")) {
				if (code.equals(key)) return new PluralRules(info[0]);
				if (code.equals(lang)) def = info[0];
			}
		return def != null ? new PluralRules(def) : DEFAULT;
	}

	/** Returns a rules instance for {@code locale}, if unknown {@link #DEFAULT}. */
	public static PluralRules forLocale(final ULocale locale) {
		// Only the language and country of the converted locale take part in the lookup.
		return forLocale(locale.toLocale());
	}

	/** Returns the {@linkplain #getKeywords keyword} that applies to the supplied {@code count}. */
	public String select(final double count) {
		// Operands are computed once and shared by every condition test.
		final double[] o = operands(count);
		// Keywords are tried in rule order, and the first one with a matching or-branch is
		// returned. Example for "one: i = 1 and v = 0": 1 gives i 1 and v 0, so the result is one;
		// 1.5 gives v 1, so the branch fails and other is returned.
		for (int i = 0; i < keywords.length; i++) {
			for (final String[] and : conditions[i]) {
				boolean rc = true;
				// Short-circuiting && stops calling holds after the first failed term.
				for (final String cond : and) rc = rc && holds(cond, o);
				if (rc) return keywords[i];
			}
		}
		return KEYWORD_OTHER;
	}

	/** Returns all keywords of this instance. */
	public Set<String> getKeywords() {
		// LinkedHashSet keeps rule order with other last. A fresh set is built on each call, and
		// other is not doubled if a rule already uses it.
		final Set<String> keys = new LinkedHashSet<>();
		Collections.addAll(keys, keywords);
		keys.add(KEYWORD_OTHER);
		return keys;
	}

	/** The string that was used to construct this instance. */
	@Override public String toString() { return description; }

	/**
	 * Two instances built from the same table entry are equal, even though forLocale creates a new
	 * object each time.
	 */
	@Override public boolean equals(final Object obj) {
		return obj instanceof PluralRules && ((PluralRules)obj).description.equals(description);
	}
	@Override public int hashCode() { return description.hashCode(); }


//=====================================
// Formatting implementation
//=====================================

	private static double[] operands(final double count) {
		// Derives the rule operands from |count|: n the value, i its integer part, v the number of
		// fraction digits, w that number without trailing zeros, f the fraction digits as an
		// integer and t that integer without trailing zeros. Example 1.25 gives {1.25, 1, 2, 2,
		// 25, 25}.
		final int v;
		final double n     = Math.abs(count);
		// Integers, infinities and NaN get v 0, and therefore f, t and w 0.
		if (n != Math.floor(n) && !Double.isInfinite(n) && !Double.isNaN(n)) {
			// Below 1e9 the fraction is truncated to six digits, and v is the position of the last
			// nonzero digit among them, so digits past the sixth are dropped. Example 1.25: 250000
			// is first not divisible by 100000, at i 2, so v is 2.
			if (n < 1E+09) {
				int num = 0;
				long fractionDigits = (long)(n * 1E+06) % (long)1E+06;
				int base = 10;
				for (int i = 6; i > 0 && num == 0; i--) {
					if (fractionDigits % base != 0) num = i;
					base *= 10;
				}
				v = num;
			} else {
				// Larger values are read from 16 significant digits in scientific form: digits
				// after the point, minus the exponent, minus trailing zeros give v. Example
				// 1234567890.5 formats as 1.234567890500000e+09, so 15 - 9 leaves 6 places; five
				// trailing zeros are dropped, giving v 1.
				final String exp = String.format(Locale.ENGLISH, "%1.15e", n);
				final int epos = exp.lastIndexOf('e');
				final int exppart = Integer.parseInt(exp.substring(epos+1).replace("+", ""));
				int num = Math.max(0, epos - 2 - exppart); // -2 for leading digit and decimal point
				int pos = epos - 1;
				while (num > 0 && exp.charAt(pos) == '0') {
					num--;
					pos--;
				}
				v = num;
			}
		} else {
			v = 0;
		}

		// f is the value times 10^v, rounded, keeping only its last v digits; with v 0 it is 0.
		final long scale = (long)Math.pow(10.0, v);
		final double frac = v == 0 ? 0 : Math.round(n * scale) % scale;
		long t = (long)frac;
		int w = v;
		// Each trailing zero stripped from f shortens t by one digit and lowers w by one.
		while (t != 0 && t % 10 == 0) {
			t /= 10;
			w--;
		}
		if (frac == 0) w = 0;

		// {n, i, v, w, f, t}
		return new double[] {
				n, Math.floor(n), v, w, frac, t
		};
	}


	/**
	 * Tests one term such as "i % 100 != 12..14". The left side names an operand by its first
	 * letter, optionally reduced modulo a number. The right side is a comma list of values and
	 * inclusive ranges. Example i = 112: lop is 12, the range 12..14 matches, and != turns the
	 * result into false.
	 */
	private static boolean holds(final String condition, final double[] operands) {
		// <sign> = '='|'!='
		// <range> = <number> '..' <number>
		final boolean ne = condition.contains("!=");
		// ne is decided first because a plain '=' also occurs inside '!='.
		final int sign = condition.indexOf(ne ? "!=" : "=");
		final String operand = condition.substring(0, sign).trim();
		double lop;
		switch (operand.charAt(0)) {
		case 'n': { lop = operands[0]; break; }
		case 'i': { lop = operands[1]; break; }
		case 'v': { lop = operands[2]; break; }
		case 'w': { lop = operands[3]; break; }
		// e and c always evaluate to 0 here, so "e = 0" holds and "e != 0..5" fails for every
		// count.
		case 'e': { lop = 0; break; }
		case 'f': { lop = operands[4]; break; }
		case 't': { lop = operands[5]; break; }
		case 'c': { lop = 0; break; }
		default: throw new IllegalArgumentException("snx: plural rule operand " + operand + " in " + condition);
		}
		final int percent = operand.indexOf('%');
		// The modulo is taken on a double, so a fractional n keeps its fraction, e.g. 21.5 % 10 is
		// 1.5.
		if (percent > 0)
			lop %= Long.parseLong(operand.substring(percent + 1).trim());

		boolean rc = false;
		for (final String rop : condition.substring(sign + (ne ? 2 : 1)).split(",")) {
			final int dt = rop.indexOf("..");
			// A single value must equal lop exactly.
			if (dt < 0)
				rc |= (lop == Long.parseLong(rop.trim()));
			else {
				// A range matches only an integral lop, so n = 0..1 fails for 0.5 while i = 0..1
				// holds.
				rc |= lop == Math.floor(lop)
						&&  lop >= Long.parseLong(rop.substring(0, dt).trim())
						&&  lop <= Long.parseLong(rop.substring(dt + 2).trim());
			}
		}
		// rc is true when any list member matches; for != the result is inverted.
		return rc != ne;
	}
}
