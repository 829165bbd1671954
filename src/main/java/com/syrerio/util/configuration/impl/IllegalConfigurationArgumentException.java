/*
 * An IllegalArgumentException that carries a localized message. Each constructor wraps a message
 * key, a message file and optional parameters and cause in a LocalizedException, and each message
 * accessor delegates to that object.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.ex.ILocalizedException;
import com.syrerio.util.ex.LocalizedException;

import java.util.Locale;

public class IllegalConfigurationArgumentException extends IllegalArgumentException
    implements ILocalizedException
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor" +
        "\n" +
        "\n5698-TKS" +
        "\n" +
        "\nCopyright Example Vendor 1999, 2001 All Rights Reserved" +
        "\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n";
    private static final String sClassRevision =
        "$Revision: @(#)14 1.1 util/src/com/syrerio/util/configuration/impl/IllegalConfigurationArgumentException.java, mm_config, tks_1.1.0 00/12/11 22:37:57 $";
    
    /**
     * Built by every constructor; the superclass gets no message of its own, so all text comes
     * from here.
     */
    LocalizedException localized;

    
    public IllegalConfigurationArgumentException(String key, String file)
    {
        // Same as the three-argument form with no cause.
        this(key, file, null);
    }

    
    public IllegalConfigurationArgumentException(String key, String file, Exception e)
    {
        localized = new LocalizedException(key, file, e);
    }

    
    public IllegalConfigurationArgumentException(String key, String file, Object parm1, Exception e)
    {
        localized = new LocalizedException(key, file, parm1, e);
    }

    
    public IllegalConfigurationArgumentException(String key, String file, Object parm1, Object parm2, Exception e)
    {
        localized = new LocalizedException(key, file, parm1, parm2, e);
    }
    
    
    /**
     * Takes any number of parameters as an array, where the other forms take zero, one or two
     * separately.
     */
    public IllegalConfigurationArgumentException(String key, String file, Object[] parms, Exception e)
    {
        localized = new LocalizedException(key, file, parms, e);
    }
    
    
    public String getLocalizedMessage()
    {
        return localized.getLocalizedMessage();
    }
    
    
    public String getLocalizedMessage(Locale l)
    {
        return localized.getLocalizedMessage(l);
    }
  
      
    /**
     * Overridden so getMessage, and anything that prints this exception, shows the localized text
     * from the key and file instead of the empty superclass message.
     */
    public String getMessage()
    {
        return getLocalizedMessage();
    }
    
    
    public String getMessageFile()
    {
        return localized.getMessageFile();
    }
    
    
    public String getMessageKey()
    {
        return localized.getMessageKey();
    }
    
    
    public Object[] getParameters()
    {
        // Returns what the LocalizedException holds for the parameters given at construction.
        return localized.getParameters();
    }
    
    
}
