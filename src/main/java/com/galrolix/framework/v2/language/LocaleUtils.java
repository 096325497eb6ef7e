/*
 * Forces the app locale to the first supported one when the device default's language is not among
 * those supported, updating both the default Locale and the resources configuration.
 */
package com.galrolix.framework.v2.language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {

    public static void setDefaultLocale(Context context, Locale ... availableLocales){

        if (availableLocales == null || availableLocales.length == 0) {
            return;
        }

        Locale userLocale = Locale.getDefault();
        boolean language = false;
        for (Locale availableLocale : availableLocales) {
            // Only languages are compared, so with default fr_FR and available en, it the locale
            // becomes en, while default it_CH would stay.
            if (availableLocale.getLanguage().equals(userLocale.getLanguage())) {
                language = true;
                break;
            }
        }

        if (!language) {
            Locale futureLocale = availableLocales[0];
            Locale.setDefault(futureLocale);

            Configuration config = new Configuration();
            config.locale = futureLocale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

}
