package com.syrerio.util;

/**
 *****************************************************************************
 * <p>
 *
 * A helper class used to quote special characters in strings. Each quoted
 * character is written as the quote character followed by four hexadecimal
 * digits of its unicode value, e.g. 'q####'.  The quote character itself
 * is always quoted.
 * </p><p>
 *
 * In order to accommodate legacy systems which do not handle non ASCII
 * characters, only characters between ' ' and '~' are left unquoted.
 * Subclasses may override needsQuoting to change this.
 * </p>
 *
 * @version $Revision: @(#)29 1.1 util/src/com/syrerio/util/StringQuoter.java, mm_util, tks_1.1.0 00/12/11 22:40:30 $
 *
 *****************************************************************************
 */
public class StringQuoter 
{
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
     * The revision string, stored here to facilitate version tools.
     */
    private static final String sClassRevision =
        "$Revision: @(#)29 1.1 util/src/com/syrerio/util/StringQuoter.java, mm_util, tks_1.1.0 00/12/11 22:40:30 $";
    
    // the number of characters covered by each lookup table
    static final int TABLE_SIZE = 256;
    
    // tables holds, for each block of 256 characters, booleans indicating
    // whether we should quote each character or not; the blocks are built
    // lazily
    char quoteChar;
    /**
     * tableOf(Character.MAX_VALUE) is 255, so there are 256 slots. Each is filled lazily with a
     * 256-entry table, covering all 65536 char values.
     */
    boolean [][] tables = new boolean[tableOf(Character.MAX_VALUE)+1][];

    /**
     * Creates a new StringQuoter.
     *
     * @param quoteChar the character to use to quote stringToQuote.
     */
    public StringQuoter(char quoteChar) 
    {
        this.quoteChar = quoteChar;
    }


    // returns whether or not c should be quoted.  This method maintains a
    // cache of what characters are unquotable
    private boolean cachedNeedsQuoting(char c)
    {
        int tableNum = tableOf(c);
        
        // if we are missing the 256 table for this character range we
        // should build a 256 table for this character 
        if (tables[tableNum] == null)
        {
            tables[tableNum] = new boolean[TABLE_SIZE];

            // populate all 256 characters the moment this table is created.
            int tableBase = c - (c % TABLE_SIZE);
            for (int i = 0; i < TABLE_SIZE; i++)
            {
                // Results are cached per instance, so an overriding needsQuoting must give the
                // same answer for a character every time it is asked.
                tables[tableNum][i] = needsQuoting((char)(tableBase+i));
            }
        }
        return tables[tableNum][c%TABLE_SIZE];
    }


    /**
     * Test a character for necessity of quoting.
     *
     * @return   is the character unprintable or otherwise unsafe for display in 
     *               a portable form.
     *
     * @param c                 The character to be checked for safety
     */
    protected boolean needsQuoting(char c) 
    {
        // Only 32 (space) through 126 ('~') pass through unquoted.
        return ((c < 32) || (c > 126));
    }
    
    /**
     * Replaces unprintable characters w/ a 5 chars that represent them in
     * 7-bit ASCII.
     * 
     * @param stringToQuote     The String to be quoted.
     */
    public String quote(String stringToQuote) 
    {
        StringBuffer sb = new StringBuffer(stringToQuote.length());
        char[] sa = stringToQuote.toCharArray();

        for (int i = 0; i < sa.length; i++) 
        {
            // The quote character is always quoted, even when printable, so unquote can treat
            // every occurrence as the start of an escape.
            if (cachedNeedsQuoting(sa[i]) || (sa[i] == quoteChar)) 
            {
                sb.append(quoteChar);
                // Pads to at least four lowercase hex digits and keeps the last four. Char 10
                // becomes "000a", and char 0x4E2D becomes "4e2d".
                String hex = "000" + Integer.toHexString(sa[i]);
                sb.append(hex.substring(hex.length() - 4));
            }
            else
                sb.append(sa[i]);
        }
        return sb.toString();
    }

    /**
     * Given a character, returns what "table" of TABLE_SIZE possible 
     * characters it is contained in.  
     *
     * @param c The character to determine the 256 table slot of 
     */
    static int tableOf(char c)
    {
        return c/TABLE_SIZE;
    }



    /**
     * Converts quoted sequences (the quote character followed by four hex
     * digits) back to the characters they represent.
     *
     * @param stringToUnquote   The (ideally) quoted String that we wish to
     *                              unquote.
     */
    public String unquote(String stringToUnquote) 
    {
        StringBuffer sb = new StringBuffer(stringToUnquote.length());

        int i = 0;

        while (i < stringToUnquote.length()) 
        {
            // Every quote character must be followed by four hex digits. Otherwise substring or
            // parseInt throws.
            int j = stringToUnquote.indexOf(quoteChar, i);
            if (j < 0) 
            {
                sb.append(stringToUnquote.substring(i));
                break;
            }
            sb.append(stringToUnquote.substring(i, j));
            sb.append((char) Integer.parseInt(stringToUnquote.substring(j + 1, j + 5), 16));
            // Skips the quote character and its four digits.
            i = j + 5;
        }
        return sb.toString();
    }
}
