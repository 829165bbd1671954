package com.syrerio.util.protocol.ocp;

/**
 * Constants of the Generic Configuration Protocol.
 */
public interface Constants {

	/**
	 * The type of each option code, laid out on the DHCP option types up to 76. Each entry packs
	 * the base type in the low byte and a multi flag in bit 15 (see Util.validData):
	 * 1 and 9 bytes, 5 boolean, 6 byte, 7 short, 8 int, 10 IP address, 0x8007 shorts,
	 * 0x800A IP addresses, 0x800B IP address pairs, 0x1003, 0x1009 and 0x2009 bytes,
	 * 4100 string, 4108 long string, 4109 Properties. Codes past the table are bytes (type 9).
	 */
	int[] optionTypes = {
		0, 10, 8, 0x800A, 0x800A, 0x800A, 0x800A, 0x800A, 0x800A, 0x800A,		// 0-9
		0x800A, 0x800A, 4100, 7, 4100, 4100, 10, 4100, 4100, 5,			// 10-19
		5, 0x800B, 7, 6, 8, 0x8007, 7, 5, 10, 5,				// 20-29
		5, 5, 10, 0x800B, 5, 8, 5, 6, 8, 5,					// 30-39
		4100, 0x800A, 0x800A, 0x1009, 0x800A, 0x800A, 6, 4100, 0x800A, 0x800A,	// 40-49
		10, 8, 6, 6, 10, 0x1003, 4100, 7, 8, 8,					// 50-59
		0x1009, 0x2009, 1, 1, 4100, 0x800A, 4100, 4100, 0x800A, 0x800A,		// 60-69
		0x800A, 0x800A, 0x800A, 0x800A, 0x800A, 0x800A, 0x800A, 9, 9, 9,	// 70-79
		9, 9, 9, 9, 9, 9, 9, 9, 9, 9,						// 80-89
		9, 9, 9, 9, 9, 9, 9, 9, 9, 9,						// 90-99
		9, 9, 9, 9, 9, 9, 9, 9, 9, 9,						// 100-109
		9, 9, 9, 9, 9, 9, 9, 9, 9, 9,						// 110-119
		9, 9, 9, 9, 9, 9, 9, 9, 9, 9,						// 120-129
		9, 9, 9, 9, 9, 9, 9, 9,							// 130-137
		4100,	// 138 domain
		4100,	// 139 orb id
		4100,	// 140 property key
		6,	// 141 command: 1 one property, 2 all properties
		4108,	// 142 property value
		4109	// 143 all properties
	};
}
