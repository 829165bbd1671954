/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of a resource bundle, formatted with their inserts.
 */
public class MessageCatalog {
    private ResourceBundle bundle;
    private Locale locale;

    /**
     * @exception MissingResourceException if there is no such bundle
     */
    public MessageCatalog(String baseName, Locale locale) {
        this.locale = locale;
        bundle = ResourceBundle.getBundle(baseName, locale);
    }

    /**
     * @exception MissingResourceException if there is no such key
     */
    public String getMessage(String key) {
        return bundle.getString(key);
    }

    /**
     * @exception MissingResourceException if there is no such key
     */
    public String getMessage(String key, Object[] inserts) {
        return new MessageFormat(getMessage(key), locale).format(inserts);
    }

    /**
     * Like getMessage, but never throws: a missing key gives the key and its inserts.
     */
    public String getMsg(String key, Object[] inserts) {
        try {
            return getMessage(key, inserts);
        } catch (RuntimeException e) {
            return inserts == null ? key : key + " " + Arrays.asList(inserts);
        }
    }
}
