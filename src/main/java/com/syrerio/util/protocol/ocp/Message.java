package com.syrerio.util.protocol.ocp;

import com.syrerio.util.Assert;
import com.syrerio.util.ByteArrayUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

/**
 * This class provides the message for Generic Configuration Protocol.
 * In addition to responding to clients, it's functionality includes the
 * ability to set options as well as allowing a server to send and accept
 * messages.
 */
public class Message implements Constants {

	/**
	 * These stay null or zero for messages built locally, and toString then leaves out the sender
	 * lines.
	 */
	private InetAddress fromAddress; // set by the packet constructor
	private int fromPort;			 // set by the packet constructor
	private int dataLength;			 // set by the receiving constructors

	/**
	 * The maximum size of a single DHCP option.
	 */
	static final int MAX_OPTIONS_SIZE = 255;

	/**
	 * The number of option slots we can handle.
	 */
	static final int MAX_OPTION = 0xff;

	/**
	 * The DHCP header fields.
	 */

	private byte messageOp;
	/**
	 * With IPv4 addresses the fixed header is 236 bytes: 4 single bytes, 4+2+2 for xid, seconds
	 * and flags, four 4-byte addresses, then 16, 64 and 128.
	 */
	private byte hardwareAddressType;
	private byte hardwareAddressLen;
	private byte hops;
	private byte[] xid = new byte[4];
	private byte[] seconds = new byte[2];
	private byte[] flags = new byte[2];
	private byte[] clientIPaddress = new byte[4];
	private byte[] yourIPaddress = new byte[4];
	private byte[] serverIPaddress = new byte[4];
	private byte[] relayIPaddress = new byte[4];
	private byte[] hardwareAddress = new byte[16];
	private byte[] serverName = new byte[64];
	private byte[] bootFileName = new byte[128];
	/**
	 * Encoded option area. initMsgFields sets it on receive and encodeOptions rebuilds it on every
	 * send; setOption never touches it.
	 */
	private byte[] options = null;

	/**
	 * The DHCP options.
	 */
    private byte[][] optionList = new byte[MAX_OPTION][];

	/**
	 * The next available transaction id (xid) -- this is set to the current
	 * time.
	 */
	private static long xidBase = System.currentTimeMillis();

	/**
	 * Constructor which accepts the a datagram packet, assigns client address
	 * and port, then finally parses the options.
	 *
	 * @param p the incoming datagram packed set by the socket.
	 *
	 * @exception ProtocolException if an unrecognized format is found.
	 */
	public Message(DatagramPacket p) throws ProtocolException {
		try {
			byte[] data = p.getData();
			dataLength = p.getLength();
			fromAddress = p.getAddress();
			fromPort = p.getPort();
			// the methods called here may throw runtime exceptions. If they
			// do, we just assume the data is bad. We need to wrap these
			// calls with a try block, and not let any runtime exceptions
			// escape upwards. They're not meant to be caught, but that's
			// what we're going to do. We can't trust any incoming data.
			initMsgFields(data);
			// initMsgFields must fill options before decodeOptions reads it. A ProtocolException
			// from here is not a RuntimeException, so it passes through unchanged.
			decodeOptions();
			if (!validPacket()) {
				throw new ProtocolException("received invalid options in" +
					" dhcp packet");
			}
		} catch (RuntimeException anyRuntimeException) {
			// Short or malformed input surfaces as index or negative-size errors, and all of them
			// are reported as this message.
			throw new ProtocolException("data too short");
		}
	}

    /**
     * Constructor which accepts the desired address of the client and
     * optionally a transaction identifier to use.  If the transactionID is
     * not specified, then a new one is automatically generated.
     *
     * @param addr the desired IP address of the client.
     * @param id optional transaction identifier.
     */
    public Message(InetAddress addr, byte[] id) {
        if (id == null) {
            this.messageOp = 1;
            xid = newXid();
        } else {
            this.messageOp = 2;
            ByteArrayUtil.xCopy(id, 0, xid);
        }
        this.hardwareAddressType = 1;
        this.hardwareAddressLen = 6;
        if (addr != null) {
            // getAddress gives 4 bytes for IPv4 and 16 for IPv6. The array is used as is, so an
            // IPv6 address lengthens the header past 236 bytes.
            this.clientIPaddress = addr.getAddress();
        }
    }

