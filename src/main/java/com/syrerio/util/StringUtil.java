package com.syrerio.util;

/**
 *****************************************************************************
 *
 * Utility methods for string handling that go beyond Java's core
 * StringBuffer functions.
 *
 * @version $Revision: @(#)61 1.1 util/src/com/syrerio/util/StringUtil.java, mm_util, tks_1.1.0 00/12/11 22:27:20 $
 *
 *****************************************************************************
 */


public class StringUtil {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    ("Copyright Example Corp. 1999, 2001 " +
     "All Rights Reserved\n") +
    "\n" +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule " +
    "Contract with Example Corp.\n";

  /**
   ***************************************************************************
   * The revision string, stored here to facilitate version tools.
   ***************************************************************************
   */


  private static final String sClassRevision =
    "$Revision: @(#)61 1.1 util/src/com/syrerio/util/StringUtil.java, mm_util, tks_1.1.0 00/12/11 22:27:20 $";

  /**
   ***************************************************************************
   * Replaces all occurrences in a string with a series of substitute
   * characters.  Returns the substituted string.
   *
   * @param src The string to search in.
   * @param ptrn The pattern to look for.
   * @param rplc The substitute string.
   ***************************************************************************
   */


  public static String replace(String src, String ptrn, String rplc)
  {
    // Any null argument returns src as it is, which is null when src is null.
    if (rplc == null) {
      return src;
    }
    if (ptrn == null) {
      return src;
    }
    if (src == null) {
      return src;
    }
    // an empty pattern would never advance the search
    if (ptrn.length() == 0) {
      return src;
    }
    StringBuffer result =
      new StringBuffer();
    int offset =
      0;
    // Each search resumes after the previous match. Matches never overlap and the inserted text is
    // never rescanned, so replace("aaa","aa","b") gives "ba" and replace("ab","a","aa") gives
    // "aab".
    for (int idx = src.indexOf(ptrn);
         idx >= 0;
         idx =
           src.indexOf(ptrn,
                       offset)) {
      result.append(src.substring(offset,
                                 idx));
      result.append(rplc);
      offset =
        idx + ptrn.length();
    }
    // Copies whatever follows the last match, which is all of src when nothing matched.
    result.append(src.substring(offset));
    return result.toString();
  }
}
