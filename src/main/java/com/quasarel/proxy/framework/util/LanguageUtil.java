/*
 * Reads country and currency from the default locale, and language from the app's configuration.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

public class LanguageUtil {
    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocalCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            // A locale whose country has no currency, such as one with no country at all, makes
            // Currency.getInstance throw, which becomes "".
            return "";
        }
    }

    public static String getAppLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
