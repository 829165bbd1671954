/*
 * Turns a log record into one line of text for destinations such as files. format always writes
 * the time. It can also write the date and up to nine record attributes, each switched on by its
 * own flag, in a fixed order. Each field is followed by the separator, and the line ends with an
 * optional hex dump, the message text and an optional stack trace. The flags are set as
 * "true"/"false" strings through the setters or setConfig, and getConfig writes them back under
 * the same property keys, so a saved configuration restores the same layout.
 */
package com.syrerio.util.logging;

import com.ibm.logging.Formatter;
import com.ibm.logging.ILogRecord;

import java.util.Properties;

/**
 *   This class formats messages for destinations such as
 *   files. Attributes can be turned on/off.
 *
 */

public class MessageFormatter extends Formatter
{ 
  private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor\n" +
	"\n5698-TKS\n" +
	"\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n";
  private static final String sClassRevision =
	"$Revision: @(#)74 1.1 util/src/com/syrerio/util/logging/MessageFormatter.java, mm_log, tks_1.1.0 00/12/11 22:29:30 $";

  // format attributes
  private boolean logDate       = false;  //Date
  /**
   * Each flag is read only by format and changed only through its string setter or setConfig.
   */
  private boolean logClass      = false;  //Class name
  private boolean logMethod     = false;  //Method name
  private boolean logOrg        = false;  //Organization
  private boolean logProduct    = false;  //Product 
  private boolean logComponent  = false;  //Component 
  private boolean logServer     = false;  //Server
  private boolean logClient     = false;  //Client
  private boolean logAccount    = false;  //Account
  private boolean logPrincipal  = false;  //Principal 
  private String DEFAULT;

//-------------------------------------------------------------------
// Behavior related methods (commands)
//-------------------------------------------------------------------

  public MessageFormatter()
  { super(); }

  /**
   * The implicit no-argument superclass constructor runs first, and only then is the name applied.
   */
  public MessageFormatter(String name)
  { setName(name); }

  /**
   * With only logClass switched on, the result is the time, the separator, the "loggingClass"
   * attribute, the separator, then the message. No separator is added after the message or the
   * stack trace.
   */
  public String format(ILogRecord logRecord)
  { 
    String attrib;
    String sep = getSeparator();
    StringBuffer bfr = new StringBuffer(256);
    
    if (logDate)
    { 
      attrib = getDate(logRecord.getTimeStamp());
      bfr.append(attrib + sep);
    } 
    // The time is written whether or not any flag is set, so a formatter with every flag off still
    // prefixes each message with the time and one separator.
    bfr.append(getTime(logRecord.getTimeStamp()));
	bfr.append(sep);
    
    if (logClass)
    { 
      // StringBuffer.append(Object) writes the text "null" when the attribute is missing, so
      // class, method, organization, product and component always take a field once their flag is
      // on.
      bfr.append(logRecord.getAttribute("loggingClass"));
      bfr.append(sep);
    } 
    if (logMethod)
    { 
      bfr.append(logRecord.getAttribute("loggingMethod"));
      bfr.append(sep);
    } 
    if (logOrg)
    { 
      bfr.append(logRecord.getAttribute("organization"));
      bfr.append(sep);
    } 
    if (logProduct)
    { 
      bfr.append(logRecord.getAttribute("product"));
      bfr.append(sep);
    } 
    if (logComponent)
    { 
      bfr.append(logRecord.getAttribute("component"));
      bfr.append(sep);
    } 
    if (logServer)
    { 
      // The attribute must be a String, or the cast throws ClassCastException. A missing server
      // value is written as "null" by the string concatenation.
      attrib = (String)logRecord.getAttribute("server");
      bfr.append(attrib + sep);
    } 
    if (logClient)
    { 
      attrib = (String)logRecord.getAttribute("client");
      bfr.append(attrib + sep);
    } 
    if (logAccount)
    { 
      // Unlike server and client, a missing account is skipped along with its separator, so the
      // field is dropped rather than written as "null".
      attrib = (String)logRecord.getAttribute("account");
      if (attrib != null)
        bfr.append(attrib + sep);
    } 
    if (logPrincipal)
    { 
      attrib = (String)logRecord.getAttribute("principal");
      if (attrib != null)
        bfr.append(attrib + sep);
    }

    // The attribute, when present, must be a byte array. Its hex form from bytesToHex goes
    // directly before the message, with no separator between them.
    byte[] data = (byte [])logRecord.getAttribute("hexData");
    if (data != null)
      bfr.append(bytesToHex(data));
    
	bfr.append(getMessage(logRecord));

    // This attribute is filled in by MessageLogger when it logs a Throwable.
    String stackTrace = (String)logRecord.getAttribute("throwableTrace");
    if (stackTrace != null)
      bfr.append(stackTrace); //stack trace already has a newline

	return(bfr.toString());
  }

