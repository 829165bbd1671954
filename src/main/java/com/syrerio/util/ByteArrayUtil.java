package com.syrerio.util;

/**
 * Byte[] manipulation utilities.
 */
public class ByteArrayUtil
{
	
	private static final String COPYRIGHT =
				 "\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
				 "5698-TKS\n\n" +
				 "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
				 "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
				 "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	/**
	 * Compares two byte[]s and returns true/false
	 * depending on if the arrays contain the same data
	 */               
	public static boolean compare(byte[] a, byte[] b)
	{
		//--- Both null? Equal
		if ((a == null) && (b == null))
		{
			return (true);
		}

		//--- Only one null? Not equal
		if ((a == null) || (b == null))
		{
			return (false);
		}

		//--- Different lengths? Not equal
		if (a.length != b.length)
		{
			return (false);
		}

		//--- Same lengths, compare the data
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] != b[i])
			{
				return (false);
			}
		}

		//--- Equal
		return (true);
	}

	/**
	 * Returns a binary string representation of the byte array
	 */
	public static String toBitString(
		byte[] data)
	{
		//--- Create a string buffer
		StringBuffer buf = new StringBuffer();

		//--- Append the bits (as strings)
		for (int i = 0; i < data.length; i++ )
		{
			// Most significant bit first, eight characters per byte: 0xA5 gives "10100101". A null
			// array throws NullPointerException.
			buf.append((data[i] & 0x80) != 0 ? "1" : "0");
			buf.append((data[i] & 0x40) != 0 ? "1" : "0");
			buf.append((data[i] & 0x20) != 0 ? "1" : "0");
			buf.append((data[i] & 0x10) != 0 ? "1" : "0");
			buf.append((data[i] &    8) != 0 ? "1" : "0");
			buf.append((data[i] &    4) != 0 ? "1" : "0");
			buf.append((data[i] &    2) != 0 ? "1" : "0");
			buf.append((data[i] &    1) != 0 ? "1" : "0");
		}

		//--- Ready
		return (buf.toString());
	}

	/**
	 * Returns a decimal-string representation of the byte array
	 */
	public static String toDecimal(
		byte[] data, int len)
	{
		//--- Create a string buffer
		StringBuffer buf = new StringBuffer();

		//--- Null?
		if (data == null)
		{
			// Returns the text "null" for a null array. Otherwise len must not exceed data.length,
			// or indexing throws.
			return ("null");
		}

		//--- Append the decimal version of the data
		for (int i = 0; i < len; i++)
		{
			// --- Java's byte is signed, so values 0x80 through 0xFF come out
			// --- negative; 0x100 is added to get the unsigned value.
			int adjustedByte =
				(data[i] < 0)
					? (0x100 + data[i])
					: data[i];

			//--- Append
			buf.append(Integer.toString(adjustedByte));
			// Every value is followed by a space, the last one too: {1, -1} gives "1 255 ".
			buf.append(" ");
		}

		//--- Ready
		return (buf.toString());
	}


	/**
	 * Returns a hex-string representation of the byte array
	 */
	public static String toHex(
		byte[] data)
	{
		// Null reaches the two-argument form with len 0, which returns "null".
		return (toHex(data, data == null ? 0 : data.length));
	}


	/**
	 * Indexed by a nibble 0..15, so it must hold exactly these 16 uppercase digits.
	 */
	static char[] hexIndex =
		{ '0',
		  '1',
		  '2',
		  '3',
		  '4',
		  '5',
		  '6',
		  '7',
		  '8',
		  '9',
		  'A',
		  'B',
		  'C',
		  'D',
		  'E',
		  'F' };

	/**
	 * Returns a hex-string representation of the byte array
	 */
	public static String toHex(
		byte[] data, int len)
	{
		//--- Create a string buffer
		StringBuffer buf = new StringBuffer();
		
		//--- Null?
		if (data == null)
		{
			return ("null");
		}

		//--- Append the hex version of the data
		for (int i = 0; i < len; i++)
		{
			// --- get the upper 4 bits
			int upper = (data[i] & 0xf0) >> 4;
			
			// --- get the lower 4 bits
			int lower = (data[i] & 0x0f);
			
			//--- Append, using each nibble to index the array
			buf.append(hexIndex[upper]);
			buf.append(hexIndex[lower]);
			// Masking with 0xf0 before the shift drops sign extension. {0x0A, -1} gives "0A FF ",
			// with a trailing space.
			buf.append(" ");
		}

		//--- Ready
		return (buf.toString());
	}

	/**
	 * Returns an IP address representation of 4 bytes
	 * extracted from a byte array
	 */
	public static String toIpAddr(
		byte[] data, int offset)
	{
		//--- Create a string buffer
		StringBuffer buf = new StringBuffer();

		//--- Create the IP address
		int i;
		for (i = offset; i < (offset + 3); i++)
		{
			// --- Add the rep to the string buffer
			buf.append(Integer.toString(data[i] < 0 ? 0x100 + data[i] : data[i]));
			buf.append(".");
		}
		// --- Last ({offset}+3) byte of the address. This is handled differently
		// --- to prevent a ``.'' after the last byte in the IP address
		buf.append(Integer.toString(data[i] < 0 ? 0x100 + data[i] : data[i]));

		//--- Ready
		return (buf.toString());
	}

	/**
	 * Copy bytes from source, starting at offset, into a fixed buffer (dest),
	 * filling all of dest. This is useful for situations where specific data
	 * fields are always the same length (e.g. addresses, port numbers).
	 */
	public static int xCopy(byte[] source, int offset, byte[] dest)
	{
		//--- Copy the byte array
		System.arraycopy(source, offset, dest, 0, dest.length);

		//--- Return the num of bytes copied
		return (dest.length);
	}

	/**
	 * Copy all of source into dest, starting at offset within dest.
	 * Care should be taken to make sure that dest is large enough.
	 */
	public static int yCopy(byte[] dest, int offset, byte source[])
	{
		//--- Copy the byte array
		System.arraycopy(source, 0, dest, offset, source.length);

		//--- Return the num of bytes copied
		return (source.length);
	}

}
