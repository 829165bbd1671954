/*
 * An IOException whose message text, key, message file and parameters all come from a wrapped
 * LocalizedException, built from a message key, a message file and an optional cause.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.ex.ILocalizedException;
import com.syrerio.util.ex.LocalizedException;

import java.io.IOException;
import java.util.Locale;

public class ConfigurationIOException extends IOException implements ILocalizedException
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Systems\n"+
		"\n"+
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision =
		"$Revision: @(#)13 1.1 util/src/com/syrerio/util/configuration/impl/ConfigurationIOException.java, mm_config, tks_1.1.0 00/12/11 22:37:45 $";
	
	LocalizedException le;
	
	public ConfigurationIOException(String key, String file)
	{
		this(key, file, null);
	}
	
	/**
	 * The cause goes only to the LocalizedException; the IOException part is built with no message
	 * of its own.
	 */
	public ConfigurationIOException(String key, String file, Exception e)
	{
		le=new LocalizedException(key, file, e);
	}
	public String getLocalizedMessage()
	{
		return le.getLocalizedMessage();
	}
	public String getLocalizedMessage(Locale locale)
	{
		return le.getLocalizedMessage(locale);
	}
	/**
	 * Returns the localized text, so getMessage and getLocalizedMessage give the same string.
	 */
	public String getMessage()
	{
		return getLocalizedMessage();
	}
	public String getMessageFile()
	{
		return le.getMessageFile();
	}
	public String getMessageKey()
	{
		return le.getMessageKey();
	}
	public Object[] getParameters()
	{
		return le.getParameters();
	}
}
