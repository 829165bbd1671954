/*
 * A coalesced node over a list of underlying nodes (nexts) that supports only key-level access:
 * the child, listing, path, parent, removal and setNexts methods shown here all throw
 * UnsupportedOperationException. processNext subscribes this node to each underlying node's
 * changes and copies its keys in, and metadata chooses which underlying node answers metadata
 * requests for a key. The writable index passed in picks the fallback node.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.Iterator;
import java.util.List;

class InheritedPreferences extends CoalescedPreferences
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor" +
        "\n" +
        "\n5698-TKS" +
        "\n" +
        "\nCopyright Example Vendor 1999, 2001 All Rights Reserved" +
        "\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n";
    private static final String sClassRevision =
        "$Revision: @(#)12 1.1 util/src/com/syrerio/util/configuration/impl/InheritedPreferences.java, mm_config, tks_1.1.0 00/12/11 22:37:34 $";

    
    InheritedPreferences(Preferences parent, String name, Object resource, String function, 
        List nexts, int writable) 
    {
        // nexts and writable are kept by the superclass; writable is an index into nexts.
        super(parent, name, resource, function, nexts, writable);
    }

    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public Preferences child(String name, boolean create)
    {
        // The return after unsupportedOperation() never runs, since that call always throws, but
        // the compiler still needs it.
        unsupportedOperation();
        return null;
    }
    
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    protected boolean childExists2(String name)
    {
        unsupportedOperation();
        return false;
    }
 
   
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public String[] childNames()
    {
        unsupportedOperation();
        return null;
    }
    
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public Preferences[] children()
    {
        unsupportedOperation();
        return null;
    }
    
    
    /*
    *  Overrides the inherited version to work correctly with inheritance. 
    */
    public ExtendedPreferences metadata(String key)
    {
        PreferencesLock.acquire();
        try
        {
            // The values entry for the key is a String array, and firstNonNullIndex scanned from 0
            // picks a position in nexts; a non-negative result means that node answers.
            int i = firstNonNullIndex((String[])values.get(key), 0);

            if (i >= 0)
            {
                return ((ExtendedPreferences) nexts.get(i)).metadata(key);
            }

            BasePreferences bp;
            // When no position is found, each underlying node in list order is checked for an
            // existing node at its metadata path under the ".metadata" root, and the first match
            // answers.
            ExtendedPreferences mdRoot = ExtendedPreferences.root(".metadata");
            String mdFullName;
            for (Iterator iter = nexts.iterator(); iter.hasNext(); ) 
            {
            	bp = (BasePreferences) iter.next();
            	mdFullName = bp.metadataFullName(key);
                if (mdRoot.nodeExists(mdFullName))
                    return bp.metadata(key);
            }
            // With no match at all, the writable node answers. The lock is released in the finally
            // block, including on the early returns.
            return ((ExtendedPreferences) nexts.get(writable)).metadata(key);
        } finally
        {
            PreferencesLock.release();
        }
    }
    
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public Preferences node(String pathName)
    {
        unsupportedOperation();
        return null;
    }
    
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public boolean nodeExists(String pathName)
    {
        unsupportedOperation();
        return false;
    }
    
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public Preferences parent()
    {
        unsupportedOperation();
        return null;
    }
    
    
    /**
     * Registers this node as a weak property change listener on the underlying node, and copies
     * that node's keys at index i only when childExists("") is true.
     */
    protected void processNext(BasePreferences bp, int i) throws IllegalStateException
    {
        bp.addWeakPropertyChangeListener(this);
        if (bp.childExists(""))
            copyKeys(bp, i);
    }
   
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    protected void removeChild2()
    {
        unsupportedOperation();
    }
    
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public boolean removeNode(String pathName)
    {
        unsupportedOperation();
        return false;
    }
    
    
    /*
    *  Not supported; always throws UnsupportedOperationException
    */
    public void setNexts(List nexts, int writable)
    {
        unsupportedOperation();
    }
    
    
    /**
     * Every unsupported method in this class calls this, so they all fail the same way.
     */
    protected void unsupportedOperation()
    {
        throw new UnsupportedOperationException();
    }
}
