/*
 * Maps an operating system's name, version and architecture to one of the platform strings
 * declared here, falling back to "unknown" for anything unmatched. main feeds the running JVM's
 * os.name, os.version and os.arch properties into getInterp and prints both the inputs and the
 * result.
 */
package com.syrerio.util.interp;

public class InterpResolver {
	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
		
	private static final String sClassRevision="$Revision: @(#)19 1.1 util/src/com/syrerio/util/interp/InterpResolver.java, mm_util, tks_1.1.0 00/12/11 22:38:48 $";
	public static final String sunos = "SunOS";
	public static final String linux = "Linux";
	public static final String aix = "AIX";
	public static final String winnt = "Windows NT";
	public static final String win2k = "Windows 2000";
	public static final String ppc = "ppc";
	public static final String intel = "i386";
	public static final String wintel = "x86";
	public static final String unknown = "unknown";
	public static final String sunos4 = "sunos4";
	public static final String solaris2 = "solaris2";
	public static final String aix3 = "aix3-r2";
	public static final String aix4 = "aix4-r1";
	public static final String linuxix86 = "linux-ix86";
	public static final String w32ix86 = "w32-ix86";

	/**
	 * osname must match a constant exactly, case included; osversion needs at least one character
	 * for SunOS and three for AIX, or charAt throws StringIndexOutOfBoundsException.
	 */
	public static String getInterp(String osname, String osversion, String arch) {
		String interpString;

		if(osname.equals(sunos)) {
			// Only the major version digit is inspected, so "5.8" gives solaris2 and "4.1.4" gives
			// sunos4.
			switch(osversion.charAt(0)) {
				case '4':
					interpString = sunos4;
					break;
				case '5':
					interpString = solaris2;
					break;
				default:
					interpString = unknown;
			}
		} else if(osname.equals(aix)) {
			switch(osversion.charAt(0)) {
				case '3':
					// The third character is the minor digit in a "major.minor" string, so "3.2.5"
					// yields aix3 while "3.1" yields unknown.
					if(osversion.charAt(2) == '2') interpString = aix3;
					else interpString = unknown;
					break;
				case '4':
					// Every branch, default included, yields aix4, so any AIX 4 minor version maps
					// the same way.
					switch(osversion.charAt(2)) {
						case '1':
							interpString = aix4;
							break;
						case '2':
							interpString = aix4;
							break;
						case '3':
							interpString = aix4;
							break;
						case '4':
							interpString = aix4;
							break;
						default:
							interpString = aix4;
					}
					break;
				default:
					interpString = unknown;
			}
		} else if(osname.equals(linux)) {
			// Only the exact architecture "i386" is recognised; other Linux architectures give
			// unknown.
			if(arch.equals(intel)) interpString = linuxix86;
			else interpString = unknown;
		} else if(osname.equals(winnt)) {
			// Windows results ignore version and arch entirely.
			interpString = w32ix86;
		} else if(osname.equals(win2k)) {
			interpString = w32ix86;
		} else {
			interpString = unknown;
		}
		
		return interpString;
	}

	public static String getprop(String property) {	//shortcut
		return System.getProperty(property);
	}

	public static void main(String args[]) {
		String osname = getprop("os.name");
		String osversion = getprop("os.version");
		String arch = getprop("os.arch");
		print("OS Name = " + osname);
		print("Architecture = " + arch);
		print("Version = " + osversion);
		// Throws if os.version is empty.
		print("First Integer of Version = " + String.valueOf(osversion.charAt(0)));
		print("The interp = " + getInterp(osname, osversion, arch));
		
	}
	
	public static void print(String stuff) {
		System.out.println(stuff);
	}
}
