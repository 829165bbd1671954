/*
 * Keeps configuration data as files and directories under one shared root directory, with one
 * store per function name from getFileDataStore. Every file access goes through privFileOp, which
 * resolves names against rootDirectory inside a privileged action. Authority comes from two marker
 * files at the root: ".master" for the whole store and ".movetodir" listing temporary masters.
 * getAuthority loads these lazily and setAuthority rewrites them, both under PreferencesLock. A
 * DirWatcher is made on first use and throttled from settings on a configuration node, which
 * propertyChange reapplies.
 */
package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.syrerio.util.Throttle;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.file.DirWatcher;
import com.syrerio.util.file.FilenameQuoter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class FileDataStore extends DataStore implements PropertyChangeListener
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Systems\n"+
		"\n"+
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision =
		"$Revision: @(#)07 1.1 util/src/com/syrerio/util/configuration/impl/FileDataStore.java, mm_config, tks_1.1.0 00/12/11 22:36:37 $";
	
	static ILogger trcLogger=FilePreferences.trcLogger;

	protected final static String ROOT_DIRECTORY_PROPERTY=
					"com.syrerio.util.configuration.rootDirectory";
	
	protected final static String DEFAULT_ROOT_DIRECTORY=".";
	
	/**
	 * Read at class load; setRootDirectory can change it later, and each file operation reads the
	 * current value, so every store follows the change.
	 */
	protected static String rootDirectory=
					System.getProperty(ROOT_DIRECTORY_PROPERTY, DEFAULT_ROOT_DIRECTORY);

	protected static final FilenameQuoter fnQuoter=new FilenameQuoter();

	protected static final String propertiesFileName=fnQuoter.quote(".properties");

	protected static final String PREFERENCE_NODE="/com/syrerio/util/configuration";

	protected static final String FILE_CHECK_LIMIT_KEY="fileCheckLimit";

	protected static final int DEFAULT_FILE_CHECK_LIMIT=60;

	protected static final String FILE_CHECK_INTERVAL_KEY="fileCheckInterval";

	protected static final long DEFAULT_FILE_CHECK_INTERVAL=1000L*60L; // 1 Minute

	/**
	 * Maps each function name to its single FileDataStore; guarded by synchronizing on the map
	 * itself.
	 */
	static Map fdss=new HashMap(5);

	DirWatcher				dw=null;

	/**
	 * Both stay null until getAuthority first loads them from the marker files; after that they
	 * live in memory and are written back only by setAuthority.
	 */
	Set temporaryMaster=null;
	Boolean permanentMaster=null;
	
	// Obtain instances via getFileDataStore().
	protected FileDataStore(String function)
	{
		super(function);
	}


	/**
	 * Returns TEMPORARY_MASTER for resources listed in ".movetodir";
	 *    otherwise PERMANENT_MASTER if ".master" exists, else SHADOW.
	 */
	public int getAuthority(Object resource, String pathName)
	{
		// The markers are loaded under the configuration lock, so no thread reads a half-loaded
		// set.
		PreferencesLock.acquire();
		try
		{
			// Example: with ".master" present and ".movetodir" listing "r2" (blank or
			// whitespace-only lines ignored), r2 yields TEMPORARY_MASTER and any other resource
			// PERMANENT_MASTER; without ".master" the others are SHADOW.
			if(permanentMaster==null)
				permanentMaster=new Boolean(privExists(fnQuoter.quote(".master")));
			if(temporaryMaster==null)
			{
				temporaryMaster=new HashSet(11);
				if(privExists(fnQuoter.quote(".movetodir")))
				{
					ResourceHandler rh=ResourceHandler.getDefaultHandler();
					
					BufferedReader br=new BufferedReader(
														new InputStreamReader(
																				privFileInputStream(fnQuoter.quote(".movetodir"))
																			)
													);
					try
					{
						String s=br.readLine();
						while(null!=s)
						{
							s=s.trim();
							if(s.length()>0)
								temporaryMaster.add(rh.stringToResource(s));
							s=br.readLine();
						}
					}
					finally
					{
						br.close();
					}
					
					if(temporaryMaster.isEmpty()) // An empty list makes every resource a temporary master.
					{
						// Every listed resource but the first is added directly; the first goes
						// through setAuthority, which adds it and rewrites ".movetodir" with the
						// full list, so the file is no longer empty on the next read.
						Object[] resources=listResources();
						for(int i=1; i<resources.length; i++)
							temporaryMaster.add(resources[i]);
						
						// with no resources yet there is nothing to list
						if(resources.length>0)
							setAuthority(resources[0], "/", TEMPORARY_MASTER);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A read error is printed and not rethrown; the sets keep whatever was loaded before
			// it, and since they are no longer null they are not reloaded on later calls.
			e.printStackTrace();
		}
		finally
		{
			PreferencesLock.release();
		}
		return temporaryMaster.contains(resource) ? TEMPORARY_MASTER : permanentMaster.booleanValue() ? PERMANENT_MASTER : SHADOW;
	}
	

	/**
	 * Maps a resource and a slash-separated path to a path relative to the root directory, e.g.
	 * "/a//b" tokenizes to "a" and "b", giving quote(res) + sep + quote("a") + sep + quote("b");
	 * "/" gives the resource directory alone.
	 */
	protected String getDirName(Object resource, String pathName)
	{
		StringBuffer result = new StringBuffer(fnQuoter.quote(ResourceHandler.getDefaultHandler().resourceToString(resource)));
		StringTokenizer st = new StringTokenizer(pathName, "/");
		while (st.hasMoreTokens()) {
			result.append(File.separatorChar);
			result.append(fnQuoter.quote(st.nextToken()));
		}
		return result.toString();
	}
	
	
	protected DirWatcher getDirWatcher()
	{
		// The configuration lock is held to the end, so no caller gets a watcher that is not yet
		// set up and started.
		PreferencesLock.acquire();
		try
		{
			synchronized(this)
			{
				if(dw!=null)
					return dw;
				
				// Created and published inside the monitor so concurrent callers share one
				// watcher; the setup below runs outside the monitor but still under
				// PreferencesLock.
				dw=new DirWatcher(new StringBuffer("config-").append(function).append("-dir-watcher").toString());
			}
		
			Preferences p=root(ResourceHandler.getDefaultHandler().getDefaultResource());
			p=p.node(PREFERENCE_NODE);
		
			// Follow later changes of the throttle settings.
			p.addPropertyChangeListener(this);
			
			// Apply the current throttle settings.
			setDirWatcherThrottle(p);
		
			dw.setDaemon(true);
			dw.start();
			return dw;
		}
		finally
		{
			PreferencesLock.release();
		}
	}
	
	
	/**
	 * Returns the one store for a function name, creating and registering it on first request.
	 */
	public static FileDataStore getFileDataStore(String function)
	{
		synchronized(fdss)
		{
			FileDataStore fds=(FileDataStore)fdss.get(function);
			if(null==fds)
			{
				fds=new FileDataStore(function);
				fdss.put(function, fds);
			}
			return fds;
		}
	}


	
	public static String getRootDirectory()
	{
		return rootDirectory;
	}


	
	/**
	 * Merges the subdirectories of the root directory, unquoted back to resources, with the
	 * resources of every node in this function's cache. Plain files are skipped, an unlistable
	 * root leaves only cached resources, and the Set drops duplicates.
	 */
	public Object[] listResources()
	{
		Set s = new HashSet();
		String[] rootDirChildren = privList("");

		if (rootDirChildren != null)
		{
			for (int i = 0; i < rootDirChildren.length; i++)
			{
				String resource = fnQuoter.unquote(rootDirChildren[i]);

				if (privIsDirectory(rootDirChildren[i]))
					s.add(ResourceHandler.getDefaultHandler().stringToResource(resource));

			}
		}

		PreferencesCache cache = PreferencesCache.getCache(function);
		Set resSet = new HashSet();
		cache.forEach(new resAction(resSet));
		s.addAll(resSet);

		return s.toArray(new Object[s.size()]);
	}


	public Object[] listTemporaryMasterResources()
	{
		// Loads temporaryMaster if it has not been read yet.
		getAuthority(null, null);
		return temporaryMaster.toArray();
	}

	/**
	 * These wrappers turn an IOException from privFileOp into false, so callers cannot tell a
	 * failure from a plain false result.
	 */
	boolean privDelete(String name)
	{
		try
		{
			return ((Boolean)privFileOp(name, null, DELETE)).booleanValue();
		}
		catch(IOException ioe)
		{
		}
		return false;
	}
	
	boolean privDeleteDirs(String name)
	{
		try
		{
			return ((Boolean)privFileOp(name, null, DELETEDIRS)).booleanValue();
		}
		catch(IOException ioe)
		{
		}
		return false;
	}
	
	boolean privExists(String name)
	{
		try
		{
			return ((Boolean)privFileOp(name, null, EXISTS)).booleanValue();
		}
		catch(IOException ioe)
		{
		}
		return false;
	}
	
	/**
	 * A file that cannot be opened is rethrown as FileNotFoundException; any other IOException
	 * returns null.
	 */
	FileInputStream privFileInputStream(String name)
		throws FileNotFoundException
	{
		try
		{
			return (FileInputStream)privFileOp(name, null, FILEINPUTSTREAM);
		}
		catch(FileNotFoundException fnfe)
		{
			throw fnfe;
		}
		catch(IOException ioe)
		{
		}
		return null;
	}
	
	/**
	 * Runs the operation chosen by op on rootDirectory + separator + name1, with name2 as the
	 * rename target under the same root. An unknown op throws IllegalArgumentException, which
	 * doPrivileged passes through unwrapped; checked failures come back as the IOException the
	 * action threw.
	 */
	Object privFileOp(final String name1, final String name2, final int op)
		throws IOException
	{
		try
		{
			return AccessController.doPrivileged(new PrivilegedExceptionAction()
														{
															public Object run()
																throws IOException
															{
																File f=new File(
																				rootDirectory
																				+ File.separator
																				+ name1
																			);
																switch(op)
																{
																	case DELETE:
																	{
																		return new Boolean(f.delete());
																	}
																	case DELETEDIRS:
																	{
																		return new Boolean(privFileOpDeleteDirs(f));
																	}
																	case EXISTS:
																	{
																		return new Boolean(f.exists());
																	}
																	case FILEINPUTSTREAM:
																	{
																		return new FileInputStream(f);
																	}
																	case FILEOUTPUTSTREAM:
																	{
																		return new FileOutputStream(f);
																	}
																	case ISDIRECTORY:
																	{
																		return new Boolean(f.isDirectory());
																	}
																	case LIST:
																	{
																		return f.list();
																	}
																	case MKDIRS:
																	{
																		return new Boolean(f.mkdirs());
																	}
																	case RENAMETO:
																	{
																		return new Boolean(f.renameTo(new File(rootDirectory + File.separator + name2)));
																	}
																}
																throw new IllegalArgumentException();
															}
														}
													);
		}
		catch(PrivilegedActionException pae)
		{
			if(trcLogger.isLogging()) trcLogger.exit(0L, this, "run", pae.getException().getMessage());
			throw (IOException)pae.getException();
		}
	}

	/**
	 * Depth-first: files are deleted, subdirectories emptied recursively, then f itself; only the
	 * last delete decides the result, so any child left behind makes it false. For a plain file
	 * listFiles is null and just f is deleted.
	 */
	final boolean privFileOpDeleteDirs(File f)
	{
		File[] dirlist=f.listFiles();
		if(null!=dirlist)
		{
			for(int i=0; i<dirlist.length; i++)
			{
				if(dirlist[i].isDirectory())
					privFileOpDeleteDirs(dirlist[i]);
				else
					dirlist[i].delete();
			}
		}
		return f.delete();
	}

	FileOutputStream privFileOutputStream(String name)
		throws IOException
	{
		return (FileOutputStream)privFileOp(name, null, FILEOUTPUTSTREAM);
	}
	
	boolean privIsDirectory(String name)
	{
		try
		{
			return ((Boolean)privFileOp(name, null, ISDIRECTORY)).booleanValue();
		}
		catch(IOException ioe)
		{
		}
		return false;
	}

	String[] privList(String name)
	{
		try
		{
			return (String[])privFileOp(name, null, LIST);
		}
		catch(IOException ioe)
		{
		}
		return null;
	}

	boolean privMkdirs(String name)
	{
		try
		{
			return ((Boolean)privFileOp(name, null, MKDIRS)).booleanValue();
		}
		catch(IOException ioe)
		{
		}
		return false;
	}

	boolean privRenameTo(String oldName, String newName)
	{
		try
		{
			return ((Boolean)privFileOp(oldName, newName, RENAMETO)).booleanValue();
		}
		catch(IOException ioe)
		{
		}
		return false;
	}

	/**
	 * Only the two throttle keys trigger a reapply, which reads both values afresh from the node
	 * that raised the event.
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		if(pce.getPropertyName().equals(FILE_CHECK_LIMIT_KEY) || pce.getPropertyName().equals(FILE_CHECK_INTERVAL_KEY))
			setDirWatcherThrottle((Preferences)pce.getSource());
	}
	
	/**
	 * Throws IOException when the recursive delete returns false, which includes a resource that
	 * has no directory.
	 */
	public void removeResource(Object resource)
		throws IOException
	{
		// Drop the cached preferences of the resource before deleting its directory.
		PreferencesCache.getCache(function).remove(resource);

		String resStr=fnQuoter.quote(ResourceHandler.getDefaultHandler().resourceToString(resource));
		if(!privDeleteDirs(resStr))
			throw new IOException("could not remove "+resStr);
	}
	
	/**
	 * Returns the cached root node of the resource, or creates one with an empty name, marks it
	 * created and puts it in the cache; a cached node is marked createdFromCache instead.
	 */
	public PersistedPreferences root(Object resource)
	{
		FilePreferences fp=(FilePreferences)PreferencesCache.getCache(function).get(resource, "/");
		
		if(null==fp)
		{
			fp= new FilePreferences(null, "", resource, function);
			fp.created();
			PreferencesCache.getCache(function).put(fp);
		}
		else
		{
			fp.createdFromCache();
		}
		
		return fp;
	}
	
	/**
	 * Only the root path "/" is recorded; other paths are ignored without error, and values
	 * outside 1..3 throw.
	 */
	public void setAuthority(Object resource, String pathName, int auth)
	{
		if(auth<PERMANENT_MASTER || auth>SHADOW)
			throw new IllegalArgumentException();
		if (!"/".equals(pathName))
			return;
		
		// Loads temporaryMaster and permanentMaster if they have not been read yet.
		getAuthority(null, null);
		PreferencesLock.acquire();
		try
		{
			// PERMANENT_MASTER and SHADOW also set the store-wide ".master" flag.
			switch(auth)
			{
				case PERMANENT_MASTER:
				{
					temporaryMaster.remove(resource);
					permanentMaster= Boolean.TRUE;
					break;
				}
				case TEMPORARY_MASTER:
				{	
					temporaryMaster.add(resource);
					break;
				}
				case SHADOW:
				{
					temporaryMaster.remove(resource);
					permanentMaster= Boolean.FALSE;
					break;
				}
			}
			
			ResourceHandler rh= ResourceHandler.getDefaultHandler();

			// A non-empty set is written one resource string per line; an empty one deletes the
			// file, so no empty ".movetodir" is written here, which getAuthority would read as
			// every resource being a temporary master.
			if(!temporaryMaster.isEmpty())
			{
				PrintWriter pw=new PrintWriter(privFileOutputStream(fnQuoter.quote(".movetodir")));
				Iterator i=temporaryMaster.iterator();
				while(i.hasNext())
					pw.println(rh.resourceToString(i.next()));
				pw.close();
			}
			else
				privDelete(fnQuoter.quote(".movetodir"));

			// ".master" is stored as an empty file whose presence alone marks the store as
			// permanent master.
			if(permanentMaster)
				privFileOutputStream(fnQuoter.quote(".master")).close();
			else
				privDelete(fnQuoter.quote(".master"));
		}
		catch(IOException io)
		{
			io.printStackTrace();
		}
		finally
		{
			PreferencesLock.release();
		}
	}
	

	
	/**
	 * Inside getDirWatcher's own setup this call gets back the watcher already held in dw, since
	 * dw is assigned before the throttle is applied.
	 */
	public void setDirWatcherThrottle(Throttle t)
	{
		getDirWatcher().setThrottle(t);
	}
	
	/**
	 * The check limit defaults to 60 and the interval to 60000 ms; a missing or non-numeric
	 * interval makes parsing fail, which leaves the 60000.
	 */
	protected void setDirWatcherThrottle(Preferences p)
	{
		int checks=p.getInt(FILE_CHECK_LIMIT_KEY, DEFAULT_FILE_CHECK_LIMIT);
		long interval=DEFAULT_FILE_CHECK_INTERVAL;
		try
		{
			interval=Long.parseLong(p.get(FILE_CHECK_INTERVAL_KEY, ""));
		}
		catch(NumberFormatException nfe)
		{
		}
		
		setDirWatcherThrottle(new Throttle(checks, interval));
	}
	
	public void setFunction(String function)
	{
		this.function=function;
	}
	
	/**
	 * A null argument restores the system property value, or "." when it is unset.
	 */
	public static void setRootDirectory(String rootDir)
	{
		rootDirectory=rootDir==null ? System.getProperty(ROOT_DIRECTORY_PROPERTY, DEFAULT_ROOT_DIRECTORY) : rootDir;
	}

	final static int DELETE=0;
	final static int DELETEDIRS=1;
	final static int EXISTS=2;
	final static int FILEINPUTSTREAM=3;
	final static int FILEOUTPUTSTREAM=4;
	final static int ISDIRECTORY=5;
	final static int LIST=6;
	final static int MKDIRS=7;
	final static int RENAMETO=8;
	final static String[] opNames={
										"DELETE",
										"DELETEDIRS",
										"EXISTS",
										"FILEINPUTSTREAM",
										"FILEOUTPUTSTREAM",
										"ISDIRECTORY",
										"LIST",
										"MKDIRS",
										"RENAMETO"
	};


	/**
	 * Gathers the resource of each cached node into one set, so listResources learns which
	 * resources have nodes in memory.
	 */
	class resAction implements PreferencesCache.Action
	{
		private BasePreferences bp;
		private Set set;

		resAction(Set s)
		{
			this.bp = bp;
			set = s == null ? new HashSet() : s;
		}
		public void process(BasePreferences bp)
		{
			set.add(bp.resource());
		}
	}

}
