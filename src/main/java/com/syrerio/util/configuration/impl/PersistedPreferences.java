/*
 * A preferences node that keeps the state last read from its DataStore in caches (keyCache,
 * childCache) and layers pending local edits over them (keysAdded and keysRemoved for keys,
 * childrenAdded and childrenRemoved for children). Reads merge the layers: a pending add wins, a
 * pending removal hides the cached entry, and otherwise the cache answers. persistedContents and
 * persistedChildren bring the caches in line with the store, while put, remove and child creation
 * or removal record local edits; both queue change events that processEvents then delivers.
 * Whether a node exists is tracked in its parent's child sets, so a root node uses rootCreated
 * instead.
 */
package com.syrerio.util.configuration.impl;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class PersistedPreferences
  extends BasePreferences
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company\n";
  private static final String sClassRevision = "$Revision: @(#)01 1.3.1.1 util/src/com/syrerio/util/configuration/impl/PersistedPreferences.java, mm_config, tks_1.1.0 01/05/03 17:49:58 $";
  static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.persprefs");
  /**
   * Store queried for authority; keyCache and childCache are not created in this class and must be
   * assigned before any method that reads them runs.
   */
  protected DataStore ds;
  /**
   * Keys and values as last read from the store; keysAdded holds local puts not yet flushed and
   * keysRemoved holds local removals, and put and remove each clear the key from the other set.
   */
  protected Map keyCache;
  protected Map keysAdded = new HashMap();
  protected Set keysRemoved = new HashSet();
  /**
   * Child names as last read from the store; childrenAdded and childrenRemoved hold local
   * creations and removals, and childCreated and childRemoved each clear the name from the other
   * set.
   */
  protected Set childCache;
  protected Set childrenAdded = new HashSet();
  protected Set childrenRemoved = new HashSet();
  /**
   * Set by created on a root node and cleared by flush2, so isFlushed reports false for a new root
   * until it is flushed.
   */
  boolean rootCreated;

  protected PersistedPreferences( Preferences parent, String name, Object resource, String function, DataStore ds )
  {
    super( parent, name, resource, function );
    this.ds = ds;
  }

  /**
   * Queues a child-added event only when the child is not already visible. For example, recreating
   * a cached child "a" queues nothing, but recreating "a" after a pending removal queues an event.
   */
  protected void childCreated( String childName )
  {
    PreferencesLock.acquire();
    try
    {
      if ((this.childrenRemoved.contains( childName )) || ((!this.childrenAdded.contains( childName )) && (!this.childCache.contains( childName ))))
      {
        queueEvent( new NodeChangeEvent( this, childName ), BasePreferences.caMethod );
      }

      this.childrenAdded.add( childName );
      this.childrenRemoved.remove( childName );
      processEvents();
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  protected boolean childExists2( String childName )
  {
    PreferencesLock.acquire();
    try
    {
      if (isRemoved())
      {
        return false;
      }
      // An empty name refers to this node itself, so it exists whenever this node is not removed.
      if (childName.length() == 0)
      {
        return true;
      }
      // A child is visible if it has a pending add, or if it is cached and has no pending removal.
      return (this.childrenAdded.contains( childName )) || ((this.childCache.contains( childName )) && (!this.childrenRemoved.contains( childName )));
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Called from the child's flush2; it turns pending state into cached state. A flushed removal
   * drops the name from childCache, and a flushed add records it there.
   */
  protected void childFlushed( String childName )
  {
    PreferencesLock.acquire();
    try
    {
      if (this.childrenRemoved.contains( childName ))
      {
        this.childrenRemoved.remove( childName );
        this.childCache.remove( childName );
      }

      if (this.childrenAdded.contains( childName ))
      {
        this.childrenAdded.remove( childName );
        this.childCache.add( childName );
      }
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  public String[] childNames()
  {
    PreferencesLock.acquire();
    try
    {
      failIfRemoved();
      // The merged view is the cache plus pending adds minus pending removals; the array order
      // follows HashSet and is not fixed.
      Set result = new HashSet();
      result.addAll( this.childCache );
      result.addAll( this.childrenAdded );
      result.removeAll( this.childrenRemoved );
      return (String[])result.toArray( new String[result.size()] );
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Queues a child-removed event only if the child is currently visible. The name stays in
   * childCache until childFlushed drops it, so the removal is still known as pending.
   */
  protected void childRemoved( String childName )
  {
    PreferencesLock.acquire();
    try
    {
      if ((!this.childrenRemoved.contains( childName )) && ((this.childrenAdded.contains( childName )) || (this.childCache.contains( childName ))))
      {
        queueEvent( new NodeChangeEvent( this, childName ), BasePreferences.crMethod );
      }

      this.childrenAdded.remove( childName );
      this.childrenRemoved.add( childName );
      processEvents();
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * A child whose name is not in the parent's persisted cache needs a flush before the store holds
   * it; the parent then records the pending add and may queue an event.
   */
  public void created()
  {
    if (this.parent != null)
    {
      if (!((PersistedPreferences)this.parent).childCache.contains( this.name ))
      {
        setFlushNeeded( true );
      }

      ((PersistedPreferences)this.parent).childCreated( this.name );
    }
    else
    {
      this.rootCreated = true;
    }
  }

  protected void failIfRemoved()
  {
    if (isRemoved())
    {
      throwNodeRemovedException();
    }
  }

  /**
   * Marks this node's own creation or removal as persisted, in the parent's sets or in
   * rootCreated, before the base class flush runs.
   */
  public boolean flush2()
    throws IOException
  {
    if (this.parent != null)
    {
      ((PersistedPreferences)this.parent).childFlushed( this.name );
    }
    else
    {
      this.rootCreated = false;
    }

    setFlushNeeded( false );
    return super.flush2();
  }

  protected String get( String key, int flags)
  {
    PreferencesLock.acquire();
    try
    {
      failIfRemoved();
      checkKey( key );
      // Lookup order: pending add first, then the cache unless the key has a pending removal; null
      // when neither holds the key.
      String result = (String)this.keysAdded.get( key );
      if ((result == null) && (!this.keysRemoved.contains( key )))
      {
        result = (String)this.keyCache.get( key );
      }
      return result;
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  public int getAuthority()
  {
    return this.ds.getAuthority( this.resource, fullName() );
  }

  public DataStore getDataStore()
  {
    return this.ds;
  }

  /**
   * Flushed means the child has no pending add and no pending removal; whether it is cached does
   * not matter.
   */
  protected boolean isChildFlushed( String childName )
  {
    PreferencesLock.acquire();
    try
    {
      return (!this.childrenAdded.contains( childName )) && (!this.childrenRemoved.contains( childName ));
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  protected boolean isChildRemoved( String childName )
  {
    PreferencesLock.acquire();
    try
    {
      if (this.childrenRemoved.contains( childName ))
      {
        return true;
      }
      // A name that is neither pending nor cached also counts as removed.
      return (!this.childrenAdded.contains( childName )) && (!this.childCache.contains( childName ));
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  protected boolean isFlushed()
  {
    if (this.parent != null)
    {
      return ((PersistedPreferences)this.parent).isChildFlushed( this.name );
    }
    return !this.rootCreated;
  }

  protected boolean isRemoved()
  {
    // Decided only by the parent's sets; a root node is never removed.
    return (this.parent != null) && (((PersistedPreferences)this.parent).isChildRemoved( this.name ));
  }

  public String[] keys()
  {
    PreferencesLock.acquire();
    try
    {
      failIfRemoved();
      Set result = new HashSet();
      result.addAll( this.keyCache.keySet() );
      result.addAll( this.keysAdded.keySet() );
      result.removeAll( this.keysRemoved );
      return (String[])result.toArray( new String[result.size()] );
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Called when the store reports a child. An event is queued only for a name that is not already
   * cached and has no pending local add or removal, because a pending edit already set what
   * listeners see.
   */
  public void persistedChildAdded( String childName )
  {
    PreferencesLock.acquire();
    try
    {
      if (!this.childCache.contains( childName ))
      {
        // The isLogging check keeps the trace message from being built when tracing is off.
        if ( ((IGate)trcLogger).isLogging() )
        {
          trcLogger.text( 0x00000400L, this, "persistedChildAdded", 
                          new StringBuffer( String.valueOf( toShortString() ) ).append( "child " ).append( childName ).append( " added" ).toString() );
        }

        if ((!this.childrenAdded.contains( childName )) && (!this.childrenRemoved.contains( childName )))
        {
          queueEvent( new NodeChangeEvent( this, childName ), BasePreferences.caMethod );
        }

        this.childCache.add( childName );
      }
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  public void persistedChildRemoved( String childName, Iterator iter )
  {
    PreferencesLock.acquire();
    try
    {
      if (this.childCache.contains( childName ))
      {
        if ( ( (IGate) trcLogger ).isLogging() )
        {
          trcLogger.text( 0x00000400L, this, "persistedChildRemoved",
                          new StringBuffer( String.valueOf( toShortString() ) ).append( "child " ).append( childName ).append( " removed" ).toString() );
        }

        // As in persistedChildAdded, a pending local add or removal hides the change in the store,
        // so no event is queued.
        if ((!this.childrenAdded.contains( childName )) && (!this.childrenRemoved.contains( childName )))
        {
          queueEvent( new NodeChangeEvent( this, childName ), BasePreferences.crMethod );
        }

        // remove through the caller's iterator when one is given, to avoid concurrent modification
        if (iter != null)
        {
          iter.remove();
        }
        else
        {
          this.childCache.remove( childName );
        }
      }
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Replaces the cached child names with the store's. A null set means the store has no children:
   * every cached name is dropped, with a removal event for each one that has no pending edit.
   * Otherwise new names are added first, then cached names missing from the set are removed
   * through the iterator; events are delivered once at the end.
   */
  protected void persistedChildren( Set names )
  {
    PreferencesLock.acquire();
    try
    {
      Iterator iter;
      if (names == null)
      {
        for (iter = this.childCache.iterator(); iter.hasNext(); ) { String childName = (String)iter.next();
          iter.remove();

          if ((this.childrenAdded.contains( childName )) || (this.childrenRemoved.contains( childName )))
            continue;
          queueEvent( new NodeChangeEvent( this, childName ), BasePreferences.crMethod );
        }
      }
      else
      {
        for (iter = names.iterator(); iter.hasNext(); ) { persistedChildAdded( (String)iter.next() );
        }

        for (iter = this.childCache.iterator(); iter.hasNext(); ) { String childName = (String)iter.next();
          if (!names.contains( childName ))
          {
            persistedChildRemoved( childName, iter );
          }
        }
      }

      processEvents();
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Replaces the cached keys with the store's contents. Null contents means the node is gone from
   * the store: every cached key is reported removed unless it has a pending edit, and the parent
   * is told this child was removed. Example with no pending edits: keyCache {a=1, b=2} and
   * contents {a=3, c=4} queue a 1→3, c null→4 and b 2→null, and keyCache ends as {a=3, c=4}.
   */
  protected void persistedContents( Map contents )
  {
    boolean parentChanged = false;
    PreferencesLock.acquire();
    try
    {
      String value;
      Map.Entry entry;
      String key;
      Iterator iter;
      if (contents == null)
      {
        for (iter = this.keyCache.entrySet().iterator(); iter.hasNext(); )
        {
          entry = (Map.Entry)iter.next();
          key = (String)entry.getKey();
          value = (String)entry.getValue();
          iter.remove();

          if ((this.keysAdded.containsKey( key )) || (this.keysRemoved.contains( key )))
            continue;
          queueEvent( new PropertyChangeEvent( this, key, value, null ), null );
        }

        if (this.parent != null)
        {
          ((PersistedPreferences)this.parent).persistedChildRemoved( this.name, null );
          parentChanged = true;
        }
      }
      else
      {
        if ( ( (IGate) trcLogger).isLogging() )
        {
          trcLogger.text( 0x00000400L, this, "persistedContents", 
                          new StringBuffer( String.valueOf( toShortString() ) ).append( ", initial keyCache = " ).append( this.keyCache ).append( ", new contents = " ).append( contents ).toString() );
        }

        for (iter = contents.entrySet().iterator(); iter.hasNext(); )
        {
          entry = (Map.Entry)iter.next();
          key = (String)entry.getKey();
          value = (String)entry.getValue();
          String oldValue = (String)this.keyCache.get( key );
          // Values in contents must not be null, since equals is called on each; an unchanged
          // value is skipped without an event.
          if (value.equals( oldValue ))
            continue;
          this.keyCache.put( key, value );

          if ( ( (IGate)trcLogger ).isLogging()  )
          {
            trcLogger.text( 0x00000400L, this, "persistedContents", 
                            new StringBuffer( String.valueOf( toShortString() ) ).append( " key " ).append( key ).append( " changed from " ).append( oldValue ).append( " to " ).append( value ).toString() );
          }

          // The cache is updated even when a pending local edit hides the key; only the event is
          // suppressed.
          if ((this.keysAdded.containsKey( key )) || (this.keysRemoved.contains( key )))
            continue;
          queueEvent( new PropertyChangeEvent( this, key, oldValue, value ), null );
        }

        // This second pass runs after the first has updated keyCache, so only keys missing from
        // contents are dropped.
        for (iter = this.keyCache.keySet().iterator(); iter.hasNext(); )
        {
          key = (String)iter.next();
          value = (String)this.keyCache.get( key );
          if (!contents.containsKey( key ))
          {
            iter.remove();

            if ( ( (IGate)trcLogger ).isLogging() )
            {
              trcLogger.text( 0x00000400L, this, "persistedContents", 
                              new StringBuffer( String.valueOf( toShortString() ) ).append( " key " ).append( key ).append( " changed from " ).append( value ).append( " to null" ).toString() );
            }

            if ( (this.keysAdded.containsKey( key )) || (this.keysRemoved.contains( key )) )
            {
              continue;
            }

            queueEvent( new PropertyChangeEvent( this, key, value, null ), null );
          }
        }

        if (this.parent != null)
        {
          ((PersistedPreferences)this.parent).persistedChildAdded( this.name );
          parentChanged = true;
        }

        if ( ( (IGate)trcLogger ).isLogging() )
        {
          trcLogger.text( 0x00000400L, this, "persistedContents", 
                          new StringBuffer( String.valueOf( toShortString() ) ).append( ", final keyCache = " ).append( this.keyCache ).toString() );
        }

      }

      processEvents();

      // The parent's child-added or child-removed event is delivered after this node's own events.
      if (parentChanged)
      {
        ((BasePreferences)this.parent).processEvents();
      }
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  public String put( String key, String newValue )
  {
    if ( ( (IGate)trcLogger ).isLogging() )
    {
      trcLogger.text( 0x00000400L, this, "put", 
                      new StringBuffer( "key = " ).append( key ).append( ", newValue = " ).append( newValue ).append( ", isRemoved() = " ).append( isRemoved() ).toString() );
    }

    String oldValue;
    PreferencesLock.acquire();
    try
    {
      failIfRemoved();
      checkKey( key );
      checkValue( key, newValue );

      oldValue = null;
      // The old value comes from the merged view, so a key with a pending removal reports null.
      oldValue = (String)this.keysAdded.get( key );
      if ((oldValue == null) && (!this.keysRemoved.contains( key )))
      {
        oldValue = (String)this.keyCache.get( key );
      }
      this.keysAdded.put( key, newValue );
      this.keysRemoved.remove( key );

      // An event is queued only when the value changes, but a flush is marked needed either way.
      if (!newValue.equals( oldValue ))
      {
        queueEvent( new PropertyChangeEvent( this, key, oldValue, newValue ), null );
        processEvents();
      }

      setFlushNeeded( true );
      return oldValue;
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Returns the previously visible value or null. The key is marked removed and a flush is marked
   * needed even when it had no value; an event is queued only if a value was visible.
   */
  public String remove( String key )
  {
    PreferencesLock.acquire();
    try
    {
      String oldValue = null;
      failIfRemoved();
      checkKey( key );

      oldValue = (String)this.keysAdded.remove( key );
      if ((oldValue == null) && (!this.keysRemoved.contains( key )))
      {
        oldValue = (String)this.keyCache.get( key );
      }
      this.keysAdded.remove( key );
      this.keysRemoved.add( key );

      if (oldValue != null)
      {
        queueEvent( new PropertyChangeEvent( this, key, oldValue, null ), null );
        processEvents();
      }

      setFlushNeeded( true );
      return oldValue;
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Reports every visible key as removed. Pending adds are moved into keysRemoved first, so the
   * cache loop skips them and each key gets at most one event; keys already pending removal get
   * none. The parent then records this child's removal.
   */
  protected void removeChild2()
  {
    PreferencesLock.acquire();
    try
    {
      Iterator iter = this.keysAdded.keySet().iterator();
      String key;
      while (iter.hasNext())
      {
        key = (String)iter.next();
        queueEvent( new PropertyChangeEvent( this, key, this.keysAdded.get( key ), null ), null );
        this.keysRemoved.add( key );
        iter.remove();
      }
      for (iter = this.keyCache.keySet().iterator(); iter.hasNext(); )
      {
        key = (String)iter.next();
        if (this.keysRemoved.contains( key ))
          continue;
        queueEvent( new PropertyChangeEvent( this, key, this.keyCache.get( key ), null ), null );
        this.keysRemoved.add( key );
      }

      setFlushNeeded( true );
      ((PersistedPreferences)this.parent).childRemoved( this.name );
      processEvents();
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  public void setAuthority( int auth )
  {
    this.ds.setAuthority( this.resource, fullName(), auth );
  }

  protected void setHasListeners( boolean hasListeners )
  {
    // Attaching listeners refreshes the node from the store first; an IOException from the refresh
    // does not reach the caller.
    if (hasListeners)
    {
      try
      {
        refresh2();
      }
      catch (IOException e)
      {
      }
    }
  }

  /**
   * Nodes of this type do not support setNext.
   */
  public void setNext( BasePreferences bp )
  {
    throw new UnsupportedOperationException("PersistedPreferences.setNext");
  }
}
