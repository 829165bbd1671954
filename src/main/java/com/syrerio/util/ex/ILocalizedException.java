/*
 * Contract for exceptions that expose a per-locale message and the message file, key and
 * parameters behind it.
 */
package com.syrerio.util.ex;

import java.util.Locale;

public interface ILocalizedException {
	public String getLocalizedMessage();
	public String getLocalizedMessage(Locale newLocale);
	public String getMessageFile();
	public String getMessageKey();
	public java.lang.Object[] getParameters();
}
