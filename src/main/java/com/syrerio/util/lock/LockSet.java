package com.syrerio.util.lock;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>This class provides a mechanism for threads to hold a set of
 * Locks that have joined it; acquiring or releasing any member Lock
 * acts on the set.</p>
 * 
 * <p>LockSets are reentrant and may also be acquired with a 
 * timeout value.</p>
 */

public class LockSet extends Lock {
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
      "$Revision: @(#)31 1.1 util/src/com/syrerio/util/lock/LockSet.java, mm_util, tks_1.1.0 00/12/11 22:40:52 $";

  /**
   * <b>locksets</b> is a lookup table for any existing LockSets by their name.
   */

  protected static Map locksets = new HashMap();

  /**
   * The default constructor will automatically generate a name
   * for the LockSet.
   */

  public LockSet() {
    this(null);
  }

  /**
   * The name is resolved here, not left to Lock(String). That constructor would bind to
   * Lock.generateName and produce a lock- name.
   */
  protected LockSet(String name) {
    super(name == null ? generateName() : name);
  }

  /**
   * Static, so it hides rather than overrides Lock.generateName; code in Lock always calls Lock's
   * version.
   */
  protected synchronized static String generateName() {
    return "lockset-" + (++count);
  }

  /**
   * Retrieves a LockSet instance for the given name, creating it if needed.
   *
   * @param name name for the LockSet, unique within the JVM.
   */

  public synchronized static LockSet getLockSet(String name) {
    // Separate from Lock's table, so Lock.find never returns a LockSet, and the same name can
    // exist in both tables.
    LockSet ls = (LockSet)locksets.get(name);
    if(ls == null) {
      ls = new LockSet(name);
      locksets.put(name, ls);
    }
    return ls;
  }
}
