/*
 * Stores a byte payload in a single file and reads it back, passing the bytes through CL.v with
 * one of two 32-int key arrays in each direction. stashData pads the payload to a multiple of 8
 * bytes, passes it through CL.v and overwrites the file. retrieveData reads the whole file, passes
 * it through CL.v with the other array, then strips the padding. The arrays are fixed at
 * construction; only the three-argument constructor replaces the default ones.
 */
package com.syrerio.core.ns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StashFile
{
	private static 	final 	String 	COPYRIGHT = "\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
		"5698-TKS\n\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private			File	aFile						= null;
	// Placeholder encryption key schedule (32 words)
	private 		int		encryptKeys[]				= new int[32];
	// Placeholder decryption key schedule: the encryption schedule with its word pairs in reverse order
	private 		int		decryptKeys[]				= new int[32];

	public StashFile(File file)
	{
		aFile = file;
	}

	public StashFile(String filename)
	{
		aFile = new File(filename);
	}

	public StashFile(String filename, int x_keys[], int y_keys[]) throws IOException
	{
		aFile = new File(filename);
		encryptKeys = x_keys;
		decryptKeys = y_keys;
	}

	public boolean exists()
	{
		return aFile.exists();
	}

	public String getPath()
	{
		return aFile.getPath();
	}

	/**
	 * Returns 0 when the file is missing, otherwise its length in bytes.
	 */
	public long getSize()
	{
		int		retval = 0;

		if(aFile.exists())
		{
			return aFile.length();
		}

		return retval;
	}

	/**
	 * Always adds 1 to 8 bytes, each holding the pad count. For example, a 128-byte message gives
	 * 128 % 8 = 0, so padSize is 8 and the result is 136 bytes ending in eight 8s; a 5-byte
	 * message gets three 3s.
	 */
	static byte[] padPKCS5(byte[] msg)
	{
		int		padSize   = 8 - (msg.length % 8);
		byte[]	tmpMsg    = new byte[msg.length + padSize];
		int		i;

		for(i = 0; i < msg.length; i++)
			tmpMsg[i] = msg[i];

		for(i = msg.length; i < msg.length + padSize; i++)
			tmpMsg[i] = (byte) padSize;

		return tmpMsg;
	}

	public byte[] retrieveData() throws IOException
	{

		byte[] rawData = null;
		byte[] processedData = null;
		rawData = new byte[(int) aFile.length()];
		FileInputStream fin = new FileInputStream(aFile);
		fin.read(rawData);
		fin.close();

		// The output buffer is the same length as the file contents; the padding is removed only
		// afterwards, by unpadPKCS5.
		processedData = new byte[rawData.length];
		// decrypt the file contents with the decryption key schedule
		CL.v(false, decryptKeys, null, rawData, 0, rawData.length, processedData, 0);
		return unpadPKCS5(processedData);
	}

	/**
	 * Deleting first means the stored data is replaced rather than added to; the padded length is
	 * what ends up in the file.
	 */
	public void stashData(byte[] data) throws IOException
	{
		aFile.delete();
		byte[] paddedMessage = padPKCS5(data);
		byte[] processedData = null;
		processedData = new byte[paddedMessage.length];
		// encrypt the padded data with the encryption key schedule
		CL.v(true, encryptKeys, null, paddedMessage, 0, paddedMessage.length, processedData, 0);
		FileOutputStream fos = new FileOutputStream(aFile);
		fos.write(processedData);
		fos.close();
	}

	/**
	 * Reads the last byte as unsigned (& 255) to get the pad count and drops that many trailing
	 * bytes. Returns null when the count is 0 or larger than the message. On an empty array the
	 * index throws, the trace is printed, padSize stays 0 and null is returned.
	 */
	static byte[] unpadPKCS5(byte[] msg)
	{

		int    padSize = 0;
		byte[] tmpMsg;
		int    i;

		try
		{
			padSize = msg[msg.length - 1] & 255;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if ((padSize < 1) || (padSize > msg.length))
		{
			System.out.println("error");
			return null;
		}
		else
		{
			tmpMsg = new byte[msg.length - padSize];
			for(i = 0; i < (msg.length - padSize); i++)
				tmpMsg[i] = msg[i];

			return tmpMsg;
		}
	}

	private static final String sClassRevision =
			   "$Revision: @(#)47 1.1 util/src/com/syrerio/core/ns/StashFile.java, mm_util, tks_1.1.0 00/12/11 22:43:39 $";
}
