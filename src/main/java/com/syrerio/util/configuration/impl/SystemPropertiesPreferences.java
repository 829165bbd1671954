/*
 * Maps one preferences node onto JVM system properties: the node path "/app/ui" becomes the prefix
 * "app.ui.", keys directly under that prefix are the node's values, and the first segment of any
 * longer dotted suffix names a child node. The constructor fills keyCache and childCache by
 * scanning System properties. flush2 then writes the queued keysAdded and keysRemoved into System
 * properties, or strips every prefixed property once the node is removed. refresh2 flushes and
 * then rescans. Each scan restarts from scratch if the properties change mid-iteration.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SystemPropertiesPreferences extends PersistedPreferences
{
  private static final String COPYRIGHT =
              "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
  private static final String sClassRevision = "$Revision: @(#)99 1.1.1.1 util/src/com/syrerio/util/configuration/impl/SystemPropertiesPreferences.java, mm_config, tks_1.1.0 01/05/03 17:49:16 $";

  // A speed optimization: We compute the prefix at construction time
  protected String prefix;
  // A speed optimization: ditto the prefix length
  protected int prefixLen;

  protected static Set removedNodes = new HashSet();

  public SystemPropertiesPreferences(Preferences parent, String name, Object resource, String function)
  {
    super(parent, name, resource, function, null);
    // prefix and prefixLen must be set before contents() and subdirs() run below, because both
    // filter every system property by them.
    prefix    = getPrefix(fullName());
    prefixLen = prefix.length();
    keyCache  = contents();
    if (keyCache == null)
      keyCache = new Properties();
    childCache = subdirs();
    if (childCache == null)
      childCache = new HashSet();
  }

  /**
   * The child's full name extends this node's path, so its prefix gains one more dotted segment.
   */
  protected BasePreferences child2(String name)
  {
    return new SystemPropertiesPreferences(this, name, resource, function);
  }

  /**
   * Example: with prefix "app.ui.", "app.ui.color" yields key "color", while "app.ui.font.size" is
   * left to child "font".
   */
  protected Properties contents()
  {
    try
    {
      Properties result = new Properties();
      Properties sp = System.getProperties();
      Iterator i = sp.keySet().iterator();
      while (i.hasNext())
        {
        String key = (String) i.next();
        if (key.startsWith(prefix))
          {
          String suffix = key.substring(prefixLen);
          if (suffix.indexOf('.') < 0) // Not in a subdirectory
            result.put(suffix, sp.getProperty(key));
          }
        }
      return result;
    }
    // The system properties were modified concurrently; start over
    catch (ConcurrentModificationException e)
    {
      // The retry builds a new Properties, so entries from the interrupted scan are dropped.
      return contents();
    }
  }

  /**
   * Returns true only if at least one system property was written or removed.
   */
  public boolean flush2() throws IOException
  {
    boolean propertiesUpdated = false;
    try
    {
      Properties sp = System.getProperties();
      // If node has been removed, we need to remove those properties from the system properties list.
      if (isRemoved())
        {
        if (!isFlushed())
          {
          for (Iterator i = System.getProperties().keySet().iterator(); i.hasNext();)
            {
            String key = (String) i.next();
            if (key.startsWith(prefix))
              {
              // Removing through the keySet iterator deletes the property from System properties
              // itself. With the root prefix "", every property matches.
              i.remove();
              propertiesUpdated = true;
              }
            }
          }
        }
      else if (!keysAdded.isEmpty() || !keysRemoved.isEmpty())
      {
        // Propagate addKey queue into sp
        for (Iterator i = keysAdded.entrySet().iterator(); i.hasNext();)
          {
          Map.Entry me = (Map.Entry) i.next();
          sp.put(prefix + me.getKey(), me.getValue());
          propertiesUpdated = true;
          // keyCache is updated in step with System properties, and i.remove() drains the queue,
          // so a retry after ConcurrentModificationException only writes the entries not yet
          // applied.
          keyCache.put(me.getKey(), me.getValue());
          i.remove();
          }

        // Remove all entries from the removeKey queue
        for (Iterator i = keysRemoved.iterator(); i.hasNext();)
          {
          String key = (String) i.next();
          sp.remove(prefix + key);
          propertiesUpdated = true;
          keyCache.remove(key);
          i.remove();
          }
      }
    }
    // The system properties were modified concurrently; start over
    catch (ConcurrentModificationException e)
    {
      // The retry resumes with whatever is still left in keysAdded and keysRemoved.
      return flush2();
    }
    // The superclass flush runs only after the local changes, and its result is not returned.
    super.flush2();
    return propertiesUpdated;
  }

  protected static String getPrefix(String pathName)
  {
    // Examples: "/" gives "", "/app/ui" gives "app.ui.".
    if (pathName.equals("/"))
      return "";
    return pathName.substring(1).replace('/', '.') + ".";
  }

  public void  refresh2() throws IOException
  {
    // Flushing first puts pending local changes into System properties, so the rescan below
    // includes them.
    flush2();
    persistedContents(contents());
    persistedChildren(subdirs());
  }

  protected void setHasListeners(boolean hasListeners)
  {
    super.setHasListeners(hasListeners);
  }

  protected Set subdirs()
  {
    try
    {
      Set names = new HashSet();
      for (Iterator i = System.getProperties().keySet().iterator(); i.hasNext();)
        {
        String key = (String) i.next();
        if (key.startsWith(prefix))
          {
          String suffix = key.substring(prefixLen);
          int dot = suffix.indexOf('.');
          // Example: "app.ui.font.size" under prefix "app.ui." adds "font". Repeated child names
          // collapse in the set.
          if (dot >= 0)
            names.add(suffix.substring(0, dot));
          }
        }
      return names;
    }
    // The system properties were modified concurrently; start over
    catch (ConcurrentModificationException e)
    {
      return subdirs();
    }
  }
}
