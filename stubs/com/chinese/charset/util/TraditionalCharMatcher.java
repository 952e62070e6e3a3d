// Stand-in for the outside character set helper com.chinese.charset.util.TraditionalCharMatcher,
// which no served library provides. It is a stand-in written from its one caller: it hands the
// question on to ICU4J's "Traditional-Simplified" transliterator.
package com.chinese.charset.util;

import com.ibm.icu.text.Transliterator;

public class TraditionalCharMatcher {

    private static Transliterator toSimplified;

    private static synchronized Transliterator transliterator() {
        if (toSimplified == null) {
            toSimplified = Transliterator.getInstance("Traditional-Simplified");
        }
        return toSimplified;
    }

    /**
     * True when the character is a traditional Chinese character, i.e. its simplified form
     * differs from it.
     */
    public static boolean isTraditional(char c) {
        String text = String.valueOf(c);
        return !text.equals(transliterator().transliterate(text));
    }
}
