/*
 * Two dictionary language choices: None and English.
 */
package com.fensano.chinese.dictionary;

public enum DictionaryLanguageType {
    None,
    English
}
