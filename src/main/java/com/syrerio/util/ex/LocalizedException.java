package com.syrerio.util.ex;

import com.ibm.logging.MessageCatalog;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A general exception class for attaching localized messages to related objects
 * and localizing messages with parameters.
 * <p>
 * The message is looked up by its key in the given message file; parameters
 * given as LocalizedParm objects are localized as well. Without a message
 * file, the key itself is returned as the message.
 * <p>
 * You can then go on to use the common interface ILocalizedException to
 * encapsulate your exception into other exceptions using varying properties
 * files, including references to those properties files in extra LocalizedParm
 * objects.
 */
public class LocalizedException extends Exception implements ILocalizedException
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: 1.2 $";
	
	private static final String INTERNAL_RESOURCE_FILE = "com.syrerio.util.ex.LocalizedExceptionProperties";

	private String key = "";               // key of message to return
	private String file = null;            // the file to contain the message
	private Object[] parms = null;         // The parameters of the message
	private Exception nestedException = null;
	
	private transient Exception nestedNonLocalizedException = null;
	
	/* Needed for serialization purposes because we can't serialize a
	 * non-serializable exception.
	 */
	private String nestedNonLocalizedExceptionText = null;

	/**
	 * A null key becomes "", which getLocalizedMessage treats as having no message. A localizable
	 * nested exception is kept so it can be localized in the same locale. For any other exception,
	 * its text is also saved, because the exception field is transient and is lost on
	 * serialization.
	 */
	public LocalizedException(String key, String file, Exception e)
	{
		if (key != null)
			this.key = key;
		
		this.file = file;
		
		if (e != null)
		{
		    if (e instanceof ILocalizedException)
		    {
		        this.nestedException = e;
		    }
		    else
		    {
		        this.nestedNonLocalizedException = e;
		        this.nestedNonLocalizedExceptionText = e.toString();
		    }
		}
	}
	
	public LocalizedException(String key, String file, Object parm1, Exception e)
	{
		this(key, file, e);
		Object[] parms = { parm1 };
		this.parms = parms;
	}
	
	public LocalizedException(String key, String file, Object parm1, Object parm2, Exception e)
	{
	    this(key, file, e);
		Object[] parms = { parm1, parm2 };
		this.parms = parms;	   
	}
	
	public LocalizedException(String key, String file, Object[] parms, Exception e)
	{
		this(key, file, e);
		this.parms = parms;
	}
	
	public String getLocalizedMessage()
	{
		return getLocalizedMessage(Locale.getDefault());
	}
	
	public String getLocalizedMessage(Locale locale)
	{
		MessageCatalog cat = null;
		String msg = null;
		
		// No message
		if ((file == null) || "".equals(key))
			msg = key;
		else
		{			
			// With no parameters, null is passed on to getMsg unchanged.
			Object[] tmpParms = parms;
		
			try
			{		
				cat = new MessageCatalog(file, locale);
			}
			catch (MissingResourceException mre)
			{
				// This returns early, so the nested exception's message is not appended when the
				// message file is missing.
				return handleMissingResourceBundle(mre, file, key, locale);
			}
			
			if (parms != null)
			{
				// Works on a copy, so the stored parameters keep their LocalizedParm objects and
				// can be localized again for another locale.
				tmpParms = new Object[parms.length];
				
				for (int i = 0; i < parms.length; i++)
				{
					/*
					 * A LocalizedParm without a value is looked up
					 * by its key in its own message file.
					 */
					if (parms[i] instanceof LocalizedParm)
					{
						LocalizedParm lp = (LocalizedParm) parms[i];
						
						try
						{							
							tmpParms[i] = lp.getValue();
						
							if (tmpParms[i] == null)
								tmpParms[i] = new MessageCatalog(lp.getFile(), locale).getMessage(lp.getKey());
						}
						catch (MissingResourceException e)
						{
							// If the parameter's own message file is missing, its key is shown in
							// place of the text.
							tmpParms[i] = lp.getKey();
						}
					}
					else
						tmpParms[i] = parms[i];
				}
			}
			
			msg = cat.getMsg(key, tmpParms);
		}
		
 		// Get the localized nested message            		
    String nestedMsg = null;
  		
    // The nested exception field is set only before serialization. After deserialization, only the
    // saved text is left.
    if (nestedException != null)
      nestedMsg = ((ILocalizedException) nestedException).getLocalizedMessage(locale);
    else if (nestedNonLocalizedException != null)
        nestedMsg = nestedNonLocalizedException.toString();
    else
      nestedMsg = nestedNonLocalizedExceptionText; // deserialized/non-localized case
      
    // For example, "Cannot connect : java.io.IOException: refused".
    if (nestedMsg != null)	    
	    msg += (" : " + nestedMsg);
	    
	  return msg;
	}
	
	/**
	 * Gets the localized message in the default locale, including its
	 * parameters and the nested exception's message.
	 * 
	 * @return the localized message.
	 */
	public String getMessage()
	{	
		// The message depends on the JVM's default locale, and it includes parameters and the
		// nested text.
		return getLocalizedMessage();
	}
	
	/**
	 * Gets the file used to store the message
	 */
	public String getMessageFile()
	{
		return file;
	}
	
	/**
	 * Gets the message key
	 */
	public String getMessageKey()
	{
		return key;
	}
	
	/**
	 * Gets the nested exception.
	 */
	public Exception getNestedException()
	{
		// After deserialization this returns null even when nested text still exists.
		if (nestedException != null)
		    return nestedException;
		else if (nestedNonLocalizedException != null)
		    return nestedNonLocalizedException;
		else
		    return null;
	}
	
	/**
	 * Gets the array of parameters.
	 */
	public Object[] getParameters()
	{
		return parms;
	}
  
  private String handleMissingResourceBundle(MissingResourceException mre,
                                             String bundle,
                                             String key,
                                             Locale locale)
  {
  	String msg = null;
  	
    try
    {
      MessageCatalog cat =
          new MessageCatalog(INTERNAL_RESOURCE_FILE, locale);

      // The parameters fill {0} base name, {1} key and {2} locale in LocalizedExceptionProperties.
      msg = cat.getMessage("RESOURCE_FILE_MISSING", new Object[] {bundle, key, locale});
    }
    catch (MissingResourceException e)
    {
    	// If the internal bundle is missing too, the original lookup failure's message is used.
    	msg = mre.getMessage();
    }
    
    return msg;
  }
  
	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace()
	{
		// The nested trace is printed after this one. At most one nested trace is printed, with
		// the localizable one taking precedence.
		super.printStackTrace(System.err);
		
		if (nestedException != null)
		   nestedException.printStackTrace();
		else if (nestedNonLocalizedException != null)
		    nestedNonLocalizedException.printStackTrace();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	public void printStackTrace(PrintStream p)
	{
	   	super.printStackTrace(p);
    	
    	if (nestedException != null)
    		nestedException.printStackTrace(p);
    	else if (nestedNonLocalizedException != null)
    		nestedNonLocalizedException.printStackTrace(p);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	public void printStackTrace(PrintWriter p)
	{
	   	super.printStackTrace(p);
    	
    	if (nestedException != null)
    		nestedException.printStackTrace(p);
    	else if (nestedNonLocalizedException != null)
    		nestedNonLocalizedException.printStackTrace(p);
	}
	
	/**
	 * Sets the parameters of this localized exception.
	 * 
	 * @param parameters the parameters of the message
	 */
	public void setParameters(Object[] parameters)
	{
		// The array is stored as given and is not copied.
		this.parms = parameters;
	}	
}
