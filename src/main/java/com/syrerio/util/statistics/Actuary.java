/*
 * Keeps a tree of named actuaries, each holding statistics and child actuaries, with full names
 * joined by "." from the root, such as "top.a.a2". Building an actuary with a parent registers it
 * there, and register also accepts a dotted full name under this actuary, creating any missing
 * intermediate actuaries. Values are read by short name or through an index from cacheEntry, and
 * getNames, getValues, reset and remove walk the stats and sections tables. Registration and
 * unregistration by dotted name lock this actuary, then parts, then the actuary they descend to.
 */
package com.syrerio.util.statistics;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Actuary implements Serializable {
  /**
   * Modes for getInt and getLong; any other mode reads the current value.
   */
  final static public int VALUE = 1;
  final static public int AVERAGE = 2;
  final static public int MAX = 3;
  final static public int MIN = 4;
  /**
   * STAT and ACTUARY are separate bits, so BOTH is 3; getNames compares type against all three
   * values rather than testing bits.
   */
  final static public int STAT = 1;
  final static public int ACTUARY = 2;

  // both statistics and actuaries
  final static public int BOTH = (STAT|ACTUARY);
  final static public String SEPARATOR = ".";

  String name;
  /**
   * Set by getFullName on its first call and returned from then on.
   */
  String fullPath;
  /**
   * Statistics of this actuary keyed by short name; a second one registered under the same name
   * replaces the first.
   */
  Hashtable stats;
  Hashtable sections;
  /**
   * Statistics appended by cacheEntry. An index it returned stays bound to the same statistic,
   * since nothing else in this class adds to or removes from this vector.
   */
  Vector cache;
  Actuary parent;
  /**
   * parts is this actuary's scratch space, and every use holds synchronized(parts). It is not
   * shared, so a thread that holds it never waits for one that holds a child's lock.
   */
  Vector parts = new Vector();

  public Actuary(String name, Actuary parent) {
    this.name = name;
    this.parent = parent;
    stats = new Hashtable();
    sections = new Hashtable();
    cache = new Vector();
    // Registers under the plain name, so the child lands in parent.sections.
    if(parent!=null) parent.register(this);
  }
  /**
   * Throws NoSuchElementException if name is not one of this actuary's own statistics; calling it
   * twice for one name appends it again and returns a new index, e.g. 0 then 1.
   */
  public int cacheEntry(String name) {
    Statistic stat;
    stat = (Statistic)stats.get(name);
    if(stat==null) throw new NoSuchElementException(name);
    cache.addElement(stat);
    return cache.size()-1;
  }
  public synchronized Actuary findActuary(String name) {
    Actuary newParent = this, temp;
    // A dotless name can match only when this actuary has no parent, since every other full name
    // contains a dot.
    if(name.indexOf(SEPARATOR)<0) {
      if(name.equals(getFullName())) {
        return this;
      } else {
        throw new NoSuchElementException(name);
      }
    }
    // Drops this actuary's full name and the dot, so name must start with them; on "top", the name
    // "top.y.y1.y2" leaves "y.y1.y2", which is walked as y, y1, y2.
    String relName = name.substring(getFullName().length()+1);
    synchronized(parts) {
      parseName(relName, parts);
      for(int i=0;i<parts.size();i++) {
        temp = newParent.getChild((String)parts.elementAt(i));
        if(temp==null) {
          throw new NoSuchElementException(name);
        }
        newParent = temp;
      }
      return newParent;
    }
  }
  private Actuary getChild(String name) {
    Actuary act;
    act = (Actuary)sections.get(name);
    return act;
  }
  public String getFullName() {
    if(parent==null) {
      return name;
    } else {
      if(fullPath==null) {
        fullPath = parent.getFullName() + SEPARATOR + name;
      }
      return fullPath;
    }
  }
  /**
   * The cached entry must be an IntStatistic; a LongStatistic cached here fails the cast with
   * ClassCastException.
   */
  public int getInt(int cacheIndex, int mode) {
    IntStatistic stat = (IntStatistic)cache.elementAt(cacheIndex);
    switch(mode) {
      case VALUE:
        return stat.getValue();
      case AVERAGE:
        return stat.getAverage();
      case MAX:
        return stat.getMax();
      case MIN:
        return stat.getMin();
      default:
        return stat.getValue();
    }
  }
  private int getInt(IntStatistic stat, int mode) {
    if(stat!=null) {
      switch(mode) {
        case VALUE:
          return stat.getValue();
        case AVERAGE:
          return stat.getAverage();
        case MAX:
          return stat.getMax();
        case MIN:
          return stat.getMin();
        default:
          return stat.getValue();
      }
    }
    return 0;
  }
  /**
   * Returns 0 when no statistic has this name.
   */
  public int getInt(String name, int mode) {
    IntStatistic stat;
    stat = (IntStatistic)stats.get(name);
    return getInt(stat,mode);
  }
  public long getLong(int cacheIndex, int mode) {
    LongStatistic stat = (LongStatistic)cache.elementAt(cacheIndex);
    return getLong(stat,mode);
  }
  private long getLong(LongStatistic stat, int mode) {
      switch (mode) {
        case VALUE:
          return stat.getValue();
        case AVERAGE:
          return stat.getAverage();
        case MAX:
          return stat.getMax();
        case MIN:
          return stat.getMin();
        default:
          return stat.getValue();
      }
  }
  public long getLong(String name, int mode) {
    LongStatistic stat;
    stat = (LongStatistic)stats.get(name);
    if(stat!=null) {
      switch(mode) {
        case VALUE:
          return stat.getValue();
        case AVERAGE:
          return stat.getAverage();
        case MAX:
          return stat.getMax();
        case MIN:
          return stat.getMin();
        default:
          return stat.getValue();
      }
    }
    return 0;
  }
  public String getName() {
    return name;
  }
  /**
   * With recurse set, children are visited even for type STAT, so statistics of the whole subtree
   * are collected; order follows Hashtable enumeration.
   */
  public void getNames(int type, boolean recurse, Vector names) {
    Enumeration enumeration;
    Actuary actuary;
    Statistic stat;
    String sectionName = getFullName();
    if(type==STAT||type==BOTH) {
      enumeration = stats.elements();
      while(enumeration.hasMoreElements()) {
        stat = (Statistic)enumeration.nextElement();
        names.addElement(sectionName + SEPARATOR + stat.getName());
      }
    }
    if(type==ACTUARY||type==BOTH||recurse) {
      enumeration = sections.elements();
      while(enumeration.hasMoreElements()) {
        actuary = (Actuary)enumeration.nextElement();
        if(type==ACTUARY||type==BOTH)
          names.addElement(sectionName + SEPARATOR + actuary.getName());
        if(recurse) actuary.getNames(type, recurse, names);
      }
    }
  }
  public Enumeration getStats() {
    return stats.elements();
  }
  public void getValues(int mode, Vector values) {
    Statistic stat;
    getFullName();
    Enumeration enumeration = stats.elements();

    while(enumeration.hasMoreElements()) {
      stat = (Statistic)enumeration.nextElement();
      // Only IntStatistic and LongStatistic values are added, CounterStatistic included as a
      // LongStatistic, each as one Integer or Long.
      if(stat instanceof IntStatistic) {
        values.addElement(new Integer(getInt((IntStatistic)stat, mode)));
      } else if(stat instanceof LongStatistic) {
        values.addElement(new Long(getLong((LongStatistic)stat, mode)));
      }
    }
  }
  private synchronized void internalRegister(Object child) {
    Statistic stat=null;
    Actuary act=null;
    String compName;
    int mode;

    if(child instanceof Actuary) {
      act = (Actuary)child;
      compName = act.getName();
      mode = ACTUARY;
    } else if(child instanceof Statistic) {
      stat = (Statistic)child;
      compName = stat.getName();
      mode = STAT;
    } else {
      return;
    }
    // Example on top with "top.y.y1.y2.y3": relName is "y.y1.y2.y3". The loop below finds or
    // creates y, y1 and y2, each new one registering with its parent through the constructor. The
    // statistic is then renamed "y3" and registered with y2 by its plain name.
    if(compName.indexOf(SEPARATOR)>=0) {
      if(compName.startsWith(getFullName() + SEPARATOR)) {
        Actuary newParent = this, temp;
        String relName = compName.substring(getFullName().length()+1);

        synchronized(parts) {
          parseName(relName, parts);
          // walk down the path, creating missing intermediate actuaries
          int i=0;
          while(i<parts.size()-1) {
            temp = newParent.getChild((String)parts.elementAt(i));
            if(temp==null) {
              temp = new Actuary((String)parts.elementAt(i),newParent);
            }
            newParent = temp;
            i++;
          }
          if(mode == STAT) {
            stat.name = (String)parts.elementAt(i);
            newParent.register(stat);
          } else {
            act.name = (String)parts.elementAt(i);
            newParent.register(act);
          }
        }
      } else {
        // A dotted name outside this actuary's subtree is rejected, with this actuary's full name
        // as the message.
        throw new NoSuchElementException(getFullName());
      }
    } else {
      if(mode==STAT) {
        // Hashtable.put replaces an existing entry of the same name without notice.
        stats.put(compName,stat);
      } else {
        // Points the child back here, since its getFullName walks parent.
        act.parent = this;
        sections.put(compName,act);
      }
    }
  }
  private synchronized void internalUnregister(String name) {
    Actuary act;
    Statistic stat;

    // A dotted name is walked as in internalRegister, but a missing step throws instead of
    // creating an actuary, and the last part is removed by the found actuary's own
    // internalUnregister. For a direct child, "top.a" on top gives parts [a], the loop does
    // nothing, and this actuary removes "a".
    if(name.indexOf(SEPARATOR)>=0) {
      if(name.startsWith(getFullName() + SEPARATOR)) {
        Actuary newParent = this, temp;
        String relName = name.substring(getFullName().length()+1);

        synchronized(parts) {
          parseName(relName, parts);
          int i=0;
          while(i<parts.size()-1) {
            temp = newParent.getChild((String)parts.elementAt(i));
            if(temp==null) {
              throw new NoSuchElementException(name);
            }
            newParent = temp;
            i++;
          }
          if(newParent==null) {
            throw new NoSuchElementException(name);
          }
          newParent.internalUnregister((String)parts.elementAt(i));
        }
      } else {
        throw new NoSuchElementException(getFullName());
      }
    } else {
      // A plain name is looked up in stats first, then in sections; a name found in neither is
      // ignored.
      stat = (Statistic)stats.get(name);
      if(stat!=null) {
        stats.remove(name);
        stat = null;
      } else {
        act = (Actuary)sections.get(name);
        if(act!=null) {
          // Empties the child's subtree before it is dropped from sections.
          act.remove();
          sections.remove(name);
          act = null;
        }
      }
    }
    return;
  }
  /**
   * StringTokenizer skips empty tokens, so "y..y1" yields y and y1.
   */
  private void parseName(String name, Vector parts) {
    StringTokenizer tokens;
    if(name.indexOf(SEPARATOR)<0) {
      parts.setSize(0);
      parts.addElement(name);
      return;
    }
    tokens = new StringTokenizer(name, SEPARATOR);
    parts.removeAllElements();
    while(tokens.hasMoreTokens()) {
      parts.addElement(tokens.nextToken());
    }
  }
  private String rebuildName(Vector parts, int startAt) {
    StringBuffer buf = new StringBuffer();
    for(int i=startAt;i<parts.size();i++) {
      buf.append((String)parts.elementAt(i));
      if(i<parts.size()-1) {
        buf.append(SEPARATOR);
      }
    }
    return buf.toString();
  }
  public void register(Actuary act) {
    internalRegister(act);
  }
  public void register(Statistic stat) {
    internalRegister(stat);
  }
  /**
   * Clears the statistics, then recursively empties every child before clearing sections; dropping
   * this actuary from its parent's sections is left to internalUnregister.
   */
  public void remove() {
    Enumeration enumeration;
    Statistic stat;
    Actuary actuary;
    enumeration = stats.elements();
    while(enumeration.hasMoreElements()) {
      stat = (Statistic)enumeration.nextElement();
      stat = null;
    }
    stats.clear();
    enumeration = sections.elements();
    while(enumeration.hasMoreElements()) {
      actuary = (Actuary)enumeration.nextElement();
      actuary.remove();
      actuary = null;
    }
    sections.clear();
  }
  public void reset(boolean recurse) {
    Enumeration enumeration;
    Statistic stat;
    Actuary actuary;

    if(recurse) {
      enumeration = sections.elements();
      while(enumeration.hasMoreElements()) {
        actuary = (Actuary)enumeration.nextElement();
        actuary.reset(recurse);
      }
    }
    enumeration = stats.elements();
    while(enumeration.hasMoreElements()) {
      stat = (Statistic)enumeration.nextElement();
      stat.reset();
    }
  }
  public void unregister(Actuary act) {
    // Passes the full dotted name, which internalUnregister walks down from this actuary.
    internalUnregister(act.getFullName());
  }
  public void unregister(Statistic stat) {
    // getName gives the short name set at registration, so only this actuary's own tables are
    // searched.
    internalUnregister(stat.getName());
  }
  public void unregister(String name) {
    internalUnregister(name);
  }
}
