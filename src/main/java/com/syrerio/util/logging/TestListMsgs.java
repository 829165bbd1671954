package com.syrerio.util.logging;

import java.util.ListResourceBundle;

/**
 * List Resource bundle used to test message lookup in the logging utility.
 */

public class TestListMsgs extends ListResourceBundle
{
  private static final String sClassRevision = "$Revision: @(#)79 1.1 util/src/com/syrerio/util/logging/TestListMsgs.java, tks_l10n_src, tks_1.1.0 00/12/11 22:30:22 $";
  /**
   * getContents() gets a contents pair array list containing a message key, message string
   * message strings can contain place holders for formatting done at run time e.g. {0}, {1} etc
   * @return Object[][].
   */
  public Object[][] getContents()
  {
    return contents;
  }

static final Object[][] contents = {
{"TEST_LOGGING", "Testing List Resource Bundle in Logging Utility"},
  {"TEST_INSERTS", "This a message with {0} inserts.  This message is in {1}."},
  {"EXAMPLE", "This is a message from an English List Resource bundle"}
};
}
