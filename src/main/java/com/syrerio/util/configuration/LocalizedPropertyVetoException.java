package com.syrerio.util.configuration;

import com.syrerio.util.ex.ILocalizedException;
import com.syrerio.util.ex.LocalizedException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Locale;

/**
 * LocalizedPropertyVetoException provides the ability to convert a raw
 * PropertyVetoException into a LocalizedException in such a way as to preserve
 * the raw exception's PropertyVetoException semantics while adding to it
 * convenient LocalizedException characteristics
 */
public class LocalizedPropertyVetoException extends PropertyVetoException
    implements ILocalizedException
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Software\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Acme Software 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    /**
     * Component Revision
     */
    static final private String sClassRevision =
        "$Revision: @(#)16 1.1 util/src/com/syrerio/util/configuration/LocalizedPropertyVetoException.java, mm_config, tks_1.1.0 00/12/11 22:38:18 $";

    /**
     * Inner LocalizedException helper class.
     */
    LocalizedException le;

    /**
     * Constructs a PropertyVetoException with a detailed message.
     *
     * @param key the message key
     * @param file the message file
     * @param evt the ProperyChangeEvent that was vetoed
     */
    public LocalizedPropertyVetoException(String key, String file, PropertyChangeEvent evt)
    {
        // PropertyVetoException gets no message of its own. The text comes from le, through the
        // getMessage override.
        super(null, evt);
        // All localized behaviour of this exception is delegated to le. Its cause is always null.
        le = new LocalizedException(key, file, null);
    }

    /**
     * Constructs a PropertyVetoException with a detailed message.
     *
     * @param key the message key
     * @param file the message file
     * @param parm1 message parameter
     * @param evt the ProperyChangeEvent that was vetoed
     */
    public LocalizedPropertyVetoException(String key, String file, Object parm1, PropertyChangeEvent evt)
    {
        super(null, evt);
        // As in the other constructors, only the message data goes to le, and the vetoed event
        // stays with PropertyVetoException.
        le = new LocalizedException(key, file, parm1, null);
    }

    /**
     * Constructs a PropertyVetoException with a detailed message.
     *
     * @param key the message key
     * @param file the message file
     * @param parm1 message parameter
     * @param parm2 message parameter
     * @param evt the ProperyChangeEvent that was vetoed
     */
    public LocalizedPropertyVetoException(String key, String file, Object parm1, Object parm2, PropertyChangeEvent evt)
    {
        super(null, evt);
        le = new LocalizedException(key, file, parm1, parm2, null);
    }

    /**
     * Constructs a PropertyVetoException with a detailed message.
     *
     * @param key the message key
     * @param file the message file
     * @param parms array of parms
     * @param evt the ProperyChangeEvent that was vetoed
     */
    public LocalizedPropertyVetoException(String key, String file, Object[] parms, PropertyChangeEvent evt)
    {
        super(null, evt);
        le = new LocalizedException(key, file, parms, null);
    }

    /**
     * Get a localized version of the error message.
     *
     * @return String the localized message
     */
    public String getLocalizedMessage()
    {
        return le.getLocalizedMessage();
    }

    /**
     * Get a localized version of the error message for the provided locale.
     *
     * @param locale Locale the locale to use for getting the message
     * @return String the localized message
     */
    public String getLocalizedMessage(Locale locale)
    {
        return le.getLocalizedMessage(locale);
    }

    /**
     * Return the text of the exception, which is the localized version of
     * the error message.
     *
     * @return String the message for this exception
     */
    public String getMessage()
    {
        // Because of this override, getMessage and getLocalizedMessage() return the same text, and
        // the null message passed to the superclass never appears.
        return getLocalizedMessage();
    }

    /**
     * Get the name of the properties resource file containing the messages for
     * this exception
     *
     * @return String the properties file name
     */
    public String getMessageFile()
    {
        return le.getMessageFile();
    }

    /**
     * Get the message key. The returned message key can be used to uniquely
     * identify the specific exception instance.
     *
     * @return String the message key
     */
    public String getMessageKey()
    {
        return le.getMessageKey();
    }

    /**
     * Get the array of parameters associated with this message.
     *
     * @return Object[] the array of message parameters
     */
    public Object[] getParameters()
    {
        // These are the same parameters the constructor passed to le.
        return le.getParameters();
    }
}
