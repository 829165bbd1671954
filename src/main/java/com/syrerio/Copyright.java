/*
 * Holds the license notice text as public string constants and prints the general notice when run
 * as a program. The private constructor means the constants are only reached statically.
 */
package com.syrerio;

/**
 * A class to hold title copyright information.
 */
public class Copyright
{
	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor Inc.\n\n" + "5698-TKS\n\n" + "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
	public static final String COPYRIGHT_1999 = "\nLicensed Materials - Property of Example Vendor Inc.\n\n" + "5698-TKS\n\n" + "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
	public static final String COPYRIGHT_2001 = "\nLicensed Materials - Property of Example Vendor Inc.\n\n" + "5698-TKS\n\n" + "Copyright Example Vendor Inc. 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
	
	private Copyright()
	{
	}
	
	public static final void main(String[] args)
	{
		System.out.println(COPYRIGHT);
	}

	private static final String sClassRevision =
	       "$Revision: @(#)48 1.2 util/src/com/syrerio/Copyright.java, mm_util, tks_1.1.0 01/01/03 13:09:35 $";
}
