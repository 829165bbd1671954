package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides Preferences tree synchronization functions.
 */
public class
Synchronize
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)05 1.1 util/src/com/syrerio/util/configuration/impl/Synchronize.java, mm_config, tks_1.1.0 00/12/11 22:36:14 $";

    private static final String CLASS_NAME =
        "com.syrerio.util.configuration.impl.synchronize";
    static ILogger trcLogger =
        LogManagerFactory.getTraceLogger("cfg.synch");


    // Controls Operations
    // values can be ORed together to control behavior.
    //
    //
    /** Flag Option - Add Keys or Values from Source to Target */
    public static final int ADD_KEYS = 1;
    /** Flag Option - Update Key Values in Target to match Source */
    public static final int UPDATE_KEYS = 1 << 1;
    /** Flag Option - Delete Keys from Target that are not present in source */
    public static final int DELETE_KEYS = 1 << 2;
    /** Flag Option - Add Nodes to Target that are present in source but
        missing from Target */
    public static final int ADD_NODES = 1 << 3;
    /** Flag Option - Delete nodes from Target that match nodes deleted
        in source */
    public static final int DELETE_NODES = 1 << 4;


    /** Option combination for ensuring Keys only (but not nodes)
        match between source and target */
    public static final int MAKE_KEYS_MATCH = ADD_KEYS | UPDATE_KEYS |
            DELETE_KEYS;
    /** Option combination for ensuring Nodes and Keys between
        source and target are an exact match */
    public static final int EXACT_COPY = 31;



    /**
     * Builds trace text for one node. A live node gives one line per key, such as "src:   a=1". A
     * deleted node gives "(node deleted)", and a node without keys gives "(no keys)".
     */
    static String
    dump(BasePreferences bp, String prefix) {
        StringBuffer sb = new StringBuffer(prefix);
        sb.append(": ");
        sb.append(bp);
        sb.append("\n");
        if (!bp.nodeExists("")) {
            sb.append(prefix);
            sb.append(":   (node deleted)\n");
        } else {
            String[] keys=bp.keys();
            if(keys.length!=0)
                for(int i=0;i<keys.length;i++) {
                    sb.append(prefix);
                    sb.append(":   ");
                    sb.append(keys[i]);
                    sb.append("=");
                    sb.append(bp.get(keys[i], null));
                    sb.append("\n");
                }
            else {
                sb.append(prefix);
                sb.append(":   (no keys)\n");
            }
        }

        return sb.toString();
    }

    //convert Flags to a string
    static String
    flagsToString(int flags)
    {
        StringBuffer sb = new StringBuffer();

        if (((flags) & ADD_KEYS) != 0)
            sb.append("|ADD_KEYS");
        if (((flags) & UPDATE_KEYS) != 0)
            sb.append("|UPDATE_KEYS");
        if (((flags) & DELETE_KEYS) != 0)
            sb.append("|DELETE_KEYS");
        if (((flags) & ADD_NODES) != 0)
            sb.append("|ADD_NODES");
        if (((flags) & DELETE_NODES) != 0)
            sb.append("|DELETE_NODES");
        if (sb.length() == 0)
            sb.append("|(none)");

        // Each name starts with "|", so dropping the first character gives, for example,
        // "ADD_KEYS|DELETE_NODES" for 17. A value of 0 gives "(none)", and 31 (EXACT_COPY) lists
        // all five flags.
        return sb.substring(1);
    }


    /**
     * Makes a destination Preferences tree (dst) match a source
     * Preferences tree (src) to the degree selected by the flags.
     *<br>
     * To structure the synchronization you may specify some or all of the
     * following options:
     *<ul type="square">
     *<li>ADD_KEYS</li>
     *<ul>
     *<li>Keys present in Source Tree but missing from Destination Tree
     * are copied to the Destination Tree.
     *</ul>
     *<li>UPDATE_KEYS</li>
     *<ul>
     *<li>Destination keys are assigned the values of the matching keys
     * in the Source Tree.
     *</ul>
     *<li>DELETE_KEYS</li>
     *<ul>
     *<li>Keys present in Destination Tree but not in Source Tree are removed.
     *</ul>
     *<li>ADD_NODES</li>
     *<ul>
     *<li>Nodes present in Source must be present in destination.
     * (This does not delete nodes from Destination Tree)
     *</ul>
     *<li>DELETE_NODES</li>
     *<ul>
     *<li>Nodes present in Dest Tree that do not have a matching node
     * in source tree, must be deleted.
     *</ul>
     *</ul>
     *
     *@param src         - Source Preferences (not changed)
     *@param dst         - Destination Preferences (changed to match source)
     *@param flags       - Control which operations are to be performed
     *                      See ADD_KEYS, etc above
     *@param recurse     - Recursively synchronize children
     */
    public static void
    synchronize(Preferences src, Preferences dst, int flags, boolean recurse)
    {
if (trcLogger.isLogging())
trcLogger.entry
(0L, CLASS_NAME, "synchronize", new Object[]
{src, dst, flagsToString(flags), new Boolean(recurse)});

        // The changed result from synchronize2 is dropped here.
        synchronize2(src, dst, flags, recurse);

if (trcLogger.isLogging())
trcLogger.exit
(0L, CLASS_NAME, "synchronize");
    }


    /**
     * Changes dst in place and returns true if any key or node of dst was added, changed or
     * removed at this level or below.
     */
    static boolean
    synchronize2(Preferences src, Preferences dst, int flags, boolean recurse)
    {
if (trcLogger.isLogging()) {
trcLogger.entry(0L, CLASS_NAME, "synchronize2",
    new Object[]
    {((ExtendedPreferences)src).resource(), src.fullName(),
    flagsToString(flags), new Boolean(recurse)});

trcLogger.text(1024L, CLASS_NAME, "synchronize2",
    dump((BasePreferences)src, "src"));

trcLogger.text(1024L, CLASS_NAME, "synchronize2",
    dump((BasePreferences)dst, "dst"));
}


        boolean dstChanged = false;
        if (src.nodeExists(""))
        {
            // if source exists but dest is deleted, should re-create node
            if(!dst.nodeExists(""))
            {
                if((flags & ADD_NODES) != 0)
                {
                    // Re-creates the deleted destination, then reopens it through its parent, so
                    // the steps below work on the recreated node.
                    dst.node("");
                    dst = dst.parent().node(dst.name());
                    dstChanged = true;
                }
                else
                {
                    if(trcLogger.isLogging())
                        trcLogger.exit(0L,
                                       CLASS_NAME, "synchronize2",
                                       dstChanged);
                    // Without ADD_NODES, a deleted destination and everything below it are left
                    // untouched.
                    return dstChanged; // nothing to copy into
                }
            }

            // The key phase runs if any of ADD_KEYS, UPDATE_KEYS or DELETE_KEYS is set
            // (MAKE_KEYS_MATCH is 7).
            if ((flags & MAKE_KEYS_MATCH) != 0)
            {
                String[] sKeys = src.keys();
                // The destination keys are read before any additions, so DELETE_KEYS compares the
                // source against the original destination keys.
                String[] dKeys = dst.keys();

                // Copy source keys into the destination
                for (int i = 0; i < sKeys.length; i++) {
                    String key = sKeys[i];
                    String dVal = dst.get(key, null);
                    // A missing key is added only with ADD_KEYS; UPDATE_KEYS changes only keys the
                    // destination has.
                    if (dVal == null && (flags & ADD_KEYS) != 0)
                    {
                        dst.put(key, src.get(key, null));
                        dstChanged = true;
                    }
                    else if(dVal != null && (flags & UPDATE_KEYS) != 0)
                    {
                        String sVal = src.get(key, null);
                        if (!sVal.equals(dVal))
                        {
                            dst.put(key, sVal);
                            dstChanged = true;
                        }
                    }
                }

                // The set difference gives the destination-only keys. For example, dst {a,b,c} and
                // src {a} remove b and c.
                if((flags & DELETE_KEYS) != 0)
                {
                    // Remove any destination keys that
                    // do not exist in source
                    Set s = new HashSet();

                    // make a copy in the set
                    s.addAll(Arrays.asList(dKeys));

                    // toss out anything present in source
                    s.removeAll(Arrays.asList(sKeys));

                    // now delete the extraneous keys
                    for (Iterator i = s.iterator(); i.hasNext();)
                    {
                        String key = (String) i.next();
if (trcLogger.isLogging())
trcLogger.text
(1024L, CLASS_NAME, "synchronize2",
 "removing key " + key + " from " + dst.fullName());

                        dst.remove(key);
                        dstChanged = true;
                    }
                }
            }

            String[] sKidNames = ((BasePreferences) src).childNames();
            Preferences[] sKids = new Preferences[sKidNames.length];
            for (int i = 0; i < sKidNames.length; i++)
            {
                sKids[i] = ((BasePreferences) src).child(sKidNames[i], false);
            }

            String[] dKidNames = ((BasePreferences) dst).childNames();
            Preferences[] dKids = new Preferences[dKidNames.length];

            // open the destination children
            for (int i = 0; i < dKidNames.length; i++)
            {
                dKids[i] = ((BasePreferences) dst).child(dKidNames[i], false);
            }

            // the destination list is used as a Map so that unmatched
            // children may be deleted when the operation requires it.
            Map dKidsMap = new HashMap();

            // Copy the list of children for easier searching
            for (int i = 0; i < dKids.length; i++)
            {
                // The map is keyed by child name. Each matched source child takes its entry out,
                // so what remains at the end are the destination-only children.
                dKidsMap.put(dKids[i].name(), dKids[i]);
            }


            for (int i = 0; i < sKids.length; i++)
            {
                // The matching entry is removed whether or not the child is added or recursed
                // into, so DELETE_NODES never deletes a child that the source has.
                Preferences sKid = sKids[i];

                // remove the destination node if we find one
                Preferences dKid = (Preferences) dKidsMap.remove(sKid.name());

                // if none, then must add it!
                if (dKid == null && (flags & ADD_NODES) != 0)
                {
                    // A newly created child is filled in only when recurse is true; otherwise it
                    // stays empty.
                    dKid = dst.node(sKid.name());
                    dstChanged = true;
                }

                // if both exist, recurse
                if (dKid != null && recurse)
                {
                    // The |= operator keeps an earlier true even if this child made no change.
                    dstChanged |= synchronize2(sKid, dKid, flags, recurse);
                }
            }
            // Destination-only children at this level are removed even when recurse is false.
            if ((flags & DELETE_NODES) != 0)
            {
                // at this point all remaining children should have been
                // deleted in the source, and hence should be deleted
                // in the destination.
                for (Iterator i = dKidsMap.keySet().iterator(); i.hasNext();)
                {
                    String child = (String) i.next();

if (trcLogger.isLogging())
trcLogger.text
(1024L, CLASS_NAME, "synchronize2",
 "removing child " + child + " from " + dst.fullName());

                    dst.removeNode(child);
                    dstChanged = true;
                }
            }
        }
        else
        {
            // When the source is deleted, the destination is removed only under DELETE_NODES;
            // otherwise it is left as it is.
            if(dst.nodeExists(""))
            {
                if((flags & DELETE_NODES) != 0)
                {
if (trcLogger.isLogging())
trcLogger.text
(1024L, CLASS_NAME, "synchronize2",
 "removing node " + dst.fullName());

                    dst.removeNode("");
                    dstChanged = true;
                }
                else
                {
                    if(trcLogger.isLogging())
                        trcLogger.exit(0L,
                                       CLASS_NAME, "synchronize2",
                                       dstChanged);
                    return dstChanged;

                }
            }
        }

if (trcLogger.isLogging())
trcLogger.exit
(0L, CLASS_NAME, "synchronize2", dstChanged);

        return dstChanged;
    } // end of method synchronize2

}
