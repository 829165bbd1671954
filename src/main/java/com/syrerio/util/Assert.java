/*
 * Checks a value and, when the check fails, prints "assertion failed:" with the message to
 * standard error, dumps a stack trace and ends the JVM with status 1. A zero number, a null
 * reference or a false boolean fails the check; the overloads without a message pass an empty
 * string.
 */
package com.syrerio.util;

/**
 * A class to handle assertion failures.
 */
public class Assert
{
	
	private static final String	COPYRIGHT =
					"\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
					"5698-TKS\n\n" +
					"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
					
	/**
	 * Since -0.0 == 0 is true, negative zero also fails, while NaN passes because NaN == 0 is
	 * false.
	 */
	public static void assert_(double dbl) 
	{
		if (dbl == 0)
			fail("");
		return;
	}         

	public static void assert_(double dbl, String s) 
	{
		if (dbl == 0)
			fail(s);
		return;
	}         

	public static void assert_(long lng) 
	{
		if (lng == 0)
			fail("");
		return;
	}         

	public static void assert_(long lng, String s) 
	{
		if (lng == 0)
			fail(s);
		return;
	}         

	public static void assert_(Object ref) 
	{
		if (ref == null)
			fail("");
		return;
	}         

	public static void assert_(Object ref, String s) 
	{
		if (ref == null)
			fail(s);
		return;
	}         

	public static void assert_(boolean b) 
	{
		if (!b)
			fail("");
		return;
	}         

	public static void assert_(boolean b, String s) 
	{
		if (!b)
			fail(s);
		return;
	}         

	/**
	 * The Throwable exists only for its stack trace, which shows the assert_ caller; System.exit
	 * means control never returns to it.
	 */
	private static void fail(String s)
	{
		//--- The assertion failed --from this point on
		//    it's just cleanup and exit
		
		//--- Send the output to stderr
		System.err.println("assertion failed: " + s);
		
		
		//--- Dump a stack trace
		Throwable e = new Throwable();
		e.printStackTrace();

		
		System.exit(1);
	}

	private static final String sClassRevision =
	     "$Revision: @(#)55 1.1 util/src/com/syrerio/util/Assert.java, mm_util, tks_1.1.0 00/12/11 22:26:23 $";
	
}
