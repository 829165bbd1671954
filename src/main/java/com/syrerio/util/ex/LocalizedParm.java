/*
 * Holds one message parameter for the localized exceptions. A non-null getValue() is used as it
 * is. When the value is null, getKey() is looked up in the catalog named by getFile(), and the key
 * itself is used if that lookup throws MissingResourceException.
 */
package com.syrerio.util.ex;

import java.io.Serializable;

public class LocalizedParm implements Serializable
{
  private static final String COPYRIGHT =
              "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
  private static final String sClassRevision = "$Revision: 1.2 $";
  
  private String key = "";       // key of message to return
  private String file = null;    // the file to contain the message
  /**
   * Declared Serializable so the parameter can be serialized along with the exception that carries
   * it.
   */
  private Serializable value = null;
  
  public LocalizedParm(String key, String file, Serializable value)
  {
  	this.key = key;
  	this.file = file;
  	this.value = value;
  }
  
  public String getFile()
  {
  	return file;
  }
  
  public String getKey()
  {
  	return key;
  }
  
  public Object getValue()
  {
  	return value;	
  }
}
