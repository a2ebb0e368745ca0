/*
 * Maps the device's default locale to a LanguageList value, defaulting to English.
 */
package com.brilavik.android_assistant;

import java.util.Locale;

public class LocaleManager {

    public static LanguageList getLanguageEnvironment() {
        // Any language other than Japanese, such as "fr" for French, falls through both checks and
        // stays English; the country code plays no part.
        LanguageList languageEnvironmentSetting = LanguageList.LANGUAGE_ENGLISH;

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        if (language.equals(LanguageList.LANGUAGE_JAPAN.getLanguage())) {
            languageEnvironmentSetting = LanguageList.LANGUAGE_JAPAN;
        } else if (language.equals(LanguageList.LANGUAGE_ENGLISH.getLanguage())) {
            languageEnvironmentSetting = LanguageList.LANGUAGE_ENGLISH;
        }
        return languageEnvironmentSetting;
    }

}
