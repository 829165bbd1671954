/*
 * Keeps a registry of preference nodes for each function name, with one cache per function shared
 * through the static caches map. Nodes are held by weak references, keyed by resource string plus
 * path and grouped by parent, so nodes nobody else references can be garbage collected; each walk
 * removes the cleared references it meets. harden adds a node to the static hardened set, a strong
 * reference that keeps it alive until soften or remove takes it out. The instance maps are guarded
 * by the cache's own monitor, and hardened by its own monitor.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PreferencesCache
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company\n";
  private static final String sClassRevision = "$Revision: @(#)04 1.3 util/src/com/syrerio/util/configuration/impl/PreferencesCache.java, mm_config, tks_1.1.0 01/05/08 13:47:46 $";
  /**
   * One cache per function name, created on first request by getCache.
   */
  static Map caches = new HashMap();
  protected String function;
  protected Map prefs = new HashMap();
  /**
   * Keyed weakly by parent node, so an entry goes away once its parent is collected; each value is
   * a set of weak references to that parent's children.
   */
  protected Map children = new WeakHashMap();
  /**
   * Static, so a hardened node stays strongly reachable across all function caches.
   */
  static Set hardened = new HashSet();

  protected PreferencesCache(String function)
  {
    this.function = function;
  }

  /**
   * The action runs while this cache's monitor is held; entries whose references were cleared are
   * removed during the walk.
   */
  public void forEach(Action action)
  {
    synchronized (this)
    {
      Iterator i = this.prefs.values().iterator();
      Object o;
      while (i.hasNext())
      {
        o = ((WeakReference)i.next()).get();
        if (o == null)
        {
          i.remove();
        }
        else if ((o instanceof BasePreferences))
        {
          action.process( (BasePreferences) o);
        }
      }
    }
  }

  /**
   * Returns null when there is no live entry or when the entry is not a BasePreferences.
   */
  public BasePreferences get(Object resource, String pathName)
  {
    ExtendedPreferences ep = getEP( resource, pathName);
    if ((ep instanceof BasePreferences))
    {
      return (BasePreferences)ep;
    }
    return null;
  }

  /**
   * Synchronizing on caches makes the lookup and the creation one step, so two callers cannot
   * create separate caches for the same function.
   */
  public static PreferencesCache getCache(String function)
  {
    PreferencesCache pc = null;
    synchronized (caches)
    {
      pc = (PreferencesCache)caches.get( function );
      if (pc == null)
      {
        pc = new PreferencesCache( function );
        caches.put( function, pc );
      }
    }
    return pc;
  }

  /**
   * A linear scan by name through the parent's children; returns null when the parent has no
   * recorded children or none match.
   */
  public BasePreferences getChild(BasePreferences parent, String name)
  {
    synchronized (this)
    {
      Set kids = (Set)this.children.get( parent );
      BasePreferences bp;
      if (kids != null)
      {
        Iterator i = kids.iterator();
        while (i.hasNext())
        {
          WeakReference wr = (WeakReference)i.next();

          bp = (BasePreferences)wr.get();
          if (bp == null)
          {
            i.remove();
          }
          else if (bp.name().equals( name ))
          {
            return bp;
          }

        }

        return null;
      }

      bp = null;
      return bp;
    }
  }

  public Set getChildren(BasePreferences parent)
  {
    synchronized (this)
    {
      Set kids = (Set)this.children.get( parent );
      // Builds a new set of strong references that the caller can use without holding this cache's
      // lock.
      HashSet result = new HashSet( kids == null ? 0 : kids.size() );
      if (kids != null)
      {
        Iterator i = kids.iterator();
        while (i.hasNext())
        {
          WeakReference wr = (WeakReference)i.next();
          BasePreferences bp = (BasePreferences)wr.get();
          if (bp == null)
          {
            i.remove();
          }
          else
          {
            result.add( bp );
          }
        }
      }

      return result;
    }
  }

  public ExtendedPreferences getEP(Object resource, String pathName)
  {
    // cache key: resource string and path name separated by a NUL character
    String key = new StringBuffer( String.valueOf( ResourceHandler.getDefaultHandler().resourceToString( resource ) ) ).append( '\000' ).append( pathName ).toString();
    WeakReference wr;
    ExtendedPreferences ep = null;
    synchronized (this)
    {
      wr = (WeakReference)this.prefs.get( key );
      if (wr != null)
      {
        ep = (ExtendedPreferences)wr.get();
        // A cleared reference is removed so the map does not keep entries for collected nodes.
        if (ep == null)
        {
          this.prefs.remove( key );
        }
      }
      return ep;
    }
  }

  public String getFunction()
  {
    return this.function;
  }

  public void harden(ExtendedPreferences ep)
  {
    synchronized (hardened)
    {
      hardened.add( ep );
    }
  }

  public void harden(BasePreferences bp)
  {
    harden( (ExtendedPreferences)bp );
  }

  /**
   * Uses the same key format as getEP and replaces any entry under that key. A node with listeners
   * is hardened so it stays alive while they are attached; a root's null parent is a valid key in
   * the children map.
   */
  public void put(ExtendedPreferences ep)
  {
    String key = new StringBuffer( String.valueOf( ResourceHandler.getDefaultHandler().resourceToString( ep.resource() ) ) ).append( '\000' ).append( ep.fullName() ).toString();
    synchronized (this)
    {
      if (((ep instanceof BasePreferences)) && (((BasePreferences)ep).hasListeners()))
      {
        harden( ep);
      }

      this.prefs.put( key, new WeakReference( ep ) );
      ExtendedPreferences epParent = (ExtendedPreferences)ep.parent();
      Set epKids = (Set)this.children.get( epParent );
      if (epKids == null)
      {
        epKids = new HashSet( 7 );
        this.children.put( epParent, epKids );
      }
      epKids.add( new WeakReference( ep ) );
    }
  }

  public void put(BasePreferences bp)
  {
    put( (ExtendedPreferences)bp );
  }

  /**
   * Drops every hardened node and every cached entry whose resource matches, using the default
   * handler's resourceEquals; cleared references are pruned along the way.
   */
  public void remove(Object resource)
  {
    ResourceHandler rh = ResourceHandler.getDefaultHandler();
    synchronized (hardened)
    {
      Iterator i = hardened.iterator();
      while (i.hasNext())
      {
        ExtendedPreferences ep = (ExtendedPreferences)i.next();
        if (rh.resourceEquals( ep.resource(), resource ))
        {
          i.remove();
        }
      }
    }

    synchronized (this)
    {
        Iterator i = this.prefs.values().iterator();
        while (i.hasNext())
        {
          ExtendedPreferences ep = (ExtendedPreferences)((WeakReference)i.next()).get();
          if (ep == null)
          {
            i.remove();
          }
          else if (rh.resourceEquals( ep.resource(), resource ))
          {
            i.remove();
          }

        }
      
    }
  }

  /**
   * Counts live entries and removes cleared ones as it goes.
   */
  public int size()
  {
    int i = 0;
    synchronized (this)
    {
      Iterator iter = this.prefs.values().iterator();
      while (iter.hasNext())
      {
        ExtendedPreferences ep = (ExtendedPreferences)((WeakReference)iter.next()).get();
        if (ep == null)
        {
          iter.remove();
        }
        else
        {
          i++;
        }
      }
    }

    return i;
  }

  public void soften(ExtendedPreferences ep)
  {
    synchronized (hardened)
    {
      hardened.remove( ep );
    }
  }

  /**
   * Unlike the ExtendedPreferences overload, this one leaves a node hardened while it still has
   * listeners.
   */
  public void soften(BasePreferences bp)
  {
    synchronized (hardened)
    {
      if (!bp.hasListeners())
        hardened.remove( bp );
    }
  }

  /**
   * Callback that forEach applies to each live node.
   */
  public static abstract interface Action
  {
    public abstract void process(BasePreferences preferences);
  }
}
