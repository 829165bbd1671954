package com.syrerio.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used to store an instance of a text message along with its associated 
 * localized resources.
 */
public class DisplayableText implements Externalizable
{	
	/**
	 * The fResourceBundleName attribute names the resource bundle
	 * in which the translated text is looked up.
	 */
	private String fResourceBundleName;
	
	/**
	 * The fKey attribute defines the offset within the message catalog
	 * at which the value of this object may be found.
	 */
	private String fKey;
	
	/**
	 * The fDefaultText attribute specifies the content of the displayable text object.
	 */
	private String fDefaultText;
	
	/**
	 * The fArguments attribute contains the substitution variables.
	 */
	private Serializable[] fArguments;
	
	private static final String COPYRIGHT =  
		"\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
		"5698-TKS\n\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";


	/**
	 * Constructor
	 */
	public DisplayableText()
	{
		// Uses an empty default text, not null, because the main constructor rejects null.
		this(null, null, "", null);
	}
	
	/**
	 * Constructor for language-independent text
	 * @param defaultText the message text
	 */
	public DisplayableText(String defaultText)
	{
		this(null, null, defaultText, null);
	}
	
	/**
	 * Constructor
	 * @param bundleToUse the resource bundle to use
	 * @param keyToUse the key to use when looking up translated text
	 * @param defaultText the text to use if no translated text is found
	 */
	public DisplayableText(String bundleToUse, String keyToUse, String defaultText)
	{
		this(bundleToUse, keyToUse, defaultText, null);
	}

	/**
	 * Constructor for substituting text
	 * @param bundleToUse the resource bundle to use
	 * @param keyToUse the key to use when looking up translated text
	 * @param defaultText the text to use if no translated text is found
	 * @param arguments the replacement strings to use in substituting placeholders
	 * in the text.
	*/
	public DisplayableText(String bundleToUse, String keyToUse, String defaultText, Serializable[] arguments)
	{
		// The default text is the one required field; equals, hashCode and writeExternal use it
		// without a null check.
		if (defaultText == null)
			throw new IllegalArgumentException();
		fResourceBundleName = bundleToUse;
		fKey = keyToUse;
		fDefaultText = defaultText;
		fArguments = arguments;
	}
	
	/**
	 * Compares this object to the specified object.  Returns true if they are equal.
	 * 
	 * @param obj the object to compare with.
	 * @return true if the objects are the same, false otherwise.
	 */
	public boolean equals(Object obj)
	{
		// Bundle name, key and each argument match when both are null or both are equal. A null
		// argument array and an empty one are not equal, though a round trip through writeExternal
		// turns an empty array into null.
		if (this == obj)
			return true;
		
		if (!(obj instanceof DisplayableText))
			return false;
			
		DisplayableText o = (DisplayableText) obj;
		
		if (!fDefaultText.equals(o.fDefaultText))	
			return false;
		
		if (fResourceBundleName != null && o.fResourceBundleName != null)
		{
			if (!fResourceBundleName.equals(o.fResourceBundleName))
				return false;
		}
		
		else if (fResourceBundleName != null || o.fResourceBundleName != null)
			return false;
			
		if (fKey != null && o.fKey != null)
		{
			if (!fKey.equals(o.fKey))
				return false;
		}
		
		else if (fKey != null || o.fKey != null)
			return false;
		
		if (fArguments != null && o.fArguments != null)
		{
			if (fArguments.length != o.fArguments.length)
				return false;
			
			for (int i = 0; i < fArguments.length; i++)
			{
				if (fArguments[i] != null && o.fArguments[i] != null)
				{
					if (!fArguments[i].equals(o.fArguments[i]))
						return false;
				}
				
				else if (fArguments[i] != null || o.fArguments[i] != null)
					return false;
			}
			
			return true;
		}
		
		else if (fArguments == null && o.fArguments == null)
			return true;
		
		else
			return false;
	}

	/**
	 * Returns the substitution variables.
	 * 
	 * @return The substitution variables.
	 */
	public Serializable[] getArguments()
	{
		return fArguments;	
	}
	
	/**
	 * Returns the resource bundle name.
	 * @return The resource bundle name.
	 */
	public String getBundle()
	{
		return fResourceBundleName;	
	}
	
