package com.syrerio.util;

/**
 *****************************************************************************
 *
 * Place holder class used by GetOpt to hold information about long flags.
 *
 * @version $Revision: @(#)45 1.1 util/src/com/syrerio/util/LongOpt.java, mm_util, tks_1.1.0 00/12/11 22:43:18 $
 *
 *****************************************************************************
 */


public class LongOpt{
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

    private static final String sClassRevision =
        "$Revision: @(#)45 1.1 util/src/com/syrerio/util/LongOpt.java, mm_util, tks_1.1.0 00/12/11 22:43:18 $";

    String name;
    /**
     * Any value other than NO_ARGUMENT makes GetOpt look for an argument. Values other than
     * REQUIRED_ARGUMENT behave like OPTIONAL_ARGUMENT.
     */
    int hasArg=0;
    char val;

    public static final int NO_ARGUMENT=0;
    public static final int REQUIRED_ARGUMENT=1;
    public static final int OPTIONAL_ARGUMENT=2;

    /**
     * Rules out an option with no name, since GetOpt calls startsWith on name.
     */
    private LongOpt(){}

    /**
     * Constructs a long option
     *
     * @param name  the English word for this option (exclude the '-' or '--')
     * @param i one of NO_ARGUMENT, REQUIRED_ARGUMENT or OPTIONAL_ARGUMENT
     * @param c the character that this is equivalent to
     */
    public LongOpt(String name, int i, char c){
        // name has no leading dashes. GetOpt matches it by prefix against what follows "-" or
        // "--".
        this.name=name;
        this.hasArg=i;
        // getopt() returns c on a match, so '?' and ':' would be indistinguishable from errors.
        this.val=c;
    }
    /**
     * returns whether the long option takes an argument
     *
     * @return NO_ARGUMENT, REQUIRED_ARGUMENT or OPTIONAL_ARGUMENT
     */
    public int getHasArg(){ return hasArg; }

    /**
     * returns the English value of the option
     *
     * @return the English value of the long option
     */
    public String getName(){ return name;}

    /**
     * returns the character that this Long Option represents
     *
     * @return the character that this Long option represents
     */
    public char getVal(){ return val; }
}