	/**
	 * Constructor which accepts the a byte array and length, parses the
	 * fields, then finally parses the options.
	 *
	 * @param data the message received.
	 * @param length the length of the data passed.
	 *
	 * @exception ProtocolException if an unrecognized format is found.
	 */
	public Message(byte[] data, int length) throws ProtocolException {
		try {
			dataLength = length;
			initMsgFields(data);
			decodeOptions();

			if (!validPacket()) {
				throw new ProtocolException("received invalid options in" +
					" dhcp packet");
			}
		} catch (RuntimeException anyRuntimeException) {
			throw new ProtocolException("data too short");
		}
	}

	/**
	 * This parses the message and returns a byte array that Internet
	 * clients can understand.
	 *
	 * @return a byte array.
	 */
	private byte[] accumulate() {
		// encodeOptions must run before the arraycopy below, because it rebuilds options and
		// returns its length. getSize covers only the fixed header.
		byte[] data = new byte[getSize() + encodeOptions()];
		int i = 0;

		data[i++] = messageOp;
		data[i++] = hardwareAddressType;
		data[i++] = hardwareAddressLen;
		data[i++] = hops;
		i += ByteArrayUtil.yCopy(data, i, xid);
		i += ByteArrayUtil.yCopy(data, i, seconds);
		i += ByteArrayUtil.yCopy(data, i, flags);
		i += ByteArrayUtil.yCopy(data, i, clientIPaddress);
		i += ByteArrayUtil.yCopy(data, i, yourIPaddress);
		i += ByteArrayUtil.yCopy(data, i, serverIPaddress);
		i += ByteArrayUtil.yCopy(data, i, relayIPaddress);
		i += ByteArrayUtil.yCopy(data, i, hardwareAddress);
		i += ByteArrayUtil.yCopy(data, i, serverName);
		i += ByteArrayUtil.yCopy(data, i, bootFileName);
		System.arraycopy(options, 0, data, i, options.length);

		return(data);
	}


	/**
	 * Decodes a single option from a pre-allocated byte array at the specified
	 * offset.
	 *
	 * @param offset the starting offset within the options array to begin this parsing.
	 *
	 * @return the length in bytes of the entire parsed option.
	 */
	private int decodeOption(int offset) throws ProtocolException {

		// Code and length bytes are signed in Java; adding 256 maps them to 0..255, so byte -1
		// becomes 255.
		int code = (options[offset] < 0) ? options[offset] + 256 : options[offset];
		int length = options[offset + 1];
		length = (length < 0) ? 256 + length : length;

		if ((length + offset) > options.length) {
			throw new ProtocolException("truncated message");
		}

		// if there is already an option set for this option, we add the value
		// to the end of what is already set.

		if (optionList[code] != null) {
			// A repeated code is concatenated, which reverses the 255-byte split in encodeOptions:
			// code 140 sent as 255 then 45 bytes decodes to one 300-byte value.
			byte[] tmp = new byte[optionList[code].length + length];
			System.arraycopy(optionList[code],0,tmp,0, optionList[code].length);
			System.arraycopy(options, offset + 2, tmp, optionList[code].length, length);
			optionList[code] = tmp;
		} else {
			optionList[code] = new byte[length];
			System.arraycopy(options, offset + 2, optionList[code], 0, length);
		}

		// A 3-byte value advances the caller's offset by 5.
		return(length + 2);  // length of this option + two bytes for code/len
	}

