package com.syrerio.util.file;

import java.util.EventObject;

/**
 * This is an object for propagating directory change events.  It contains
 * the directory name, the child's name, and a type that describes the type
 * of change that occurred (i.e. file created, file deleted, etc.)
 *
 */
public class DirEvent extends EventObject {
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
	"$Revision: @(#)20 1.1 util/src/com/syrerio/util/file/DirEvent.java, mm_util, tks_1.1.0 00/12/11 22:38:59 $";
	
    /**
     * A child has been created in the directory.
     */
    public static final int FILE_CREATED = 1;

    /**
     * A child has been deleted from the directory.
     */
    public static final int FILE_DELETED = 2;
    
    /**
     * A modification has occurred to a child of the directory.
     */
	public static final int FILE_MODIFIED = 3;
	
    /**
     * A directory has been created in the directory.
     */
    public static final int SUBDIR_CREATED = 4;

    /**
     * A directory has been deleted from the directory.
     */
    public static final int SUBDIR_DELETED = 5;

    /* The type of event that occurred (i.e. FILE_CREATED, FILE_DELETED, etc.) */
    private int type;
    
    /* The name of the directory in which the change occurred. */
    private String dirName;
    
    /* The name of the child that changed. */
    private String childName;
    
    /**
     * Constructor for the DirEvent object.  Creates a new object with the
     * specified attributes.  
     *
     * @param   source    source object for this event
     * @param   dirName   the name of the directory in which the change occurred
     * @param   childName the name of the child that changed
     * @param   type      the type of change that occurred
     */
    public DirEvent(Object source, String dirName, String childName, int type )
    {
	// EventObject rejects a null source, so every event needs one. DirWatcher passes the
	// WatchedDir that detected the change.
	super( source );

	this.dirName = dirName;
	this.childName = childName;
	// The type is stored as given, with no range check. Only the values 1 to 5 have names, and
	// toString shows any other value as "(unknown type)".
	this.type = type;
    }


    /**
     * Retrieves the name of the child that was affected by the directory
     * change.
     *
     * @return  the name of the child that is affected by the change
     */
    public String getChildName() 
    { 
	// As DirWatcher creates events, this is the bare entry name inside getDirName(), not a path.
	return childName; 
    }

    /**
     * Retrieves the name of the directory in which the change occurred.
     *
     * @return  the name of the directory in which the change occurred
     */
    public String getDirName() 
    { 
	return dirName; 
    }

    /**
     * Retrieves the type of change that occurred.
     *
     * @return  the type of change that occurred
     */
    public int getType() 
    { 
	return type; 
    }

    /**
     * Converts this object to its String representation.
     *
     * @return  a String representation of this object
     */
    public String toString() {
	// Maps the type code to its constant name; for example, type 4 prints "SUBDIR_CREATED".
	return "{DirEvent: dirName="+this.dirName+", childname="+this.childName+", type="+(type==FILE_CREATED?"FILE_CREATED":(type==FILE_DELETED?"FILE_DELETED":(type==FILE_MODIFIED?"FILE_MODIFIED":(type==SUBDIR_CREATED?"SUBDIR_CREATED":(type==SUBDIR_DELETED?"SUBDIR_DELETED":"(unknown type)")))))+")";
    }
}
