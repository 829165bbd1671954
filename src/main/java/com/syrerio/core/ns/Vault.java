/*
 * Keeps a vault file whose passphrase lives in a StashFile, adding file handling on top of the
 * superclass token. open reads the vault, or its ".old" backup, through tranOpen, reads the
 * passphrase from the stash and hands both to the superclass. save creates a random stash when
 * none exists, encodes the token with the stash passphrase and writes it through tranSave's rename
 * sequence. The file name and stash come from the two-argument constructor or setPath and must be
 * set before any file method runs. A static trace logger records entry, exit and which file is
 * chosen.
 */
package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLPKCS12Token;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLRuntimeException;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class Vault extends SSLPKCS12Token
{	
	private static 	final	String 	COPYRIGHT = "\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
					   									"5698-TKS\n\n" +
					   									"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
					   									"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					   									"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private	final	static	String	OLD_SFFX = ".old";
	private final	static	String	NEW_SFFX = ".new";

	protected StashFile					aStashFile			= null;
	protected String					aFileName			= null;
	/**
	 * Shared by every instance and created once in the static block below, before any constructor
	 * runs.
	 */
	protected static	ILogger 		trc      			= null;
	protected static 	final 	String 	TRC_NAME 			= "ns.vaultTracer";
	protected final		String 			className			= Vault.class.getName();	

	static	
	{
		trc = LogManagerFactory.getTraceLogger(TRC_NAME);
	}
	

	public Vault()
	{
	}

	public Vault(String filename, String stashFile)
	{
		aFileName		= filename;
		aStashFile		= new StashFile(stashFile);
	}

	/**
	 * Fills 128 bytes from SecureRandom and stashes them as the passphrase, replacing whatever the
	 * stash held.
	 */
	protected void createStashFile() throws IOException
	{
		SecureRandom random = null;
		random = new SecureRandom();
		byte[] passPhrase = new byte[128];
		random.nextBytes(passPhrase);
		aStashFile.stashData(passPhrase);
	}

	public boolean exists()
	{
		return new File(aFileName).exists();
	}

	/**
	 * Decodes the stashed bytes as UTF-8, matching setPassword, which encodes the string the same
	 * way.
	 */
	public String getPassword() throws IOException
	{
		String password = null;
		password = new String(aStashFile.retrieveData(), "UTF8");
		return password;
	}

	public String getPath()
	{
		return(new File(aFileName).getPath());
	}

	/**
	 * When no stash is set, the file is still read, and a missing file still raises IOException,
	 * but the superclass is not opened.
	 */
	public synchronized void open() throws SSLRuntimeException, IOException
	{
		File theFile = new File(aFileName);
		byte[] rawData = tranOpen(aFileName);
		if (aStashFile != null)
		{
			String passPhrase = new String(aStashFile.retrieveData(), "UTF8");
			super.open(rawData, passPhrase);
		}
	}

	/**
	 * The stash is created on the first save, so later opens read the same passphrase that encoded
	 * the file.
	 */
	public synchronized void save() throws IOException
	{
		byte[] passPhrase = null;
		byte[] encodedVault = null;

		if (!aStashFile.exists())
		{
			createStashFile();
		}
		passPhrase = aStashFile.retrieveData();
		encodedVault = super.encode(new String(passPhrase, "UTF8"));
		tranSave(encodedVault, aFileName);
	}

	public void setPassword(String password) throws IOException
	{
		aStashFile.stashData(password.getBytes("UTF8"));
	}

	public void setPath(String filename, String stashFile)
	{
		aFileName = filename;
		aStashFile = new StashFile(stashFile);
	}

	public String toString()
	{
		return new StringBuffer("Vault(").append(aFileName).append(")").toString();
	}

	/**
	 * Prefers the vault file and falls back to the ".old" copy, which tranSave leaves behind if it
	 * stops between moving the current file away and renaming the new one into place. Throws
	 * IOException naming the main file when neither exists.
	 */
	private synchronized byte[] tranOpen(String fileName) throws IOException
	{
		final	String			methodName					= "tranOpen(String)";

		if ( trc.isLogging() )
		{
			trc.entry(1048576L, className, methodName, fileName);
		}
		
		File vaultFile = new File(fileName);
		File bckpVaultFile = new File(fileName + OLD_SFFX);
		File fileToLoad = null;
		
		trc.text(1024L, className, methodName, "Trying to load Vault file: " + vaultFile.getAbsolutePath());
		if ( vaultFile.exists() )
		{
			trc.text(1024L, className, methodName, "Vault file: " + vaultFile.getAbsolutePath() + "exists...");
			fileToLoad = vaultFile;
		}
		
		else
		{
		
			trc.text(1024L, className, methodName, "Vault file: " + vaultFile.getAbsolutePath() + "does not exist!");
			trc.text(1024L, className, methodName, "Trying to load Vault file: " + bckpVaultFile.getAbsolutePath());
			if ( !bckpVaultFile.exists() )
			{
				trc.text(1024L, className, methodName, "Neither the vault file or its backup exists throwing exception!");
				throw new IOException(new StringBuffer("File: ").
											 append(vaultFile.getAbsolutePath()).
											 append(" does not exist").toString());
			}
			
			trc.text(1024L, className, methodName, "Vault file: " + vaultFile.getAbsolutePath() + "exists...");
			
			fileToLoad = bckpVaultFile;
		}
		
		byte[] returnData = new byte[(int)fileToLoad.length()];
		FileInputStream fin = new FileInputStream(fileToLoad);
		fin.read(returnData);
		fin.close();
		
		if ( trc.isLogging() )
		{
			trc.exit(1048576L, className, methodName);
		}
		return returnData;
	}

	/**
	 * Steps run in this order: the current file moves to ".old", replacing an older one; the data
	 * is written to ".new"; ".new" is renamed to the real name; only then is ".old" deleted. Until
	 * that last delete, the previous content remains in ".old" when there was one, which tranOpen
	 * falls back on.
	 */
	protected synchronized void tranSave(byte[] data, String fileName) throws IOException
	{
		final	String			methodName					= "tranSave(byte[], String)";

		if ( trc.isLogging() )
		{
			trc.entry(1048576L, className, methodName, fileName);
		}

		File vaultFile = new File(fileName);
		File oldVaultFile = new File(fileName + OLD_SFFX);
		File newVaultFile = new File(fileName + NEW_SFFX);

		/*
		 * if the vault file currently exists then delete any existing file which has
		 * an OLD_SFFX extension and rename the vault file with the OLD_SFFX extension.
		 */
		if ( vaultFile.exists() )
		{
			if ( oldVaultFile.exists() )
			{
				oldVaultFile.delete();
			}
			vaultFile.renameTo(oldVaultFile);
		}

		/*
		 * write the new file with a NEW_SFFX extension
		 */
		FileOutputStream fos = new FileOutputStream(newVaultFile);
		fos.write(data);
		fos.close();

		/*
		 * rename the new file to the default vault file name
		 * and delete the OLD_SFFX file.
		 */
		newVaultFile.renameTo(vaultFile);
		oldVaultFile.delete();
		
		if ( trc.isLogging() )
		{
			trc.exit(1048576L, className, methodName);
		}
		
	}

	private static final	String sClassRevision =
		   "$Revision: @(#)46 1.1 util/src/com/syrerio/core/ns/Vault.java, mm_util, tks_1.1.0 00/12/11 22:43:28 $";
	
}
