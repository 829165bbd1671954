package com.syrerio.util.file;

import com.syrerio.util.StringQuoter;

/**
 * A filename quoter for escaping disallowed characters
 *
 */
public class FilenameQuoter extends StringQuoter {
    private static final String COPYRIGHT = 
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
	"$Revision: @(#)23 1.1 util/src/com/syrerio/util/file/FilenameQuoter.java, mm_util, tks_1.1.0 00/12/11 22:39:31 $";
	
    /* Characters that need to be quoted - matches Windows */
    static final String illegalFileChars = "\\/:*?\"<>|";
    
    public FilenameQuoter() {
	// '#' is the character handed to StringQuoter.
	super( '#' );
    }
    
    // control characters, non-ASCII characters and illegal filename characters are quoted
    protected boolean needsQuoting( char c ) {
	// Every char below space or above '~' is quoted, so only printable ASCII passes this far. For
	// example, tab and 'é' are quoted, while 'a' is not.
	if (c < ' ') {
	    return true;
	}
	
	if (c > '~') {
	    return true;
	}
	
	// Windows-reserved characters such as ':' or '*' are quoted even though they are printable.
	if (illegalFileChars.indexOf(c) >= 0) {
	    return true;
	}
	
	return false;
    }    
}