	/**
	 * Decodes all the options stored in the datagram packet and
	 * converts them to fill the option array which we can access
	 * in other classes.
	 */
	private void decodeOptions() throws ProtocolException {
		// With fewer than four option bytes this throws out of bounds, and the constructors report
		// that as a ProtocolException.
		int offset = 0;

		// First, make sure that the options are valid */
		if (!( (options[offset++] == 99) &&
			   (options[offset++] == (byte)130) &&
			   (options[offset++] == 83) &&
			   (options[offset++] == 99)) ) {
			// Without the magic cookie no options are decoded. The packet is still accepted,
			// because validPacket only checks options that are set.
			return;
		}

		// Code 0 is a one-byte pad with no length byte. 0xFF (-1 as a byte) ends the list, and
		// anything after it is ignored.
		while (offset < options.length) {
			if (options[offset] == 0) {
				offset++;     // pad option
				continue;
			}

			if (options[offset] == -1) {
				break;        // end option
			}

			offset += decodeOption(offset);
		}
	}

	/**
	 * This method will encode the option list into options field of the
	 * packet.
	 */
	private int encodeOptions() {
		int offset = 0;
		// Five bytes come before any option: four for the magic cookie and one for the 255
		// terminator. A 600-byte value adds 257 + 257 + 92 = 606, giving 611 in total.
		int totLen = 5;

		// first, go through all the options that are set and increment the
		// total length appropriately:  magic cookie + '255' terminator.

		for (int i=1; i < optionList.length; i++) {
			// Code 0 is never encoded, since it would be read back as padding.
			if (optionList[i] != null) {
				int len = optionList[i].length;
				while (len > MAX_OPTIONS_SIZE) {
					// if the option length is larger than 255, then we must
					// break it up into several options: 255 + option code (1
					// byte) + option len (1 byte)
					totLen += MAX_OPTIONS_SIZE + 2;
					len -= MAX_OPTIONS_SIZE;
				}
				// we should have a value less than or equal to MAX_OPTIONS,
				// otherwise we messed up above with the while loop.

				Assert.assert_((len >= 0) && (len <= MAX_OPTIONS_SIZE));

				if (len > 0) {
					// if the len > 0, then we have more data left to copy
					totLen += len + 2;
				}
			}
		}

		// The array is sized exactly, so the zero-fill loop at the end normally writes nothing.
		options = new byte[totLen];

		options[offset++] = 99;
		options[offset++] = (byte)130;
		options[offset++] = 83;
		options[offset++] = 99;

		// now we are at the point where we can actually copy the
		// contents of the optionList into our options byte array.

		for (int i=1; i < optionList.length; i++) {
			if (optionList[i] != null) {
				int inc = 0;
				int len = optionList[i].length;
				// try to break the data up into 255 max byte requests, then
				// make sure to put the remainder of the data in after the
				// while loop
				while (len > MAX_OPTIONS_SIZE) {
					options[offset++] = (byte)i;
					options[offset++] = (byte)MAX_OPTIONS_SIZE;
					// copy the max number of bytes from the optionList at
					// this inc point
					System.arraycopy(optionList[i], (inc * MAX_OPTIONS_SIZE),
								options, offset, MAX_OPTIONS_SIZE);
					inc++;
					offset += MAX_OPTIONS_SIZE;
					len -= MAX_OPTIONS_SIZE;
				}
				// make sure that we have a valid len value
				Assert.assert_((len >= 0) && (len <= MAX_OPTIONS_SIZE));

				if (len > 0) {
					options[offset++] = (byte)i;
					options[offset++] = (byte)len;
					// copy the remaining data into the options list. If the
					// above while loop was triggered at all, we have to make
					// sure that we offset the start of the array by the (max
					// number of bytes) * (number of times) we looped around
					// in the while loop
					System.arraycopy(optionList[i], (inc * MAX_OPTIONS_SIZE),
								options, offset, len);
					offset += len;
				}
			}
		}
	    options[offset++] = -1; // message terminator

    	while (offset < options.length) {
	    	options[offset++] = 0;
    	}
		// Equals totLen, the length of options, which accumulate adds to the header size.
		return offset;
	}