  /**
   * The getters return strings rather than booleans so that getConfig can store them directly as
   * property values that setConfig can parse back.
   */
  public String getLogAccount()
  { 
	return(logAccount ? "true" : "false");
  }

  public String getLogClass()
  { 
	return(logClass ? "true" : "false");
  }

  public String getLogClient()
  { 
	return(logClient ? "true" : "false");
  }

  public String getLogComponent()
  { 
	return(logComponent ? "true" : "false");
  }

  public String getLogDate()
  { 
	return(logDate ? "true" : "false");
  }

  public String getLogMethod()
  { 
	return(logMethod ? "true" : "false");
  }

  public String getLogOrg()
  { 
	return(logOrg ? "true" : "false");
  }

  public String getLogPrincipal()
  { 
	return(logPrincipal ? "true" : "false");
  }

  public String getLogProduct()
  { 
	return(logProduct ? "true" : "false");
  }

  public String getLogServer()
  { 
	return(logServer ? "true" : "false");
  }

  public String getMessage(ILogRecord logRec)
  { 
    String message = super.getMessage(logRec);
      
    return message;
  }


  /**
   * The superclass reads its own settings first. After that, only the keys present in the
   * properties change a flag, and a missing key leaves the current value as it was.
   */
  public void setConfig(Properties properties)
  {
    String string;
    super.setConfig(properties);
	
    if ((string = properties.getProperty("logDate")) != null)
	  setLogDate(string);
          
    if ((string = properties.getProperty("logClass")) != null)
	  setLogClass(string);
	
    if ((string = properties.getProperty("logMethod")) != null)
	  setLogMethod(string);
	
    if ((string = properties.getProperty("logOrg")) != null)
	  setLogOrg(string);
	
    if ((string = properties.getProperty("logProduct")) != null)
	  setLogProduct(string);
	
    if ((string = properties.getProperty("logComponent")) != null)
	  setLogComponent(string);
	
    if ((string = properties.getProperty("logServer")) != null)
	  setLogServer(string);
	
    if ((string = properties.getProperty("logClient")) != null)
	  setLogClient(string);
	
    if ((string = properties.getProperty("logAccount")) != null)
	  setLogAccount(string);
	
    if ((string = properties.getProperty("logPrincipal")) != null)
	  setLogPrincipal(string);
  }

  /**
   * Matching is exact and case-sensitive, so "TRUE" or "yes" switches the flag off, and a null
   * argument throws NullPointerException. The other nine setters follow the same rule.
   */
  public void setLogAccount(String flag)
  { 
	if (flag.equals("true"))
	  logAccount = true;
	else
	  logAccount = false;
  }

  public void setLogClass(String flag)
  { 
	if (flag.equals("true"))
	  logClass = true;
	else
	  logClass = false;
  }

  public void setLogClient(String flag)
  { 
	if (flag.equals("true"))
	  logClient = true;
	else
	  logClient = false;
  }

  public void setLogComponent(String flag)
  { 
	if (flag.equals("true"))
	  logComponent = true;
	else
	  logComponent = false;
  }

  public void setLogDate(String flag)
  { 
	if (flag.equals("true"))
	  logDate = true;
	else
	  logDate = false;
  }

  public void setLogMethod(String flag)
  { 
	if (flag.equals("true"))
	  logMethod = true;
	else
	  logMethod = false;
  }

  public void setLogOrg(String flag)
  { 
	if (flag.equals("true"))
	  logOrg = true;
	else
	  logOrg = false;
  }

  public void setLogPrincipal(String flag)
  { 
	if (flag.equals("true"))
	  logPrincipal = true;
	else
	  logPrincipal = false;
  }

  public void setLogProduct(String flag)
  { 
	if (flag.equals("true"))
	  logProduct = true;
	else
	  logProduct = false;
  }

  public void setLogServer(String flag)
  { 
	if (flag.equals("true"))
	  logServer = true;
	else
	  logServer = false;
  }

//-------------------------------------------------------------------
// Non-behavior related methods (queries)
//-------------------------------------------------------------------

  public Properties getConfig()
  {
    // The ten flags are added on top of the superclass settings. Passing the result to setConfig
    // on another instance therefore gives the same output layout.
    Properties props = super.getConfig();

    props.put("logDate", getLogDate());
    props.put("logClass", getLogClass());
    props.put("logMethod", getLogMethod());
    props.put("logOrg", getLogOrg());
    props.put("logProduct", getLogProduct());
    props.put("logComponent", getLogComponent());
    props.put("logServer", getLogServer());
    props.put("logClient", getLogClient());
    props.put("logAccount", getLogAccount());
    props.put("logPrincipal", getLogPrincipal());
    
    return(props);
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("MessageFormatter : ");
    buf.append(getName());
    return(buf.toString());
  }

}
