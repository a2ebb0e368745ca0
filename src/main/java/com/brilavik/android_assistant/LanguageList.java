/*
 * Languages the app recognizes, each mapped to the two-letter code Locale reports.
 */
package com.brilavik.android_assistant;

public enum LanguageList {
    LANGUAGE_JAPAN("ja"),
    LANGUAGE_ENGLISH("en");

    private final String mLanguage;

    LanguageList(String Language) {
        this.mLanguage = Language;
    }

    public String getLanguage() {
        return this.mLanguage;
    }

}
