package com.syrerio.util.configuration.impl;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.NodeChangeListener;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>A <code>Preferences</code> object that presents layers of
 * <code>Preferences</code> objects as a single union.  The instance is
 * backed by a list of BasePreferences objects ("nexts"), of which one
 * is distinguished as being writable.</p>
 *
 * @see          BasePreferences 
 **/

public class CoalescedPreferences extends BasePreferences {

// Class Data ------------------------------------------------------------------

  private static final String COPYRIGHT
    = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)94 1.4 util/src/com/syrerio/util/configuration/impl/CoalescedPreferences.java, mm_config, tks_1.1.0 01/01/02 14:54:01 $";

  private static final String CLASS_NAME =
    "com.syrerio.util.configuration.impl.CoalescedPreferences";

  static ILogger trcLogger =
    LogManagerFactory.getTraceLogger("cfg.coalesce");

  // A thread-local variable containing lists of child/writable-index
  // pairs corresponding to CoalescedPreferences objects for whom a
  // call to child() needs to complete before we replace that child's
  // null `nexts'.

  protected static ThreadLocal buildingChild = new ThreadLocal();

// Instance Data ---------------------------------------------------------------

  // Map of String-to-{String[], where each element of the array is
  // the value of the named key in the corresponding index in the
  // `nexts' list (or null if there is no value for that key in that
  // `nexts'}.

  protected Map          values;

  // Similarly, a map of String-to-{boolean[] mapping child names to
  // presence or absence in each `nexts'}.

  protected Map          children;

  // The set of Preferences objects this one proxies; one of the
  // Preferences in <code>nexts[]</code> is presumed to be writable.

  protected List         nexts;

  // The index in <code>nexts</code> of the writable
  // <code>Preferences</code> object.

  protected int          writable;

// Constructors ----------------------------------------------------------------

  /**
   * Constructs a <code>CoalescedPreferences</code> backed on a
   * list of <code>Preferences</code> objects.
   *
   * @param        parent 
   *                 the <code>BasePreferences</code> ancestor.
   * @param        fullName 
   *                 the name of this node.
   * @param        function 
   *                 This <code>Preferences</code> object's function.
   * @param        resource 
   *                 the resource this <code>Preferences</code> object handles.
   * @param        nexts
   *                 the set of <code>Preferences</code> objects of which this is a coalesced view
   * @param        writable
   *                 the offset in <code>nexts</code> which is writable
   **/

  public CoalescedPreferences(Preferences parent,
                              String      fullName,
                              Object      resource,
                              String      function,
                              List        nexts,
                              int         writable) {
    // setNext is given the writable next before the nexts list is stored.
    super(parent, fullName, resource, function);

    if (((IGate) trcLogger).isLogging())
      trcLogger.entry(2048L,
                      this,
                      "<init>",
                      new Object[] {
                        ((BasePreferences) parent).toShortString(),
                        fullName,
                        resource,
                        function,
                        nexts,
                        new Integer(writable)
                      });

    values          = new HashMap(17);
    children        = new HashMap(7);

    PreferencesLock.acquire();

    try {
      // A writable index at or past the end is rejected before any listener is registered. Every
      // later access to nexts.get(writable) relies on this bound.
      if (writable >= nexts.size())
        throw new InternalError
          ("CoalescedPreferences.<init>: writable ("
           + writable
           + ") beyond end of nexts ("
           + nexts
           + ").  Parent: "
           + parent.toString());

      setNext((BasePreferences) nexts.get(writable));

      this.nexts    = nexts;
      this.writable = writable;

      // One failing layer does not abort construction: its IllegalStateException is printed and
      // that slot contributes no keys or children. Null slots are skipped inside processNext.
      for (int i=0; i<nexts.size(); i++) {
        try {
          processNext((BasePreferences) nexts.get(i),
                      i);
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        }
      }

      if (((IGate) trcLogger).isLogging()) {
        logValues("<init>", "initial ");
        logChildren("<init>", "initial ");
      }

    } finally {
      PreferencesLock.release();
    }

    if (((IGate) trcLogger).isLogging())
      trcLogger.exit(2048L,
                     this,
                     "<init>",
                     toShortString());
  }