	/**
	 * Returns the default text of the message.
	 * 
	 * @return The message default text.
	 */
	public String getDefaultText()
	{
		return fDefaultText;
	}
	
	/**
	 * Returns the text string.
	 * 
	 * @return The text string.
	 */
	public String getDisplayText()
	{
		// Uses the JVM default locale as it is at each call.
		return getDisplayText(Locale.getDefault());
	}
	
	/**
	 * Returns the text string for the locale.
	 * @param locale The desired locale
	 * @return The text string.
	 */
	public String getDisplayText(Locale locale)
	{
		MessageFormat mf;
		String text;
		ResourceBundle bundle;
		
		if (fResourceBundleName != null && fKey != null)
		{
			try
			{
				// A missing bundle or key falls back to the default text. A non-string value under
				// the key throws ClassCastException, which is not caught here.
				bundle = ResourceBundle.getBundle(fResourceBundleName, locale);
				text = bundle.getString(fKey);
			}
			
			catch (MissingResourceException exc)
			{
				text = fDefaultText;
			}
		}
		
		else
			text = fDefaultText;
		
		// Placeholders are substituted only when arguments exist; otherwise the text comes back
		// verbatim, quotes included. "{0} files" with {"3"} gives "3 files".
		if (fArguments != null)
		{
			// The constructor parses with the default locale. Re-applying the pattern after
			// setLocale makes subformats such as {0,number} follow the requested locale.
			mf = new MessageFormat(text);
			mf.setLocale(locale);
			mf.applyPattern(text);
			return mf.format(fArguments);
		}

		else
			return text;		
	}
	
	/**
	 * Returns the key attribute.
	 * @return The key attribute.
	 */
	public String getKey()
	{
		return fKey;				
	}
	
	/**
	 * Hashes only the default text, which equals always compares, so equal objects get equal
	 * hashes.
	 */
	public int hashCode()
	{
		return fDefaultText.hashCode();
	}
	
	/**
	 * Restore the contents of this Externalizable object from
	 * the specified ObjectInput stream.
	 * 
	 * @param in the ObjectInput stream to read data from
	 * @throws ClassNotFoundException when an object read from the stream cannot be reconstructed
	 * @throws IOException when an I/O error occurs
	 */
	public void readExternal(ObjectInput in) throws ClassNotFoundException,
			IOException
	{
		int length;
		
		// An empty string read back becomes null, matching how writeExternal stores a null name or
		// key.
		fResourceBundleName = in.readUTF();
		if (fResourceBundleName.equals(""))
			fResourceBundleName = null;

		fKey = in.readUTF();
		if (fKey.equals(""))
			fKey = null;
			
		fDefaultText = in.readUTF();
		
		// A count of 0 restores a null array, so an empty array written out comes back as null.
		length = in.readInt();
		if (length != 0)
		{
			fArguments = new Serializable[length];
			for (int i = 0; i < length; i++)
				fArguments[i] = (Serializable) in.readObject();			
		}
		else
			fArguments = null;
	}
	
	/**
	 * Returns a textual representation of this object, same as calling 
	 * getDisplayText()
	 * @return a textual representation of this object.
	 */
	public String toString()
	{
		// Uses the default locale; call getDisplayText(Locale) for another.
		return getDisplayText();
	}

	/**
	 * Write the contents of this Externalizable object to the
	 * specified ObjectOutput stream.
	 * 
	 * @param out - the ObjectOutput stream to write data to 
	 * @throws IOException when an I/O error occurs
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Field order must match readExternal: bundle, key, default text, argument count, then the
		// arguments.
		if (fResourceBundleName == null)
			out.writeUTF("");
		else
			out.writeUTF(fResourceBundleName);
		
		if (fKey == null)
			out.writeUTF("");
		else
			out.writeUTF(fKey);
			
		// writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes.
		out.writeUTF(fDefaultText);

		if (fArguments != null)
		{
			out.writeInt(fArguments.length);
			for (int i = 0; i < fArguments.length; i++)
				out.writeObject(fArguments[i]);			
		}
		else
			out.writeInt(0);
	}
	
	
	
	
   private static final String sClassRevision =
      "$Revision: @(#)17 1.1 util/src/com/syrerio/util/DisplayableText.java, mm_i18n, tks_1.1.0 00/12/11 22:38:27 $";

} // End of com.syrerio.util.DisplayableText
