/*
 * Keeps one preferences node on disk as a directory, with the node's keys in a properties file
 * inside it and its child nodes as subdirectories. The constructor reads the file and the
 * subdirectory list into keyCache and childCache, and tells the parent whether the node was found.
 * flush2 merges pending keysAdded and keysRemoved into keyCache and writes the file, or deletes
 * the directory tree of a removed node; refresh2 flushes and then rereads both. Once listeners are
 * attached, a directory watcher calls dirChange, which rereads the file or reports child
 * directories appearing and vanishing. All disk access goes through the FileDataStore chosen by
 * function.
 */
package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.file.DirEvent;
import com.syrerio.util.file.IDirListener;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

class FilePreferences extends PersistedPreferences implements IDirListener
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
        "$Revision: @(#)96 1.1.1.1 util/src/com/syrerio/util/configuration/impl/FilePreferences.java, mm_config, tks_1.1.0 01/05/03 17:48:34 $";
    private static final String CLASS_NAME = "com.syrerio.util.configuration.impl.FilePreferences";
    /**
     * Every trace call is guarded by isLogging(), so argument arrays and strings are only built
     * while tracing is on.
     */
    static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.fileprefs");
    
    /*
    *  The file data store
    */
    protected FileDataStore fds;
    
    /*
    *  The directory in which the *.properties file is located
    */
    protected String dirName;
    
    
    /*
    *  The full name of the properties file, i.e., dirName + File.separator + "*.properties"
    */ 
    protected String fileName;
    
    
    /*
    *  Whether the properties file or its directory existed when last read or flushed
    */
    Boolean fileExisted;
    
    
    /**
    *  Creates a FilePreferences node.
    *  @param parent      the parent of the node, or null for the root
    *  @param name        the name of the node
    *  @param resource    the resource the tree represents
    *  @param function    the function the tree represents
    */
    FilePreferences(Preferences parent, String name, Object resource, String function)
    {
        // The data store is looked up by function, so all nodes of one function share a store; the
        // superclass keeps it in ds, which is cast back to FileDataStore below.
        super(parent, name, resource, function, FileDataStore.getFileDataStore(function));
        if (trcLogger.isLogging())
            trcLogger.entry(2048L, this, "<init>", 
                new Object[] { parent, name, resource, function });
        this.fds = (FileDataStore) ds;
        // The directory comes from the resource and the node's full name, and the file name is
        // that directory, a separator and the store's fixed properties file name.
        dirName = fds.getDirName(resource, fullName);
        fileName = dirName + File.separator + FileDataStore.propertiesFileName;
        // contents() returns null only when neither the file nor the directory exists, which is
        // how the constructor decides whether the node is present on disk.
        keyCache = contents();
        if (null==keyCache)
        {
            keyCache = new Properties();
            // A missing node starts with no keys and is reported to the parent as a removed child;
            // a present one is reported as added, so the parent's child view matches the disk. The
            // root has a null parent and reports nothing.
            if (parent != null) { 
                ((PersistedPreferences)parent).persistedChildRemoved(name, null);
                ((PersistedPreferences)parent).processEvents();
            }
        } else {
            if (parent != null) {
                ((PersistedPreferences)parent).persistedChildAdded(name);
                ((PersistedPreferences)parent).processEvents();
            }
        }
        childCache = subdirs();
        if (null==childCache)
            childCache = new HashSet();  
        if (trcLogger.isLogging())
            trcLogger.exit(2048L, this, "<init>");
    }
    
    
    /**
    *  Creates a child with the given name
    */
    protected BasePreferences child2(String name)
    {
        // Children share this node's resource and function, and so its data store; each child's
        // directory follows from its own full name in the constructor.
        return new FilePreferences(this, name, resource, function);
    }
    
    
    /**
    *  Reads the properties file.
    *  @return The properties, or null if neither the file nor the directory existed.
    */
    protected Properties contents()
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "contents", fileName);
        Properties ret = null;
        boolean exists = fds.privExists(fileName);
        // If the file is missing but a ".old" copy exists, the copy is renamed back into place. A
        // daemon-thread flush leaves exactly this state if it stops after moving the file aside
        // and before renaming the new one in.
        if (!exists)
        {
            // The suffix is quoted by the same fnQuoter that flush2 uses, so the names match.
            String oldFile = fileName + FileDataStore.fnQuoter.quote(".old");
            if (fds.privExists(oldFile))
            {
                fds.privRenameTo(oldFile, fileName);
            }
            exists = fds.privExists(fileName);
        }
        if (trcLogger.isLogging())
        {
            trcLogger.text(1024L, this, "contents",
                "exists = " + exists + ", dir exists = " + fds.privExists(dirName));
        }
        if (exists)
        {
            try
            {
                Properties prop = new Properties();
                // The stream is closed in the finally block even when load fails.
                FileInputStream fis = fds.privFileInputStream(fileName);
                try
                {
                    prop.load(fis);
                } finally
                {
                    fis.close();
                }
                ret = prop;
            }
            catch (IOException ioe)
            {
                // A read failure is logged with the path under the root directory, and the node
                // then counts as existing with no keys rather than missing.
                Logging.msgLogger.message(2L, this, "contents", 
                    "PROBLEM_READING_FILE",
                    new File(FileDataStore.getRootDirectory(), fileName).getAbsolutePath());
                Logging.msgLogger.exception(2L, this, "contents", ioe);
                ret = new Properties();  // treat it like an empty file
            }
        } else if (fds.privExists(dirName))
        {
            ret = new Properties();
        }
        // fileExisted is true whenever a Properties object is returned, including after a failed
        // read.
        fileExisted = new Boolean(ret != null);  
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "contents", 
                ret==null? "(null)" : ret.size() + " entries");
        return ret;
    }
    
    
    /**
    *  Notified whenever a subdirectory is added, removed, or changed. Actually in this
    *  case, we only care if the properties file is changed, or if subdirectories are
    *  created or deleted.
    */
    public void dirChange(DirEvent de)
    {
        // Cases 1 to 3 are file events, 4 is a created subdirectory and 5 a deleted one; any other
        // type does nothing.
        switch(de.getType())
        {
            // file events
            case 1:
            case 2:
            case 3:
                if (trcLogger.isLogging())
                    trcLogger.text(1024L, this, "dirChange", 
                        "file changed: " + de.getChildName());
               // Only the properties file is reread; changes to other files in the directory are
               // ignored.
               // It is reread under the lock, so a flush in progress is never read half-written.
               if (de.getChildName().equals(FileDataStore.propertiesFileName))
               {
                    PreferencesLock.acquire();
                    try
                    {
                        // If the file and the directory are both gone by now, contents() yields
                        // null and that null is passed on as is.
                        persistedContents(contents());
                    } finally
                    {
                        PreferencesLock.release();
                    }
               }
                break;
            // subdirectory created
            case 4:
                if (trcLogger.isLogging())
                    trcLogger.text(1024L, this, "dirChange", 
                        "subdir created: " + de.getChildName());
                // Names on disk are quoted, so they are unquoted to give node names, as subdirs()
                // does.
                persistedChildAdded(FileDataStore.fnQuoter.unquote(de.getChildName()));
                processEvents();
                break;
            // subdirectory deleted
            case 5:
                if (trcLogger.isLogging())
                    trcLogger.text(1024L, this, "dirChange", 
                        "subdir deleted: " + de.getChildName());
                persistedChildRemoved(FileDataStore.fnQuoter.unquote(de.getChildName()), null);
                processEvents();
                break;
        }
    }
    
    
    /**
    *  Writes the modified properties to persistent storage if they have been modified.
    *  @return true if flushing actually involved updating persistent storage
    */
    public boolean flush2() throws IOException
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "flush2", toShortString());
        boolean fileUpdated = false;
        // The lock covers the whole flush, including the superclass flush2 at the end.
        PreferencesLock.acquire();
        try
        {
            if (isRemoved())
            {
                if (trcLogger.isLogging())
                    trcLogger.text(1024L, this, "flush2", 
                        "isRemoved() = true, isFlushed() = " + isFlushed());
                // A removed node deletes its directory tree only once; a tree already gone counts
                // as deleted. If the delete fails, the exception skips clearing the caches and
                // skips the parent-class flush.
                if (!isFlushed())
                {
                    if (!fds.privDeleteDirs(dirName) && fds.privExists(dirName))
                    {
                        throw new IOException("could not delete " + dirName);
                    }
                    fileUpdated = true;
                    keyCache.clear();
                    keysRemoved.clear();
                    keysAdded.clear();
                }
                fileExisted = Boolean.FALSE;
            } else   // node not removed
            {
                // A null fileExisted means not yet known, so the disk is probed once and the
                // answer kept.
                if (fileExisted == null)
                {
                    if (fds.privExists(fileName) || fds.privExists(dirName))
                    {
                        fileExisted = Boolean.TRUE;
                    } else 
                        fileExisted = Boolean.FALSE;                   
                }
                // Writes when keys are pending, or when the node has never been flushed and
                // nothing exists on disk. For example, a new child with no keys has both sets
                // empty, isFlushed() false and fileExisted false, so it still gets its directory
                // and an empty file.
                if (!keysAdded.isEmpty() || !keysRemoved.isEmpty() ||
                    (!isFlushed() && !fileExisted))
                {
                    if (trcLogger.isLogging())
                        trcLogger.text(128L, this, "flush2", 
                            "initial values: keysAdded = " + keysAdded + 
                            ", keysRemoved = " + keysRemoved + 
                            ", isFlushed() = " + isFlushed());
                    // Additions are merged before removals, so a key in both sets ends up removed.
                    // Each entry is dropped from its pending set as it is merged.
                    Iterator added = keysAdded.entrySet().iterator();
                    while (added.hasNext())
                    {
                        Map.Entry me = (Map.Entry) added.next();
                        keyCache.put(me.getKey(), me.getValue());
                        added.remove();
                    }
                    Iterator removed = keysRemoved.iterator();
                    while (removed.hasNext())
                    {
                        String key = (String) removed.next();
                        keyCache.remove(key);
                        removed.remove();
                    }
                    // Creates the directory first so a new node's file can be written.
                    fds.privMkdirs(dirName);
                    // in a daemon thread, write to a new file and swap it in
                    // by renames, keeping the old file until the swap is done
                    if (Thread.currentThread().isDaemon())  
                    {
                        String newFile = fileName + FileDataStore.fnQuoter.quote(".new");
                        String oldFile = fileName + FileDataStore.fnQuoter.quote(".old");
                        // The file header is the resource's string form followed by the directory
                        // name.
                        FileOutputStream out = fds.privFileOutputStream(newFile);
                        try
                        {
                            ((Properties)keyCache).store(out, 
                                ResourceHandler.getDefaultHandler().resourceToString(resource) + 
                                " " + dirName);
                        } finally
                        {
                            out.close();
                        }
                        // A stale ".old" is deleted first so the current file can be renamed to
                        // it. From here until the last delete, either ".old" or the new file is on
                        // disk, and contents() brings ".old" back if the swap stops part way.
                        fds.privDelete(oldFile);
                        if (fds.privExists(fileName)) 
                            if (!fds.privRenameTo(fileName, oldFile))
                                throw new IOException("rename " + fileName + " failed"); 
                        if (!fds.privRenameTo(newFile, fileName))
                            throw new IOException("rename " + newFile + " failed"); 
                        if (fds.privExists(oldFile)) 
                            if (!fds.privDelete(oldFile))
                                throw new IOException("delete " + oldFile + " failed");
                    } else
                    {
                        // Outside daemon threads the file is overwritten in place, with no backup
                        // copy.
                        FileOutputStream out = fds.privFileOutputStream(fileName);
                        try
                        {
                            ((Properties)keyCache).store(out, 
                                ResourceHandler.getDefaultHandler().resourceToString(resource) + 
                                " " + dirName);
                        } finally
                        {
                            out.close();
                        }
                    }
                    // Only reached after the write succeeded, so a thrown IOException leaves
                    // fileUpdated false.
                    fileUpdated = true;
                    fileExisted = Boolean.TRUE;
                    if (trcLogger.isLogging())
                        trcLogger.text(128L, this, "flush2", 
                            "final values: keysAdded = " + keysAdded + 
                            ", keysRemoved = " + keysRemoved + 
                            ", isFlushed() = " + isFlushed());
                }
            }
            // Runs for both removed and live nodes, after this node's disk work; its return value
            // is ignored.
            super.flush2();
        }
        catch (IOException ioe)
        {
            // The IOException propagates unchanged, and the finally block releases the lock on
            // every path.
            throw ioe;        
        } finally
        {
            PreferencesLock.release();
        }
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "flush2", fileUpdated);
        // True only when this call changed the disk: a write, or a directory tree deleted.
        return fileUpdated;
    }
    
    
    /**
    *  Rereads the contents from persistent storage.
    */
    public void refresh2() throws IOException
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "refresh2", toShortString());
        PreferencesLock.acquire();
        try
        {
            // Pending local changes are flushed first, so the reread from disk that follows
            // includes them.
            flush2();
            persistedContents(contents());
            persistedChildren(subdirs());
        } finally
        {
            PreferencesLock.release();
        }
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "refresh2");
    }
    
    
    /**
    *  Overridden to start or stop a directory watcher for this node.
    */
    protected void setHasListeners(boolean hasListeners)
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "setHasListeners", new Boolean(hasListeners));
	    // watch and remove are passed the same absolute path, root directory plus separator plus
	    // dirName, so a removal matches the earlier registration.
	    if (hasListeners)
            fds.getDirWatcher().watch(
                FileDataStore.getRootDirectory() + File.separatorChar + dirName, this);
        else 
            fds.getDirWatcher().remove(
                FileDataStore.getRootDirectory() + File.separatorChar + dirName, this);
        // The superclass is updated after the watcher has been started or stopped.
        super.setHasListeners(hasListeners);
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "setHasListeners");
    }
    
    
    /**
    *  Returns a set of all the subdirectories (non-recursive)
    */
    protected Set subdirs()
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "subdirs", fileName);
        Set s = new HashSet(11);
        // A null listing gives an empty set, so callers always get a Set.
        String children[] = fds.privList(dirName);
        if (children != null)
        {
            for (int i=0; i<children.length; i++)
            {
                // Only entries that are directories count as children, and their quoted names are
                // unquoted to give node names.
                if (fds.privIsDirectory(dirName + File.separatorChar + children[i]))
                    s.add(FileDataStore.fnQuoter.unquote(children[i]));
            }
        }
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "subdirs", s.size() + " entries");
        return s;
    }
}
