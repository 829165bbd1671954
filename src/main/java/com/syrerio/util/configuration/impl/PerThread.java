/*
 * Holds per-thread state for configuration work: a timestamp string computed once per thread and a
 * set of preference nodes to flush. cleanup clears the timestamp and flushes every registered node
 * but leaves the set in place.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PerThread {

  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\n" +
  "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
      "$Revision: @(#)98 1.1 util/src/com/syrerio/util/configuration/impl/PerThread.java, mm_config, tks_1.1.0 00/12/11 22:34:53 $";
  protected static ThreadLocal timeString = new ThreadLocal(),flushList=new ThreadLocal();

  static public void addToFlushList(Preferences p) {
    Set s=(Set)flushList.get();
    if (s==null) {
      s=new HashSet();
      flushList.set(s);
    }
    // The set removes duplicates, so a node added repeatedly is flushed once per cleanup.
    s.add(p);
  }

  static public void cleanup() throws IOException {
    timeString.set(null);
    Set s=(Set)flushList.get();
    // The set is never cleared, so its nodes are flushed again on each later cleanup in this
    // thread; an IOException from one flush skips the rest.
    if (s!=null) {
      Iterator i=s.iterator();
      while (i.hasNext()) ((Preferences)i.next()).flush();
    }
  }

  static public String getTimeString() {
    String time = (String)timeString.get();
    // The first call in a thread formats the current date and time in the default locale and
    // reuses it until cleanup.
    if (time == null) {
     time = DateFormat.getDateTimeInstance().format(new Date());
     timeString.set(time);
    }
    return time;
  }
}