	/**
	 * Compares a Message object for equality with this one.  Tests all fields
	 * for equality and therefore includes the currently set IP address to
	 * listen for.
	 *
	 * @param obj java.lang.Object.
	 *
	 * @return boolean indicating whether or not this object is equal to the
	 * other.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return(true);
		}
		
		if (!(obj instanceof Message && obj != null)) {
			return(false);
		}

		Message m = (Message)obj;

		// Options are compared through the encoded options array, not optionList. Option changes
		// made after the last encode or parse do not take part.
		return(messageOp == m.messageOp &&
			hardwareAddressType == m.hardwareAddressType &&
			hardwareAddressLen == m.hardwareAddressLen &&
			hops == m.hops &&
			ByteArrayUtil.compare(xid, m.xid) &&
			ByteArrayUtil.compare(seconds, m.seconds) &&
			ByteArrayUtil.compare(flags, m.flags) &&
			ByteArrayUtil.compare(clientIPaddress, m.clientIPaddress) &&
			ByteArrayUtil.compare(yourIPaddress, m.yourIPaddress) &&
			ByteArrayUtil.compare(serverIPaddress, m.serverIPaddress) &&
			ByteArrayUtil.compare(relayIPaddress, m.relayIPaddress) &&
			ByteArrayUtil.compare(hardwareAddress, m.hardwareAddress) &&
			ByteArrayUtil.compare(serverName, m.serverName) &&
			ByteArrayUtil.compare(bootFileName, m.bootFileName) &&
			ByteArrayUtil.compare(options, m.options));
	}

	/**
	 * This method is used to retrieve all DHCP options which take a byte array
	 * for their value.  The contents of the returned array is backed by the
	 * messages internal array.
	 *
	 * @param option the byte array option wanted.
	 *
	 * @return the byte array or null if the option is currently not set.
	 */
	public byte[] getByteArrayOption(int option) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
		 		+ " and 255");
		}

		return(optionList[option]);
	}

	/**
	 * This method is used to retrieve all DHCP options which take a byte for
	 * their value.
	 *
	 * @param option the byte option wanted.
	 *
	 * @return the byte value or zero if the option is not set.
	 */
	public byte getByteOption(int option) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
		 		+ " and 255");
		}

		if (optionList[option] == null) {
			return(0);
		}
     
		// Only the first byte is read; an empty value throws ArrayIndexOutOfBoundsException.
		return(optionList[option][0]);
	}

	/**
	 * This method is used to retrieve the ip address of the client.
	 *
	 * @return a byte array containing the IP Address of the client.
	 */
	public byte[] getClientIPAddress()
	{
		return clientIPaddress;
	}

	/**
	 * The address a received datagram came from; null for a message not read from a datagram.
	 */
	InetAddress getFromAddress()
	{
		return fromAddress;
	}

	/**
	 * This method is used to retrieve all DHCP options which take an int for
	 * their value.
	 *
	 * @param option the int option wanted.
	 *
	 * @return the int value or zero if the option is not set.
	 */
	public int getIntOption(int option) {
	 	if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
		 	+ " and 255");
		}

		if (optionList[option] == null) {
			return(0);
		}

		int val = 0;

		// Big-endian, as setOption(int, int) writes it: bytes {0, 0, 4, 46} give 1070. A value
		// shorter than four bytes throws.
		val += (optionList[option][0] & 255) << 24;
		val += (optionList[option][1] & 255) << 16;
		val += (optionList[option][2] & 255) << 8;
		val += optionList[option][3] & 255;

		return(val);
	}

    /**
     * This method is used to retrieve DHCP options as an Object whose type
     * is chosen from the option's entry in the option type table. Options
     * beyond the table are returned as byte arrays.
	 *
	 * @param option the DHCP option wanted.
	 *
	 * @return Object of the specified option or null if it is not set.
     *
	 * @exception IOException if there is a problem parsing a Properties type.
     * @exception ClassNotFoundException if the Object class could not be found
	 */
    public Object getOption(int option) throws IOException, ClassNotFoundException {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
	            + " and 255");
		}

		if (optionList[option] == null) {
			return(null);
		}

        // Codes at or past the end of optionTypes fall back to type 9 and come back as a byte
        // array.
        int optionType = 9;

        // make sure that the option is within the ones known
        if (option < optionTypes.length) {
            optionType = optionTypes[option];
        }

		switch(optionType) {
                case 1:
                case 9:
                case 10:
                case 4099:
                case 4105:
                case 8201:
                case 32775:
                case 32778:
                case 32779:
				    return(getByteArrayOption(option));
                case 5:
                case 6:
                    return(new Byte(getByteOption(option)));
                case 7:
                    return(new Short(getShortOption(option)));
                case 8:
                    return(new Integer(getIntOption(option)));
                case 4100:
                case 4108:
                    return(getStringOption(option));
                case 4109:
                    return(getPropertiesOption(option));
                // A type missing from this switch fails the assertion; if that call returns, the
                // method gives null.
                default:
                    Assert.assert_(false);
		}

        return(null);
	}

	/**
	 * This method is used to retrieve all custom options which take a
	 * java.lang.Properties object for their value.
	 *
	 * @param option the Properties option wanted.
	 *
	 * @return the Properties or null if the option is not set.
	 *
	 * @exception IOException if there is a problem parsing the Properties.
	 */
	public Properties getPropertiesOption(int option) throws IOException {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
	            + " and 255");
		}

		if (optionList[option] == null) {
			return(null);
		}

		ByteArrayInputStream byteStream = new ByteArrayInputStream(optionList[option]);
		Properties retValue = new java.util.Properties();
		// Parses the Properties text format written by setOption(int, Properties).
		retValue.load(byteStream);

		return(retValue);
	}

	/**
	 * This method is used to retrieve all DHCP options which take a short for
	 * their value.
	 *
	 * @param option the short option wanted.
	 *
	 * @return the short value or zero if the option is not set.
	 */
	public short getShortOption(int option) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
				+ " and 255");
		}

		if (optionList[option] == null) {
			return(0);
		}

		short val = 0;

		// The compound assignment narrows to short, so {1, 44} gives 300 and {0x80, 0} gives
		// -32768.
		val += (optionList[option][0] & 255) << 8;
		val += optionList[option][1] & 255;

		return(val);
	}

	/**
	 * This method is used to initialize the size for the fixed
	 * part of the packet (i.e. without options field).
	 *
	 * @return the max allocated size for the packet
	 */
	private int getSize() {
		int i=0;

		i++; // messageOp
		i++; // hardwareAddressType
		i++; // hardwareAddressLen
		i++; // hops
		i += xid.length; // transactionID
		i += seconds.length; // secs
		i += flags.length; // bootPFlags
		i += clientIPaddress.length;
		i += yourIPaddress.length;
		i += serverIPaddress.length;
		i += relayIPaddress.length;
		i += hardwareAddress.length;
		i += serverName.length;
		i += bootFileName.length;

		return(i);
	}

	/**
	 * This method returns a String value for a given option. The UTF-8
	 * encoding will be used to make the conversion from bytes to String.
     *
     * @param option the option wanted.
     *
     * @return the string or null if the option is not set.
	 */
	public String getStringOption(int option) throws IOException {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
				+ " and 255");
		}

		if (optionList[option] == null) {
			return(null);
		}

		// Same charset setOption(int, String) encodes with, so strings round-trip.
		String retValue = new String(optionList[option], "UTF8");
		return(retValue);
	}

	/**
	 * This method is used to retrieve the four byte xid.
	 *
	 * @return a byte array containing the xid.
	 */
	public byte[] getXid() {
		return(xid);
	}

	/**
	 * This method is used to initialize all fields and options.
	 *
	 * @param data the array of bytes passed to decode.
	 */
	private void initMsgFields(byte[] data) {
	    int i = 0;

		messageOp = data[i++];
		hardwareAddressType = data[i++];
		hardwareAddressLen = data[i++];
		hops = data[i++];
		i += ByteArrayUtil.xCopy(data, i, xid);
		i += ByteArrayUtil.xCopy(data, i, seconds);
		i += ByteArrayUtil.xCopy(data, i, flags);
		i += ByteArrayUtil.xCopy(data, i, clientIPaddress);
		i += ByteArrayUtil.xCopy(data, i, yourIPaddress);
		i += ByteArrayUtil.xCopy(data, i, serverIPaddress);
		i += ByteArrayUtil.xCopy(data, i, relayIPaddress);
		i += ByteArrayUtil.xCopy(data, i, hardwareAddress);
		i += ByteArrayUtil.xCopy(data, i, serverName);
		i += ByteArrayUtil.xCopy(data, i, bootFileName);
		// options takes everything after the fixed header up to dataLength. A length below the
		// header size makes this size negative, and it throws.
		options = new byte[dataLength - i];
		System.arraycopy(data, i, options, 0, dataLength - i);
	}

	/**
	 * This method is responible for multicasting (UDP) the message.
	 * Multicasting allows the user to send a message to multiple clients at
	 * once.
	 * @param toAddr the address of the receiver
     * @param toPort the port to send the information
	 */
	public void multicast(InetAddress toAddr, int toPort)
		throws SocketException, IOException {
		trace(this,"multicast");
		DatagramPacket p = toPacket(toAddr, toPort);
		// Binds to the destination port and joins the group before sending. A TTL of 5 limits how
		// many router hops the datagram may cross.
		MulticastSocket client = new MulticastSocket(toPort); // Bind to the destination port
		try {
			client.joinGroup(toAddr); // Attempt to Join Group
			client.setTTL((byte)5); // Provide a Time To Live of 5
			client.send(p); //Send Packet
			client.leaveGroup(toAddr); //Leave Group
		} finally {
			client.close(); //Close Socket
		}
	}

	/**
	 * Generates the next Transaction ID to be used with this client.
	 *
	 * @return 4-byte transaction ID
	 *
	 * <B>
	 * NOTE: This method creates the transaction ID for the packet opposed
	 * to the xid variable of the message object.  In order to obtain the
	 * xid of the message object, use
	 * <code> getXid </code>
	 * </B>
	 */
	static synchronized byte[] newXid() {
		byte[] xid = new byte[4];

        // The low 32 bits of xidBase, least significant byte first: 0x0A0B0C0D yields {0x0D, 0x0C,
        // 0x0B, 0x0A}. Each call then advances xidBase, which all messages share.
        xid[0] = (byte) (xidBase & 0x0000000000ff);
        xid[1] = (byte) ((xidBase >> 8) & 0x0000000000ff);
        xid[2] = (byte) ((xidBase >> 16) & 0x0000000000ff);
        xid[3] = (byte) ((xidBase >> 24) & 0x0000000000ff);

		xidBase++;

        return(xid);
    }

	/**
	 * A convenience method which converts a byte array representing an
	 * option to a String.
	 *
	 * @param i The option to retrieve as a String.
	 *
	 * @return String The String representation of this option.
	 *
	 */
	private String optionToString(int i) {
		if(i >= optionTypes.length) {
			return(ByteArrayUtil.toHex(optionList[i]));
		}
		
		// The low 12 bits give the base type and bit 0x8000 marks a list. A list of type 10 or 11
		// prints as 4-byte addresses, each followed by ", ", so 8 bytes print two addresses.
		int baseType = (optionTypes[i] & 0x0fff);
		byte[] bytes = optionList[i];
		
		// vector of addresses
		if ((optionTypes[i] & 0x8000) != 0 &&
			(baseType == 10 || baseType == 11)) {
			StringBuffer b = new StringBuffer();
			for (int k = 0; k < bytes.length; k += 4) {
				b.append(ByteArrayUtil.toIpAddr(bytes, k));
				b.append(", ");
			}
			
			return(b.toString());
		}
		
		switch (baseType) {
			case 2:
				return("");
			case 4:
			case 12:
				return(new String(bytes));
			case 5:
				if (bytes[0] == 0) {
					return("false");
				} else {
					return("true");
				}
			case 10:
				return(ByteArrayUtil.toIpAddr(bytes, 0));
			case 13:
				return(new String(bytes));
			default:
				return(new String(ByteArrayUtil.toDecimal(bytes, bytes.length)));
		}
	}

	/**
	 * This method will set the specified options to the given byte.
	 *
	 * @param option the DHCP option to set.
	 * @param value the byte to set.
	 */
	public void setOption(int option, byte value) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
             + " and 255");
		}
		
		if (!Util.validData(option, value)) {
			throw new IllegalArgumentException("value: " + value + "is an" +
				" illegal type for option: " + option);
		}

		// A new array replaces any earlier value for this code, whatever its width.
		optionList[option] = new byte[1]; // store the value in a new array
		optionList[option][0] = value;    // with the first and only value
	}


	/**
	 * This method will set the specified options to the given int.
	 *
	 * @param option the DHCP option to set.
	 * @param value the int to set.
	 */
	public void setOption(int option, int value) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
	            + " and 255");
		}
     
		if (!Util.validData(option, value)) {
			throw new IllegalArgumentException("value: " + value + "is an" +
				" illegal type for option: " + option);
		}

		// Big-endian: 1070 is stored as {0, 0, 4, 46}, the layout getIntOption reads back.
		optionList[option] = new byte[4];  // store the value in a new array
		optionList[option][0] = (byte) ((value >> 24) & 255);
		optionList[option][1] = (byte) ((value >> 16) & 255);
		optionList[option][2] = (byte) ((value >> 8) & 255);
		optionList[option][3] = (byte) (value & 255);
	}


    /**
     * This method will set the specified options to the given Object.
     * Currently this supports Byte, Short, Integer, String, byte[], and
     * Properties.  If any other type is given, an IllegalArgumentException
     * is thrown
     *
     * @param option the DHCP option to set.
     * @param value the Object to set.
     */
	public void setOption(int option, Object value) {
        // Short goes to the short overload, and String and Properties go to their encoders. Null
        // and any other type reach the exception below.
        if (value instanceof java.lang.Byte) {
            setOption(option, ((java.lang.Byte)value).byteValue());
            return;
        }

		if (value instanceof java.lang.Short) {
            setOption(option, ((java.lang.Short) value).shortValue());
            return;
        }

		if (value instanceof java.lang.Integer) {
			setOption(option, ((java.lang.Integer) value).intValue());
            return;
        }

		if (value instanceof byte[]) {
			setOption(option, (byte[])value);
            return;
        }

		if (value instanceof String) {
			setOption(option, (String)value);
            return;
        }

		if (value instanceof java.util.Properties) {
			setOption(option, (java.util.Properties)value);
            return;
        }

        throw new IllegalArgumentException("value is not a supported Object type");
    }


	/**
	 * This method will set the specified options to the given String.
	 *
	 * @param option the DHCP option to set.
	 * @param value the String to set.
	 */
	public void setOption(int option, String value) {
		try {
			// The bytes are UTF-8, as getStringOption decodes them. A null value throws
			// NullPointerException.
			setOption(option, value.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			// Can't get here, let it go
		}
	}


	/**
	 * This method will set the specified options to the given Properties.
	 *
	 * @param option the DHCP option to set.
	 * @param value the Properties to set.
	 */
	public void setOption(int option, java.util.Properties value) {
		ByteArrayOutputStream props = new ByteArrayOutputStream();
		// Stored in Properties text format, which getPropertiesOption parses back. A null value
		// throws here.
		value.save(props, null);

		setOption(option, props.toByteArray());

	}


	/**
	 * This method will set the specified options to the given short.
	 *
	 * @param option the DHCP option to set.
	 * @param value the short to set.
	 */
	public void setOption(int option, short value) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0 " +
		        "and 255");
		}
     
		if (!Util.validData(option, value)) {
			throw new IllegalArgumentException("value: " + value + "is an" +
				" illegal type for option: " + option);
		}

		optionList[option] = new byte[2];  // store the value in a new array
		optionList[option][0] = (byte) ((value >> 8) & 255);
		optionList[option][1] = (byte) (value & 255);
	}


	/**
	 * This method will set the specified option to the given byte array.
	 *
	 * @param option the DHCP option to set.
	 * @param value the byte array to set.
	 */
	public void setOption(int option, byte[] value) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
		 		+ " and 255");
		}

		if (!Util.validData(option, value)) {
			throw new IllegalArgumentException("value: " + ByteArrayUtil.toHex(value) +
				" with length: " + value.length + " is an illegal type" +
				" for option: " + option);
		}

		// we need to copy the contents of the value to our optionList so
		// that the value doesn't change unexpectedly
		optionList[option] = new byte[value.length];
		System.arraycopy(value, 0, optionList[option], 0, value.length);
	}

	/**
	 * This method will attempt to send the message via a TCP socket.
	 *
	 * @param toAddr the address of the receiver
     * @param toPort the port to send the information
	 */
	public void tcpSend(InetAddress toAddr, int toPort) throws IOException {
		trace(this,"tcpSend");
		Socket client = new Socket(toAddr, toPort);
		try {
			BufferedOutputStream os =
				new BufferedOutputStream(client.getOutputStream());
			byte[] data = accumulate();
			os.write(data, 0, data.length);
			// Closing the buffered stream first flushes the data; closing the socket first could
			// drop buffered bytes.
			os.close();
		} finally {
			client.close();
		}
	}

	/**
	 * Convert the message to a datagram packet.
	 *
	 * @param toAddr the address of the receiver
     * @param toPort the port to send the information to
	 * @return the message in a datagram packet
	 */
	private DatagramPacket toPacket(InetAddress toAddr, int toPort) {
		byte[] data = accumulate();
		return(new DatagramPacket(data, data.length, toAddr, toPort));
	}

	/**
	 * Converts the message to a java.lang.String for printing.
	 *
	 * @return String
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();

		b.append("Length : ");
		b.append(Integer.toString(dataLength));
		b.append("\n");

		if (fromAddress != null) {
			b.append("From : ");
			b.append(fromAddress.toString());
			b.append("\n");
		}

		if (fromPort != 0) {
			b.append("From Port : ");
			b.append(Integer.toString(fromPort));
			b.append("\n");
		}

		return(b.toString());
	}

	/**
	 * Hook for tracing method calls; currently does nothing.
	 *
	 * @param classname the name of the class that called trace
     * @param method the name of the method to trace
	 */
	public void trace(Object classname, String method) {
	}

	/**
	 * Sends a UDP request.
	 *
	 * @param toAddr the address of the receiver
     * @param toPort the port to send the information to
	 */
	public void udpSend(InetAddress toAddr, int toPort) throws SocketException,
		IOException {
		trace(this,"udpSend");
		DatagramPacket p = toPacket(toAddr, toPort);
		// Uses an unbound socket on an ephemeral port, unlike multicast, which binds the
		// destination port.
		DatagramSocket client = new DatagramSocket();
		try {
			client.send(p);
		} finally {
			client.close();
		}
	}


	/**
	 * This method will unset the specified options
	 *
	 * @param option the DHCP option to unset.
	 */
	protected void unsetOption(int option) {
		if (!Util.validOption(option)) {
			throw new IllegalArgumentException("option code must be between 0"
		 		+ " and 255");
		}
		
        // After this, encodeOptions skips the code and the getters report it as not set.
        optionList[option] = null;
    }

	/**
	 * This method will check to see if the packet is in a valid state.
	 */
	private boolean validPacket() {
		boolean retValue = true;
		// Code 0 is not checked. One option failing Util.validData rejects the whole packet.
		for (int i=1; i < optionList.length; i++) {
			if (optionList[i] != null) {
				retValue = retValue && Util.validData(i, optionList[i]);
			}
		}

		return(retValue);
	}

} // Class Message
