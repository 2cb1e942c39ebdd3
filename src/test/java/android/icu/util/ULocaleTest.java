/*
 * Checks how ULocale.addLikelySubtags completes partial locales by comparing each result's
 * language tag with a fixed expected tag.
 */
package android.icu.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ULocaleTest {

    @Test
    public void addLikelySubtagsFillsOnlyMissingScriptAndRegion() {
        assertEquals("zh-Hant-TW", ULocale.addLikelySubtags(new ULocale("zh_TW")).toLanguageTag());
        assertEquals("zh-Hans-CN", ULocale.addLikelySubtags(new ULocale("zh")).toLanguageTag());
        assertEquals("zh-Hant-TW", ULocale.addLikelySubtags(new ULocale("zh-Hant")).toLanguageTag());
        assertEquals("sr-Cyrl", ULocale.addLikelySubtags(new ULocale("sr-Cyrl")).toLanguageTag());
        // An empty locale has no subtags at all, so every subtag in the expected tag is filled in.
        assertEquals("en-Latn-US", ULocale.addLikelySubtags(new ULocale("")).toLanguageTag());
    }
}
