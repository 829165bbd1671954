/*
 * Holds the fallback catalog that the localized exceptions load as INTERNAL_RESOURCE_FILE when a
 * message file is missing. Its single key RESOURCE_FILE_MISSING takes the bundle name, message key
 * and locale as {0}, {1} and {2}.
 */
package com.syrerio.util.ex;

import java.util.ListResourceBundle;

public class LocalizedExceptionProperties extends ListResourceBundle
{
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"RESOURCE_FILE_MISSING",
		 "Cannot find resource file for base name {0} key {1} within locale {2}"}
	};
	
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: 1.1 $";
}
