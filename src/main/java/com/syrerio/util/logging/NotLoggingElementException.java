/*
 * Exception for a logging element, such as a logger, handler, filter or message catalog, that
 * could not be found. Its four constructors differ only in how insert values are supplied: none,
 * one, two, or an array. Each one passes the message key, the message file, the inserts and the
 * causing exception straight to LocalizedException.
 */
package com.syrerio.util.logging;

import com.syrerio.util.ex.LocalizedException;

/**
 *   Thrown to indicate that an object could not be found:
 *   <PRE>
 *     ILogger  Handler        IHandler
 *     Filter   IMessageCatalog
 *   </PRE>
 *
 */

public class NotLoggingElementException extends LocalizedException
{ 
  private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor\n" +
	"\n5698-TKS\n" +
	"\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n";
  private static final String sClassRevision =
	"$Revision: @(#)76 1.1 util/src/com/syrerio/util/logging/NotLoggingElementException.java, mm_log, tks_1.1.0 00/12/11 22:29:50 $";

//-------------------------------------------------------------------
// Behavior related methods (commands)
//-------------------------------------------------------------------

  public NotLoggingElementException(String msgKey, String msgFile, Exception e)
  { super(msgKey, msgFile, e); }

  /**
   * Supplies a single insert value, such as the name of the element that was looked up.
   */
  public NotLoggingElementException(String msgKey, String msgFile, 
                             Object insert1, Exception e)
  { super(msgKey, msgFile, insert1, e); }

  /**
   * Supplies two insert values, in the order the message expects them.
   */
  public NotLoggingElementException(String msgKey, String msgFile, 
                             Object insert1, Object insert2, Exception e)
  { super(msgKey, msgFile, insert1, insert2, e); }

  /**
   * The array form is for messages that need more than two inserts.
   */
  public NotLoggingElementException(String msgKey, String msgFile, 
                             Object[] insert, Exception e)
  { super(msgKey, msgFile, insert, e); }

}
