/*
 * Extends the base preferences node so that reads substitute $-prefixed variables from a shared
 * static table, and writes are checked against metadata before they reach the superclass. put and
 * remove take the global PreferencesLock and call pollVetoers first, which checks the key's own
 * metadata node and then the node-wide one. Metadata nodes are cached per key and dropped once
 * they no longer exist. Change events are re-issued with expanded values and suppressed when
 * expansion makes old and new equal.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class MetadataPreferences extends BasePreferences {

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
    "$Revision: @(#)97 1.3.1.1 util/src/com/syrerio/util/configuration/impl/MetadataPreferences.java, mm_config, tks_1.1.0 01/03/28 11:38:09 $";
  // longer variable names sort first so they are substituted before shorter ones
  protected static Map locationSensitive = new TreeMap(new Comparator() {

    public int compare(Object obj1, Object obj2) {
      // Example: "$HOSTNAME" (9 chars) against "$JAVAVERSION" (12) gives 12-9=3, so the longer key
      // sorts first; equal lengths fall back to string order so distinct keys never compare equal
      // and are never merged by the TreeMap.
      int diff = ((String)obj2).length() - ((String)obj1).length();
      return diff != 0 ? diff : ((String)obj1).compareTo((String)obj2);
    }
  });
  /**
   * Read once from a system property; when true, a listener class that can't be loaded is skipped
   * instead of failing the write.
   */
  protected static boolean ignoreUnloadableVCLs;
  static PropertyChangeListener noopListener;

  /**
   * Metadata nodes by key, where the null key holds the node-wide metadata; filled and pruned only
   * by getMetadataNode.
   */
  Map metadataNodes = new HashMap(5);

  static {
    // If the local host can't be resolved, $HOSTNAME is left out of the table and stays unexpanded
    // in values.
    try {
      locationSensitive.put(
        "$HOSTNAME",
        InetAddress.getByName(
          InetAddress.getLocalHost().getHostAddress()
        ).getHostName()
      );
    } catch (UnknownHostException x) {
    }
    locationSensitive.put(
      "$POWEREDBYMOUNTAINDEW",
      "Alex Q. Example"
    );
    locationSensitive.put(
      "$JAVAVERSION",
      System.getProperty("java.version")
    );
    ignoreUnloadableVCLs = Boolean.getBoolean("com.syrerio.util.configuration.ignoreUnloadableVCLs");
    // Attached to each cached metadata node by getMetadataNode; it ignores every event.
    noopListener = new PropertyChangeListener() {

      public void propertyChange(PropertyChangeEvent pce) {
      }
    };
  }

  public MetadataPreferences(Preferences parent, String name, Object resource, String function) {
    super(parent, name, resource, function);
  }

  /**
   * Rejects a new value that is not one of the space-separated tokens of the metadata's enumCodes
   * entry; a null value, as sent for a removal, or a missing enumCodes list passes. Matching is
   * exact and case-sensitive.
   */
  protected void checkEnumCodes(Preferences metadata, PropertyChangeEvent pce)
    throws IllegalConfigurationArgumentException {
    String value = (String)pce.getNewValue();
    if (value != null) {
      String enumCodes = metadata.get("enumCodes", null);
      if (enumCodes != null) {
        StringTokenizer tok = new StringTokenizer(enumCodes, " ");
        boolean matched = false;
        while (!matched && tok.hasMoreTokens())
          matched = tok.nextToken().equals(value);
        if (!matched)
          throw new IllegalConfigurationArgumentException(
            "VALUE_NOT_IN_ENUM", "com.syrerio.util.configuration.impl.tms.FNG_cf_msg", value,enumCodes, null
        );
      }
    }
  }

  /**
   * Children share this node's resource and function, so the whole subtree keeps the expansion and
   * veto behaviour.
   */
  protected BasePreferences child2(String name) {
    return new MetadataPreferences(this, name, resource, function);
  }

  /**
   * Values come back untouched when null, when this node is backed by the .metadata resource, or
   * when the key's metadata sets expandVariables to false.
   */
  protected String expandVariables(String key, String value) {
    if ((value == null) ||
      ResourceHandler.getDefaultHandler().resourceEquals(resource, ".metadata") ||
      ((getMetadataNode(key) != null) && !getMetadataNode(key).getBoolean("expandVariables", true)))
      return value;
    synchronized (locationSensitive) {
      Iterator iter = locationSensitive.keySet().iterator();
      String lsKey;
      int i;
      while (iter.hasNext()) {
        lsKey = (String)iter.next();
        i = value.indexOf(lsKey);
        // Each pass splices in the replacement and resumes the search just past it, so a
        // replacement containing the variable name is not expanded again. Example:
        // "$JAVAVERSION/x" with "1.8" becomes "1.8/x" and the search restarts at index 3.
        while (i >= 0) {
          value = new StringBuffer(String.valueOf(
            value.substring(0,i))).append(
            locationSensitive.get(lsKey)).append(
            value.substring(i+lsKey.length())).toString();
          i = value.indexOf(lsKey, i + String.valueOf(locationSensitive.get(lsKey)).length());
        }
      }
    }
    return value;
  }

  public String get(String key, int flag) {
    PreferencesLock.acquire();
    try {
      String result = super.get(key, flag);
      // When flag has the bit of value 2 set, the stored text is returned unexpanded; pollVetoers
      // passes 0, so vetoers see the expanded current value.
      if ((flag & 2) == 0)
        result = expandVariables(key, result);
      return result;
    } finally {
      PreferencesLock.release();
    }
  }

  protected ExtendedPreferences getMetadataNode(String key) {
    ExtendedPreferences ep = (ExtendedPreferences)metadataNodes.get(key);
    // On a miss the node is loaded only if metadata exists for the key, and the listener is
    // attached before caching it.
    if (ep == null) {
      if (metadataExists(key)) {
        ep = (key == null) ? metadata() : metadata(key);
        ep.addPropertyChangeListener(noopListener);
        metadataNodes.put(key, ep);
      }
    } else if (!((BasePreferences)ep).childExists("")) {
      metadataNodes.remove(key);
      ep.removePropertyChangeListener(noopListener);
      ep = null;
    }
    return ep;
  }

  protected PropertyChangeEvent handlePropertyChange(PropertyChangeEvent pce) {
    String key = pce.getPropertyName(), pceOldValue = (String)pce.getOldValue(), pceNewValue = (String)pce.getNewValue();
    String expandedOldValue = expandVariables(key, pceOldValue), expandedNewValue = expandVariables(key, pceNewValue);
    PropertyChangeEvent newPCE = null;
    // An event is produced unless both expanded values are non-null and equal; null means no
    // change is visible after expansion, for example when a variable and its literal replacement
    // are swapped.
    if ((expandedOldValue == null) || (expandedNewValue == null) || !expandedOldValue.equals(expandedNewValue)) {
      newPCE = new PropertyChangeEvent(this, key, expandedOldValue, expandedNewValue);
      newPCE.setPropagationId(pce.getPropagationId());
    }
    return newPCE;
  }

  protected VetoableChangeListener instantiateVCL(String key, String className) throws Exception  {
    return (VetoableChangeListener)Class.forName(className).newInstance();
  }

  protected void invokeVCL(VetoableChangeListener vcl, PropertyChangeEvent pce) throws Exception {
    vcl.vetoableChange(pce);
  }

  /**
   * Each metadata key starting with vetoableChangeClass. names one or more classes separated by
   * commas or spaces; each is instantiated anew and called in turn, and the first veto or failure
   * stops the loop.
   */
  protected void pollVetoers(Preferences metadata, PropertyChangeEvent pce) throws IllegalConfigurationArgumentException, IllegalStateException {
    String[] mkeys = metadata.keys();
    VetoableChangeListener vcl;
    StringTokenizer tok;
    for (int i=0; i<mkeys.length; ++i)
      if (mkeys[i].startsWith("vetoableChangeClass.")) {
        tok = new StringTokenizer(metadata.get(mkeys[i], ""), ", ");
        while (tok.hasMoreTokens()) {
          try {
            vcl = instantiateVCL(mkeys[i], tok.nextToken());
          } catch (Exception x) {
            // Without the system flag a load failure aborts the write as IllegalStateException;
            // with it the class is skipped.
            if (!ignoreUnloadableVCLs) {
              x.printStackTrace();
              throw new IllegalStateException(x.getMessage());
            }
            continue;
          }
          try {
            invokeVCL(vcl, pce);
          } catch (PropertyVetoException x) {
            // substring(20) strips the 20-character "vetoableChangeClass." prefix, leaving the
            // suffix that names the vetoing entry.
            throw new IllegalConfigurationArgumentException(
              "CHANGE_VETOED", "com.syrerio.util.configuration.impl.tms.FNG_cf_msg", mkeys[i].substring(20), x
            );
          } catch (Exception x) {
            x.printStackTrace();
            throw new IllegalStateException(x.getMessage());
          }
        }
      }
  }

  /**
   * Does nothing on metadata nodes themselves and fails on a removed node. The event's old value
   * is the current expanded value and its source is the node found by resource and full name. Key
   * metadata runs the enum check and its vetoers; node-wide metadata runs only vetoers.
   */
  public void pollVetoers(String key, String newValue) throws IllegalConfigurationArgumentException, IllegalStateException {
    if (ResourceHandler.getDefaultHandler().resourceEquals(resource, ".metadata"))
      return;
    if (!childExists(""))
      throwNodeRemovedException();
    PropertyChangeEvent pce = new PropertyChangeEvent(
      ExtendedPreferences.forName(resource, fullName()), key, get(key, 0), newValue
    );
    ExtendedPreferences md = getMetadataNode(key);
    if (md != null) {
      checkEnumCodes(md, pce);
      pollVetoers(md, pce);
    }
    if ((md = getMetadataNode(null)) != null)
      pollVetoers(md, pce);
  }

  public String put(String key, String value) {
    PreferencesLock.acquire();
    try {
      // Vetoers run before the write under the same lock, so a veto exception leaves the stored
      // value unchanged.
      pollVetoers(key, value);
      return super.put(key, value);
    } finally {
      PreferencesLock.release();
    }
  }

  public String remove(String key) {
    PreferencesLock.acquire();
    try {
      // A removal is polled as a change to null, which the enum check lets through.
      pollVetoers(key, null);
      return super.remove(key);
    } finally {
      PreferencesLock.release();
    }
  }

  /**
   * A null value removes the variable; otherwise it is added or replaced under its dollar-prefixed
   * name and applies to later reads on every instance.
   */
  public static void setVariable(String variable, String value) {
    String withDollar = new StringBuffer("$").append(variable).toString();
    // The readers iterate under the same monitor.
    synchronized (locationSensitive) {
      if (value == null)
        locationSensitive.remove(withDollar);
      else
        locationSensitive.put(withDollar, value);
    }
  }
}
