// Stand-in for the obfuscated outside helper com.a.a.a.b that EditTextDialog called as b.b(char)
// on every typed character of its "Chinese only" input. It is a stand-in written from that one
// caller: a character passes when it is a Chinese (Han) character.
package com.chinese.text;

public class ChineseCharChecker {

    /**
     * True when the character belongs to the Han script (Chinese characters).
     */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
