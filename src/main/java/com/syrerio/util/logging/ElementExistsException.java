/*
 * Exception for a logging element, such as a logger, filter, handler, formatter or message
 * catalog, that already exists. Each constructor takes a message key, the message file that holds
 * that key, an optional set of insert values and a causing exception, and passes them unchanged to
 * LocalizedException.
 */
package com.syrerio.util.logging;

import com.syrerio.util.ex.LocalizedException;

/**
 *   Thrown to indicate that an object already exists:
 *   <PRE>
 *     ILogger  IFilter        IHandler
 *     IFormat  MessageCatalog
 *   </PRE>
 *
 */

public class ElementExistsException extends LocalizedException
{ 
  private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor\n" +
	"\n5698-TKS\n" +
	"\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n";
  private static final String sClassRevision =
	"$Revision: @(#)69 1.1 util/src/com/syrerio/util/logging/ElementExistsException.java, mm_log, tks_1.1.0 00/12/11 22:28:37 $";

//-------------------------------------------------------------------
// Behavior related methods (commands)
//-------------------------------------------------------------------

  public ElementExistsException(String msgKey, String msgFile, Exception e)
  { super(msgKey, msgFile, e); }

  /**
   * Supplies one insert value for a message that has a single placeholder.
   */
  public ElementExistsException(String msgKey, String msgFile, 
                             Object insert1, Exception e)
  { super(msgKey, msgFile, insert1, e); }

  /**
   * Supplies two insert values, in the order the message expects them.
   */
  public ElementExistsException(String msgKey, String msgFile, 
                             Object insert1, Object insert2, Exception e)
  { super(msgKey, msgFile, insert1, insert2, e); }

  /**
   * Takes any number of insert values as an array, for messages with more than two placeholders.
   */
  public ElementExistsException(String msgKey, String msgFile, 
                             Object[] insert, Exception e)
  { super(msgKey, msgFile, insert, e); }

}