// Instance Methods ------------------------------------------------------------

  /**
   * Adds a <code>NodeChangeListener</code> to this node's set of
   * weak node change listeners.
   *
   * @param        ncl          NodeChangeListener to install.
   **/

  public void addWeakNodeChangeListener(NodeChangeListener ncl) {
    PreferencesLock.acquire();

    try {
      if (weakNcls == null)
        weakNcls = new HashSet(5);

      weakNcls.add(ncl);
    } finally {
      PreferencesLock.release();
    }
  }

  /**
   * Adds a <code>PropertyChangeListener</code> to this node's set of
   * weak property change listeners.
   *
   * @param        pcl          <code>PropertyChangeListener</code> to install.
   **/

  public void addWeakPropertyChangeListener(PropertyChangeListener pcl) {
    PreferencesLock.acquire();

    try {
      if (weakPcls == null)
        weakPcls = new HashSet(5);

      weakPcls.add(pcl);
    } finally {
      PreferencesLock.release();
    }
  }

  // Print a boolean[] on one line, comma separated.

  private static String baToString(boolean[] ba) {
    int i;

    StringBuffer sb = new StringBuffer("[");

    // Every element except the last is followed by a comma. An empty array gives "[]", and [true,
    // false] gives "[true,false]".
    for (i=0; i<ba.length-1; i++) {
      sb.append(ba[i]);
      sb.append(",");
    }

    if (i < ba.length)
      sb.append(ba[i]);

    sb.append("]");

    return sb.toString();
  }

  /**
   * Returns the named child node, taking it from the cache or
   * building it from the corresponding children of the nexts.
   *
   * @param        n
   *                 the name of the node to find or create.
   * @param        create 
   *                 whether to create the node.
   * @return       The named child node.
   **/

  public Preferences child(String n, boolean create) {
    BasePreferences result;

    PreferencesLock.acquire();

    try {
      // A node already in the cache is returned as is, so repeated calls for the same name yield
      // the same object and nothing is rebuilt from the nexts.
      result = cache().get(resource, fullName(n));

      if (result == null) {
        // Replacements requested on this thread while the child is being built are queued in this
        // list. They run in the finally block below, after the new node has been put in the cache
        // where replaceChildNull looks for it.
        buildingChild.set(new ArrayList());

        try {
          List nextList = new ArrayList();

          for (int i=0; i<nexts.size(); i++) {
            BasePreferences bp =
              (BasePreferences) nexts.get(i);

            // The writable slot is always filled, and is created in that next only when create is
            // true. Other slots get that next's child only if it already exists, otherwise null.
            // The list keeps the length and indices of our nexts, so index i in a child always
            // refers to the child of our i'th next.
            if ( (i == writable)
                 || (bp != null && bp.childExists(n)) )
              nextList.add(bp.child(n, (create && (i == writable))));
            else
              nextList.add(null);
          }

          result =
            new CoalescedPreferences(this,
                                   n,
                                   resource,
                                   function,
                                   nextList,
                                   writable);

          if (create)
            result.created();

          cache().put(result);
        } finally {

          // Any replacements queued in `buildingChild' while
          // constructing our result are carried out now, replacing
          // the children's null `nexts' with non-null values.

          List bk = (List) buildingChild.get();
          // Cleared before draining so that the replaceChildNull calls below apply their
          // replacements at once instead of queueing them again.
          buildingChild.set(null);

          for(Iterator it = bk.iterator(); it.hasNext(); ) {
            Object[] oa = (Object[]) it.next();
            CoalescedPreferences parent =
              (CoalescedPreferences) oa[0];

            parent.replaceChildNull((String) oa[1],
                                    ((Integer) oa[2]).intValue());
          }
        }
      } else {
        if (create)
          result.createdFromCache();
      }
    } finally {
      PreferencesLock.release();
    }

    return result;
  }

  /**
   * This class builds children itself in child(), so child2 always throws.
   */
  protected BasePreferences child2(String n) {
    throw new UnsupportedOperationException("CoalescedPreferences.child2");
  }

  /**
   * Tells whether the named child node exists in the
   * <code>Preferences</code> backing.
   *
   * @param        n
   *                 the name of a child node under this
   *                 <code>Preferences</code> node or the empty string
   *                 if this <code>Preferences</code> node should be
   *                 checked.
   *
   * @return       <code>true</code> if the node specified by the
   *               <code>n</code> exists; <code>false</code> if not.
   **/

  protected boolean childExists2(String n) {
    PreferencesLock.acquire();

    try {
      // The empty name asks whether this node exists in any layer. Any other name is answered from
      // the merged children map.
      if (n.length() == 0) {
        for (Iterator it = nexts.iterator(); it.hasNext(); ) {
          BasePreferences bp = (BasePreferences) it.next();

          if (bp != null && bp.childExists2(""))
            return true;
        }

        return false;
      } else
        return children.containsKey(n);
    } finally {
      PreferencesLock.release();
    }
  }

  /**
   * Returns an array of the names of the immediate descendants of
   * this node.
   *
   * @return       A strings array of names of the descendants of
   *               this node.
   **/

  public String[] childNames() {
    String[] result;

    PreferencesLock.acquire();

    try {
      // Returns a snapshot array; later changes to the children do not affect it.
      result =
        (String[]) children.keySet().toArray(new String[children.size()]);
    } finally {
      PreferencesLock.release();
    }

    return result;
  }

  // Enumerate the children in bp and set the appropriate boolean in
  // `children' at index `i'.

  protected void copyChildren(BasePreferences bp,
                              int             i)
    throws IllegalStateException {

      // Takes no lock of its own. Callers shown here hold PreferencesLock while calling it.
      String[] childnames = bp.childNames();

      for (int j=0; j<childnames.length; j++) {
        boolean[] ba = (boolean[]) children.get(childnames[j]);

        if (ba == null) {
          // Arrays are sized to the whole nexts list so that slot i lines up with nexts index i.
          ba = new boolean[nexts.size()];
          children.put(childnames[j], ba);
        }

        ba[i] = true;
      }
    }

  // Enumerate the keys in bp and set the appropriate String in
  // `values' at index `i'.

  protected void copyKeys(BasePreferences bp,
                          int             i)
    throws IllegalStateException {

      String[] keys = bp.keys();

      for (int j=0; j<keys.length; j++) {
        String[] sa = (String[]) values.get(keys[j]);

        if (sa == null) {
          sa = new String[nexts.size()];
          values.put(keys[j], sa);
        }

        // The stored value may be null if the layer returns null for the key; such a slot is
        // treated as absent by the lookups.
        sa[i] = bp.get(keys[j], null);
      }
    }

  /**
   * Invoked when a node requested with <code>create</code> is found
   * in the cache; also notifies the writable next.
   **/

  public void createdFromCache() {
    PreferencesLock.acquire();

    try {
      created();
      ((BasePreferences) nexts.get(writable)).createdFromCache();
    } finally {
      PreferencesLock.release();
    }
  }

  // Throw a NodeRemovedException iff all of the nexts are null or
  // lack this node.
  
  protected void failIfRemoved() {
    // The node counts as present while any non-null next still has it, even if the writable one
    // does not.
    for (int i=0; i<nexts.size(); i++) {
      BasePreferences bp = (BasePreferences) nexts.get(i);
      if (bp != null && bp.nodeExists(""))
        return;
    }

    throwNodeRemovedException();
  }

  // Return the index in `oa' of the first non-null element in `oa' at
  // or after `start'.  Return -1 if no such element exists.

  protected static int firstNonNullIndex(Object[] oa, int start) {
    if (oa == null)
      return -1;

    for (int i=start; i<oa.length; i++) 
      if (oa[i] != null)
        return i;

    return -1;
  }

  // Replicate firstNonNullIndex for Strings.

  protected static String firstNonNullValue(String[] sa, int start) {
    if (sa == null)
      return null;

    for (int i=start; i<sa.length; i++)
      if (sa[i] != null)
        return sa[i];

    return null;
  }

  // Return the index in `ba' of the first true element in `ba'.
  // Return -1 if no such element exists.

  protected static int firstTrue(boolean[] ba) {
    for (int i=0; i<ba.length; i++)
      if (ba[i])
        return i;

    return -1;
  }

  // For each changed key, generate a PropertyChangeEvent comparing
  // its old value with what its new value is.  Same thing with
  // children.  Precondition:  values and children reflect new state,
  // oldValues and oldChildren reflect old state.  Clearly, no
  // events will be generated for changes within `ancestor'
  // CoalescedPreferences objects.

  protected void generateEvents(Map oldValues,
                                Set oldChildren) {

    // Values come from get(), which calls failIfRemoved. Entries are removed from oldValues and
    // oldChildren as they are matched, so whatever is left afterwards is what disappeared. Both
    // arguments are consumed by this call.
    Iterator it = values.keySet().iterator();

    while (it.hasNext()) {
      String key = (String) it.next();
      String newValue = get(key, 0);
      String oldValue = (String) oldValues.get(key);

      if ( (newValue == null && oldValue != null)
           || (newValue != null && ! newValue.equals(oldValue)) )
        queueEvent(new PropertyChangeEvent(this,
                                           key,
                                           oldValue,
                                           newValue),
                   pcMethod);

      oldValues.remove(key);
    }

    // Anything left in oldValues is gone

    it = oldValues.keySet().iterator();

    while (it.hasNext()) {
      String key = (String) it.next();
      String oldValue = (String) oldValues.get(key);

      queueEvent(new PropertyChangeEvent(this,
                                         key,
                                         oldValue,
                                         null),
                 pcMethod);
    }

    // Now do the children

    it = children.keySet().iterator();
    while (it.hasNext()) {
      String child = (String) it.next();

      // A child absent from the old set is new and is queued with caMethod; children left over
      // afterwards are queued with crMethod.
      if (! oldChildren.remove(child))
        queueEvent(new NodeChangeEvent(this, child),
                   caMethod);
    }

    // Anything left in oldChildren is gone

    for (it = oldChildren.iterator(); it.hasNext(); ) {
      String child = (String) it.next();

      queueEvent(new NodeChangeEvent(this, child),
                 crMethod);
    }

    processEvents();
  }

  /**
   * Returns the value associated with the specified key.
   *
   * @param        k             The path name of the <code>key</code> whose
   *                             value is being sought.
   * @param        flags         How to search for the specified key.
   *                             If bit 1 is set, only the nexts after
   *                             the writable one are searched.
   * @return       The value associated with <code>key</code>, or
   *               <code>null</code> if no value is associated with
   *               <code>key</code>.
   **/

  protected String get (String k, int flags) {
    String result;

    PreferencesLock.acquire();

    try {
      failIfRemoved();

      // A lower index takes precedence. With writable 1 and values {"k": [null, "x", "y"]}, flags
      // 0 returns "x", while flags with bit 1 set start at index 2 and return "y".
      result =
        firstNonNullValue((String[]) values.get(k),
                          ((flags & 1) == 1
                           ? 1 + writable
                           : 0));

      if (((IGate) trcLogger).isLogging())
        trcLogger.text(1024L,
                       this,
                       "get",
                       k + "(" + flags + ")=" + result);
    } finally {
      PreferencesLock.release();
    }

    return result;
  }

  // Record a child added in one of the nexts, and return an event
  // for this node if the child is new here.

  protected NodeChangeEvent handleChildAdded(NodeChangeEvent nce) {
    if (((IGate) trcLogger).isLogging())
      trcLogger.text(1024L,
                     this,
                     "handleChildAdded",
                     toShortString() + ": child "
                     + nce.getNodeName()
                     + " added for resource "
                     + ((ExtendedPreferences) nce.getSource()).resource());

    BasePreferences nceBP =
      (BasePreferences) nce.getSource();

    // Events from sources that are not among our nexts are ignored. indexOf finds the first equal
    // element, so only that index is updated.
    int nceBPindex = nexts.indexOf(nceBP);

    if (nceBPindex < 0)
      return null;

    boolean[] ba;
    String name = nce.getNodeName();

    NodeChangeEvent result;

    // An event is returned only when no layer had this child before. A child that already exists
    // in another layer only gets its flag set.
    if ((ba = (boolean[]) children.get(name)) == null) {
      ba = new boolean[nexts.size()];
      ba[nceBPindex] = true;

      children.put(name, ba);
      result = new NodeChangeEvent(this, name);
    } else {
      ba[nceBPindex] = true;
      result = null;
    }

    // A child has been added at this index, so a cached child node
    // may now be able to replace its null next at that index.

    replaceChildNull(name, nceBPindex);
    return result;
  }

  protected NodeChangeEvent handleChildRemoved(NodeChangeEvent nce) {
    if (((IGate) trcLogger).isLogging())
      trcLogger.text(1024L,
                     this,
                     "handleChildRemoved",
                     toShortString() + ": child "
                     + nce.getNodeName()
                     + " removed for resource "
                     + ((ExtendedPreferences) nce.getSource()).resource());

    BasePreferences nceBP =
      (BasePreferences) nce.getSource();

    int nceBPindex = nexts.indexOf(nceBP);

    if (nceBPindex < 0)
      return null;

    boolean[] ba;
    String name = nce.getNodeName();

    if ((ba = (boolean[]) children.get(name)) == null)
      return null;

    ba[nceBPindex] = false;

    // The child disappears from the union, and an event is returned, only when no layer still
    // holds it.
    if (firstTrue(ba) < 0) {
      children.remove(name);
      return new NodeChangeEvent(this, name);
    } else
      return null;
  }

  // Receive a property change event from a next of this, process it,
  // and propagate it if necessary.

  protected PropertyChangeEvent handlePropertyChange(PropertyChangeEvent pce) {
    BasePreferences pceBP =
      (BasePreferences) pce.getSource();
    int pceBPindex = nexts.indexOf(pceBP);

    if (pceBPindex < 0)
      return null;

    String key = pce.getPropertyName();
    String[] sa = (String[]) values.get(key);
    // The effective value is captured before the layer is updated. A change in a layer shadowed by
    // an earlier non-null layer produces no event: with ["a", "b"], setting index 1 to "c" leaves
    // the effective value "a".
    String oldValue = firstNonNullValue(sa, 0);

    if (sa == null) {
      sa = new String[nexts.size()];
      values.put(key, sa);
    }

    sa[pceBPindex] = (String) pce.getNewValue();

    String newValue = firstNonNullValue(sa, 0);

    // When every layer lacks the key, the entry is dropped so that keys() and get() no longer
    // report it.
    if (firstNonNullValue(sa, 0) == null)
      values.remove(key);

    if ( (oldValue == null && newValue != null)
         || (oldValue != null && ! oldValue.equals(newValue)) ) 
      return new PropertyChangeEvent(this,
                                     key,
                                     oldValue,
                                     newValue);
    else
      return null;
  }

  /**
   * Returns the keys for which this node has associated values.
   *
   * @return       A string array containing entries for this node's keys.
   **/

  public String[] keys() {
    String[] result;

    PreferencesLock.acquire();

    try {
      // Keys are refused once no layer holds this node.
      failIfRemoved();
      result = (String[]) values.keySet().toArray(new String[values.size()]);
    } finally {
      PreferencesLock.release();
    }

    return result;
  }

  // Log the children of this node.

  protected void logChildren(String method, String msg) {
    trcLogger.text(1024L, this, method, msg + "children:");

    for (Iterator it = children.keySet().iterator(); it.hasNext(); ) {
      String child = (String) it.next();
      StringBuffer sb =
        new StringBuffer(child + "=");
      sb.append(baToString((boolean[]) children.get(child)));

      trcLogger.text(1024L, this, method, sb.toString());
    }
  }

  // Log the key-value associations of this node.

  protected void logValues(String method, String msg) {
    trcLogger.text(1024L, this, method, msg + "values:");

    for(Iterator it = values.keySet().iterator(); it.hasNext(); ) {
      String key = (String) it.next();
      StringBuffer sb =
        new StringBuffer(key + "=");
      appendSA(sb, (String[]) values.get(key));

      trcLogger.text(1024L, this, method, sb.toString());
    }
  }

  // Register to receive events from the parameter Preferences bp and
  // copy all relevant keys and children.

  protected void processNext(BasePreferences bp,
                             int             i)
    throws IllegalStateException {

    // Listeners are registered on every non-null next, even one that lacks this node, so a later
    // creation of the node there is still seen.
    if (bp != null) {
      bp.addWeakPropertyChangeListener(this);
      bp.addWeakNodeChangeListener(this);

      // Only a layer that holds this node is read. Array slots for layers without the key stay
      // null.
      if (bp.childExists("")) {
        copyKeys(bp, i);
        copyChildren(bp, i);
      }
    }
  }

  /**
   * Refreshes each non-null next.
   **/

  public void refresh2()
    throws IOException {

    PreferencesLock.acquire();

    try {
      // Null slots are skipped. An IOException from one next propagates and the nexts after it are
      // not refreshed.
      for (Iterator it = nexts.iterator(); it.hasNext(); ) {
        Preferences p = (Preferences) it.next();

        if (p != null)
          p.refresh();
      }
    } finally {
      PreferencesLock.release();
    }
  }

  /**
   * Removes <code>NodeChangeListener</code> <code>ncl</code> from
   * the weak node change listeners.
   *
   * @param        ncl          <code>NodeChangeListener</code> to uninstall.
   **/

  public void removeWeakNodeChangeListener(NodeChangeListener ncl) {
    PreferencesLock.acquire();

    try {
      if (weakNcls != null)
        weakNcls.remove(ncl);
    } finally {
      PreferencesLock.release();
    }
  }

  /**
   * Removes <code>PropertyChangeListener</code> <code>pcl</code>
   * from the weak property change listeners.
   *
   * @param        pcl          <code>PropertyChangeListener</code> to uninstall.
   **/

  public void removeWeakPropertyChangeListener(PropertyChangeListener pcl) {
    PreferencesLock.acquire();

    try {
      if (weakPcls != null)
        weakPcls.remove(pcl);
    } finally {
      PreferencesLock.release();
    }
  }

  // If the cached child named `childName' has null at index `i' of
  // its `nexts', replace it with the corresponding child of our
  // `i'th next, or queue that replacement while a child() call is
  // in progress.

  void replaceChildNull(String childName,
                        int i) {

    CoalescedPreferences kid =
      (CoalescedPreferences) cache().getChild(this, childName);

    // Only a child that is already cached is updated; if none is cached, nothing happens. The size
    // check keeps i inside the child's nexts.
    if (kid != null && i < kid.nexts.size()) {
      if (kid.nexts.get(i) == null) {
        List bk = (List) buildingChild.get();
        // A non-null list means a child() call is in progress on this thread. The replacement is
        // recorded as {this, childName, i} and carried out when that call finishes.
        if (bk != null) {
          if (((IGate) trcLogger).isLogging())
            trcLogger.text(1024L,
                           this,
                           "replaceChildNull",
                           toShortString()
                           + " queueing replace of null for child "
                           + childName
                           + " for resource "
                           + ((ExtendedPreferences) nexts.get(i)).resource());

          bk.add(new Object[] {this, childName, new Integer(i)});
        } else
          kid.replaceNull
            ((BasePreferences) ((BasePreferences) nexts.get(i)).child(childName, false), i);
      }
    }
  }

  // Replace the `nexts' at index `i' (which is currently null) with
  // `next'.  Update `values' and `children', issue some events, and
  // do the same for any cached children whose elements are null at
  // the same index.

  void replaceNull(BasePreferences next,
                   int             i) {

    if (((IGate) trcLogger).isLogging())
      trcLogger.entry(0,
                      this,
                      "replaceNull",
                      new Object[] {
                        toShortString(),
                        next,
                        new Integer(i)
                      });

    // Only an empty slot is filled; a slot that already holds a next is left untouched.
    if (nexts.get(i) != null) {
      if (((IGate) trcLogger).isLogging())
        trcLogger.exit(0, this, "setNext", "not replacing existing bp");

      return;
    }

    // Remember our current values and children so we can detect
    // changes in them.

    Map oldValues = new HashMap();
    // The snapshot must be taken before processNext, which writes the new layer into values and
    // children. Each key is recorded by its effective value, not by its per-next array.
    Iterator it = values.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      oldValues.put(key, get(key, 0));
    }

    Set oldChildren = new HashSet();
    oldChildren.addAll(children.keySet());

    processNext(next, i);

    // The slot is set only after processNext has copied the new layer's keys and children, so
    // values, children and nexts agree again before events are generated.
    nexts.set(i, next);

    generateEvents(oldValues,
                   oldChildren);

    // Replace the nexts element with an equivalent one from any
    // of the children of this which have null at that index.

    Set kids = cache().getChildren(this);

    for (it = kids.iterator(); it.hasNext(); ) {
      CoalescedPreferences kid = (CoalescedPreferences) it.next();

      if (kid.nexts.get(i) == null && next.childExists(kid.name()))
        kid.replaceNull
          ((BasePreferences) next.child(kid.name(), false), i);
    }

    if (((IGate) trcLogger).isLogging())
      trcLogger.exit(0, this, "setNext");
  }

  protected void setHasListeners(boolean value) {
    // Adds or removes strong listeners on every non-null next, so notification from the layers
    // follows whether this node has listeners.
    for (Iterator it = nexts.iterator(); it.hasNext(); ) {
      BasePreferences bp = (BasePreferences) it.next();

      if (bp != null) {

        if (value) {
          bp.addPropertyChangeListener(this);
          bp.addNodeChangeListener(this);
        } else {
          bp.removePropertyChangeListener(this);
          bp.removeNodeChangeListener(this);
        }
      }
    }
  }

  /**
   * <p>Redefines this <code>CoalescedPreferences</code> node in terms
   * of a new set of <code>Preferences</code> backing.  Any
   * <code>PropertyChangeEvent</code>s and
   * <code>NodeChangeEvent</code>s corresponding to the differences
   * between the old and new versions of this node are issued by the
   * operation.  Equivalent redefinition is then applied to the child
   * nodes of this one that are currently in the cache.</p>
   *
   * @param        nexts
   *                 the set of <code>Preferences</code> objects of which this is a coalesced view
   *
   * @param        writable
   *                 the offset in <code>nexts</code> which is writable
   **/

  public void setNexts(List nexts,
                       int  writable) {

    if (((IGate) trcLogger).isLogging())
      trcLogger.entry(0,
                      this,
                      "setNexts",
                      new Object[] {
                        toShortString(),
                        nexts,
                        new Integer(writable)
                      });

    // The index is checked before the lock is taken or any state is changed, so a bad call leaves
    // the node as it was.
    if (writable >= nexts.size())
      throw new InternalError
        ("CoalescedPreferences.<init>: writable ("
         + writable
         + ") beyond end of nexts ("
         + nexts
         + ").  Parent: "
         + parent.toString());

    PreferencesLock.acquire();

    try {

      // Remember our current k-v and children so we can detect
      // changes in them.

      Map oldValues = new HashMap();
      Iterator it = values.keySet().iterator();
      while (it.hasNext()) {
        String key = (String) it.next();
        oldValues.put(key, get(key, 0));
      }

      Set oldChildren = new HashSet();
      oldChildren.addAll(children.keySet());

      if (((IGate) trcLogger).isLogging()) {
        logValues("setNexts", "old nexts ");
        logChildren("setNexts", "old nexts ");
      }

      // The maps are replaced rather than cleared, and are rebuilt below from the new nexts only.
      values          = new HashMap();
      children        = new HashMap();

      // Remove us from any previous `nexts'

      for (int i=0; i<this.nexts.size(); i++) {
        BasePreferences bp = (BasePreferences) this.nexts.get(i);

        if (bp != null) {
          // A failure to unregister from one old next is only traced; the remaining old nexts are
          // still processed.
          try {
            bp.removeWeakPropertyChangeListener(this);
            bp.removePropertyChangeListener(this);
            bp.removeWeakNodeChangeListener(this);
            bp.removeNodeChangeListener(this);
          } catch (IllegalArgumentException iae) {
            trcLogger.text(1024L,
                           this,
                           "setNexts",
                           String.valueOf(iae));
          }
        }
      }

      setNext((BasePreferences) nexts.get(writable));
      this.nexts    = nexts;
      this.writable = writable;

      for (int i=0; i<nexts.size(); i++) {
        BasePreferences bp =
          (BasePreferences) nexts.get(i);

        if (bp != null) {
          bp.addWeakPropertyChangeListener(this);
          bp.addWeakNodeChangeListener(this);

          // Strong listeners are added only when this node has listeners of its own, in line with
          // setHasListeners.
          if (hasListeners()) {
            bp.addPropertyChangeListener(this);
            bp.addNodeChangeListener(this);
          }

          // Layers that lack this node register listeners but contribute no keys or children. An
          // IllegalStateException while reading one layer leaves its entries partly copied and is
          // only printed.
          if (bp.childExists("")) {
            try {
              String[] keys = bp.keys();

              for (int j=0; j<keys.length; j++) {
                String[] sa = (String[]) values.get(keys[j]);

                if (sa == null) {
                  sa = new String[nexts.size()];
                  values.put(keys[j], sa);
                }

                sa[i] = bp.get(keys[j], null);
              }

              String[] childnames = bp.childNames();

              for (int j=0; j<childnames.length; j++) {
                boolean[] ba = (boolean[]) children.get(childnames[j]);

                if (ba == null) {
                  ba = new boolean[nexts.size()];
                  children.put(childnames[j], ba);
                }

                ba[i] = true;
              }
            } catch (IllegalStateException ise) {
              ise.printStackTrace();
            }
          }
        }
      }

      if (((IGate) trcLogger).isLogging()) {
        logValues("setNexts", "new nexts ");
        logChildren("setNexts", "new nexts ");
      }

      generateEvents(oldValues,
                     oldChildren);

      // Now replace `nexts' in any of our children that still exist.

      Set s = cache().getChildren(this);

      for (it = s.iterator(); it.hasNext(); ) {
        CoalescedPreferences child =
          (CoalescedPreferences) it.next();

        List l = new ArrayList();
        for (int j=0; j<nexts.size(); j++) {
          BasePreferences bp =
            (BasePreferences) nexts.get(j);

          // The same slot rules as in child() apply, except that the writable child is always
          // created here. The recursive setNexts call then redefines each cached grandchild in
          // turn.
          if ( (j == writable)
               || (bp != null && bp.childExists(child.name())) )
            l.add(bp.child(child.name(), (j == writable)));
          else
            l.add(null);
        }

        child.setNexts(l, writable);
      }
    } finally {
      PreferencesLock.release();
    }

    if (((IGate) trcLogger).isLogging())
      trcLogger.exit(0, this, "setNexts");
    }

  /**
   * Returns a <code>String</code> representation of this
   * <code>Preferences</code> node.
   *
   * @return       a <code>String</code> representation of this
   *               <code>Preferences</code> node.
   **/

  public String toString() {
    String result;

    PreferencesLock.acquire();

    try {
      StringBuffer sb = new StringBuffer(1024);

      sb.append("(");
      sb.append("CoalescedPreferences");
      sb.append(" ");
      sb.append(fullName());
      sb.append(" (");

      sb.append(function);
      sb.append(" for ");
      sb.append(ResourceHandler.getDefaultHandler().resourceToString(resource));
      sb.append(")");

      // Each next, including null slots, is appended by its own string form.
      for(Iterator it = nexts.iterator(); it.hasNext(); ) {
        sb.append(" ");
        sb.append(it.next());
      }

      sb.append(")");

      result = sb.toString();
    } finally {
      PreferencesLock.release();
    }

    return result;
  }

  /**
   * Returns the resource of the first next that holds a value for
   * the specified key.
   *
   * @param        k             The path name of the <code>key</code> whose
   *                             origin is being sought.
   * @param        flags         How to search for the specified key.
   *                             If bit 1 is set, only the nexts after
   *                             the writable one are searched.
   * @return       The origin of the <code>key</code>, or
   *               <code>null</code> if no value is associated with
   *               <code>key</code>.
   *
   **/

  protected Object whence(String k, int flags) {
    Object result;

    PreferencesLock.acquire();

    try {
      // Same search as get(): the value comes from the first layer at or after the start index
      // that holds the key. The answer is that layer's resource, or null when no layer from there
      // on holds it.
      int idx =
        firstNonNullIndex((String[]) values.get(k),
                          ((flags & 1) == 1
                           ? 1 + writable
                           : 0));

      result = (idx < 0)
        ? null
        : ((ExtendedPreferences) nexts.get(idx)).resource();
    } finally {
      PreferencesLock.release();
    }

    return result;
  }
}
