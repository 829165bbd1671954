package com.syrerio.util;

/**
 *****************************************************************************
 *
 * Provides command line argument parsing support.
 *
 * @version $Revision: @(#)58 1.1 util/src/com/syrerio/util/GetOpt.java, mm_util, tks_1.1.0 00/12/11 22:26:51 $
 *
 *****************************************************************************
 */


public class GetOpt {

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
        "$Revision: @(#)58 1.1 util/src/com/syrerio/util/GetOpt.java, mm_util, tks_1.1.0 00/12/11 22:26:51 $";

    private String[] theArgs = null;
    private int argCount = 0;
    private String optString = null;
    private LongOpt[] longOpts = null;

    /**
     ***************************************************************************
     * This variable controls whether or not messages are written to standard
     * error when getopt encounters errors, set to <i>false</i> by default
     ***************************************************************************
     */
    public boolean optErr = false;// if set true, will cause warning messages

    /**
     ***************************************************************************
     * Returned by getopt to indicate that we have reached the end of the
     * command line argument list.  Important: this value must not be used
     * as an option character or this code will need to be adjusted.
     ***************************************************************************
     */
    public  static final int optEOF=-1;

    /**
     * Index of the next unread element of theArgs. After EOF it points at the first operand.
     */
    private int optIndex=0;
    private String  optArg = null;
    /**
     * Starts at 1 while argLength is 0, so the first getopt() increments past argLength and loads
     * theArgs[0].
     */
    private int     optPosition=1 ;// position within the argument
    String          thisArg=null;//current argument being processed
    int             argLength=0;
    private int     returnResult;

    /**
     ***************************************************************************
     * Constructor for GetOpt.
     *
     * @param   theArgs     String array of command line arguments to be
     *                      processed
     * @param   optString   String contains the letters of the recognized flags
     ***************************************************************************
     */
    public GetOpt( String theArgs[], String optString) {
       this(theArgs, optString, null);
    }

    /**
     ***************************************************************************
     * Constructor for GetOpt.
     *
     * @param   theArgs     String array of command line arguments to be
     *                      processed
     * @param   optString   String contains the letters of the recognized flags
     * @param   longOpts    LongOpt[] containing the long options and short
     *                      equivalents that may be present in the String[] of
     *                      arguments
     ***************************************************************************
     */
    public GetOpt( String theArgs[], String optString, LongOpt[] longOpts ) {
        this.theArgs = theArgs;
        // theArgs must not be null here.
        this.argCount = theArgs.length;
        // A null optString is treated as empty, so every short flag is reported as illegal.
        this.optString = (optString == null) ? "" : optString;
        this.longOpts = longOpts;
        thisArg="";
        optIndex=0;
        optPosition=1;
    }

    /**
     ***************************************************************************
     * Checks if the character in thisArg at optPosition matches a
     * recognized flag
     *
     * @return always false; the result is left in returnResult
     ***************************************************************************
     */
    private boolean checkFlag()
    {
        boolean rc=false;
        char    ch=thisArg.charAt(optPosition);
        int     pos=optString.indexOf(ch);

        // ':' is never a legal flag even if it appears in optString, because there it marks that
        // the preceding letter takes an argument.
        if((pos==-1) || (ch==':'))
        {
            // illegal option
            if(optErr == true) {
                writeError("illegal option", ch );
            }
            ch='?';
        }
        else  // legal option
        {
            // A colon after the letter means it takes an argument. With optString "ab:", both
            // {"-bval"} and {"-b","val"} give optArg "val".
            if((pos< optString.length()-1) &&
               (optString.charAt(pos+1)==':') )
            {
                if (optPosition != argLength-1) {
                    // the argument abuts the flag
                    optArg= thisArg.substring(optPosition+1);
                    // Moving to the last character makes the next getopt() call load the next
                    // argument, because the rest of this one was the value.
                    optPosition=argLength-1;
                }
                else if(optIndex< argCount &&
                   // take the next argument unless it looks like another
                   // recognized flag or "--" (e.g. negative numbers are taken)
                   (!theArgs[optIndex].startsWith("-") ||
                    (theArgs[optIndex].length() >= 2 &&
                     !theArgs[optIndex].equals("--") &&
                     (optString.indexOf(theArgs[optIndex].charAt(1)) == -1 ||
                      theArgs[optIndex].charAt(1) == ':')) ) )
                {
                    optArg= theArgs[optIndex++];
                 }
                 else
                 {
                    // missing argument
                    if(optErr) {
                        writeError("option requires an argument", ch );
                    }
                    // ':' tells the caller the flag was recognized but had no argument.
                    ch=':';
                    optArg= null;
                 }
             }
        }
        returnResult=ch;
        return(rc);
    }

    /**
     ***************************************************************************
     * Checks if thisArg matches a recognized long flag
     *
     * @return true if the argument is a recognized long flag, false otherwise
     ***************************************************************************
     */
    private boolean checkLongOpt()
    {
        boolean rc=false;
        if (longOpts == null) {
            return false;
        }
        String optName=null;
        // A single-dash argument is also tried as a long option first. With a long option "all",
        // "-a" matches it by prefix and the short flag 'a' is not checked.
        int nameStartIdx=1; //if preceded by single - start at 1,
                            //but for long option, start at index 2
        if (thisArg.startsWith("--")){
            nameStartIdx=2;
        }

        // The '=' is searched for only after the dashes, so "--name=value" splits into "name" and
        // "value".
        int eqIdx = thisArg.indexOf("=", nameStartIdx);
        if (eqIdx<0){
            optName=thisArg.substring(nameStartIdx);
        } else {
            optName=thisArg.substring(nameStartIdx, eqIdx);
        }
        LongOpt theMatch=null;
        LongOpt lastMatch=null;
        int numMatch=0;

        for(int i=0; i<longOpts.length; i++){
            // Names match by prefix, and an exact name stops the search. With "verbose" and
            // "version", "--verb" gives verbose, "--vers" is ambiguous, and "--version" is exact.
            if(longOpts[i].name.startsWith(optName)){
                numMatch++;
                lastMatch=longOpts[i];
                if(lastMatch.getName().equals(optName)){
                    theMatch=lastMatch;
                     break;
                }
            }
        }

        if(numMatch==0){
            return rc;
        }
        // True means the argument was handled here, so getopt() skips checkFlag even when an error
        // is returned.
        rc=true; // we know it starts with '-' at this point.
        if(theMatch==null && numMatch > 1){
            if(optErr) writeError(optName + " is ambiguous");
            returnResult='?';
            // Moves to the end of this argument so the next call starts on the next element.
            optPosition=argLength-1;
            return rc;
        }

        if(lastMatch.getHasArg() == LongOpt.NO_ARGUMENT) {
            if(eqIdx>=0){
                if(optErr) writeError( lastMatch.getName()
                                      +" does not allow an argument");
                returnResult='?';
                optPosition=argLength-1;
                return rc;
            }
        } else {// OPTIONAL or REQUIRED argument
            if(eqIdx>=0){
                // "--name=" with nothing after '=' leaves optArg null, which is an error for a
                // required argument.
                if(thisArg.length()>(eqIdx+1)){
                    optArg=thisArg.substring(eqIdx+1);
                }
            }
            else if(optIndex<argCount){
                if(lastMatch.getHasArg() == LongOpt.REQUIRED_ARGUMENT){
                    // A required argument takes the next element even if it starts with '-'. "--"
                    // is consumed but yields null, so ':' is returned.
                    optArg=theArgs[optIndex++];
                    if(optArg.equals("--")){
                        optArg=null;
                    }
                }
                else if(!theArgs[optIndex].startsWith("-")){
                    optArg=theArgs[optIndex++];
                }
            }
        }
        if(optArg==null && (lastMatch.getHasArg()==LongOpt.REQUIRED_ARGUMENT)){
            if(optErr)
                writeError(lastMatch.getName()+" requires an argument");
            returnResult=':';
        }
        else
        {
            // On success the caller sees the short character given for this long option.
            returnResult=lastMatch.getVal();
        }
        optPosition=argLength-1;
        return rc;
    }

    /**
     ***************************************************************************
     * Examines the next command line argument for a recognized flag.
     *
     * Getopt should be called until it returns <i>OptEOF</i>.
     *
     * @return int      the char value match with the matched flag |
     *                  <i> '?' </i>              if flag encountered is not
     *                                            recognized |
     *                  <i> ':' </i>              if the note encountered
     *                                            is missing an argument |
     *                  <i> GetOpt.optEOF </i>    if the end of the argument
     *                                            list is reached
     ***************************************************************************
     */
    public int getopt()
    {
        // Cleared on every call so optArgGet() never returns a value left over from an earlier
        // flag.
        optArg=null;
        if ((theArgs == null) || (( (optString == null) && (longOpts == null) )))
            return(optEOF);

        // next character
        optPosition++;

        // are we looking at the next command line argument?
        if (optPosition >= argLength)
        {
            if(optIndex>= argCount)
                return(optEOF);// end of the array.

            // set up for the next command line argument
            optPosition=1;
            thisArg=theArgs[optIndex++];
            argLength=thisArg.length();
        }
        // is this argument an option? - must be at least len 2 and start with '-'
        if(!((argLength>1) && (thisArg.charAt(0) == '-')) )
        {
            // Steps back so optIndexGet() points at the operand. With {"-a","file"}, it is 1 after
            // EOF.
            optIndex--;
            return(optEOF);
        }
        // "--" ends the option list
        if (thisArg.equals("--")) {
            // The "--" itself has already been consumed, so optIndexGet() points at the element
            // after it.
            return(optEOF);
        }
        // Long options are tried before short flags.
        if (!checkLongOpt()){
            checkFlag();
            // an unknown "--name" is one bad option, not a bundle of short flags
            if (thisArg.startsWith("--"))
                optPosition=argLength-1;
        }
        return(returnResult);
    }

    /**
     ***************************************************************************
     * Returns the argument associated with the current command line argument
     * (or null if there isn't one).
     *
     * NB: if there is an error, this is undefined.
     *
     * @return String  the command line argument associated with the current
     *                 command line argument, <i>null</i> if there is no such
     *                 argument
     ***************************************************************************
     */
    public String optArgGet()
    {
        return( optArg);
    }

    /**
     ***************************************************************************
     * Returns the index to the next non-option argument attempting to be
     * processed, theArgs should be reset here.
     *
     * @return int  the index inside the String[] theArgs to the next
     *              non-option argument
     ***************************************************************************
     */
    public int optIndexGet()
    {
        return( optIndex);
    }

    /**
     ***************************************************************************
     * Utility method to try and convert a String argument into an double value.
     *
     * @param arg the String value to be converted
     * @param d   the default value to set
     * @return    the String represented as a double or the set default value
     ***************************************************************************
     */
    public double processArg ( String arg, double d ){
        try {
            // Only NumberFormatException is caught. In that case the supplied default is returned
            // unchanged.
            d = Double.valueOf(arg).doubleValue();
        } catch(NumberFormatException e){
            if(optErr)
                System.err.println("processArg cannot process " + arg
                                   +" as a double");
        }
        return d;
    }

    /**
     ***************************************************************************
     * Utility method to try and convert a String argument into a float value.
     *
     * @param arg the String value to be converted
     * @param f   the default value to set
     * @return    the String represented as a float or the set default value
     ***************************************************************************
     */
    public float processArg ( String arg, float f ){
        try {
            f = Float.valueOf(arg).floatValue();
        } catch(NumberFormatException e){
            if(optErr)
                System.err.println("processArg cannot process " + arg
                                   +" as a float");
        }
        return f;
    }

    /**
     ***************************************************************************
     * Utility method to try and convert a String argument into an integer
     * value.
     *
     * @param arg   the String value to be converted
     * @param i     the default value to set
     * @return      the String represented as a int or the set default value
     ***************************************************************************
     */
    public int processArg(String arg, int i){
        try{
            i = Integer.parseInt(arg);
        } catch( NumberFormatException e){
            if(optErr)
                System.err.println("processArg cannot process " + arg
                                   +" as an integer");
        }
        return i;
    }

    /**
     ***************************************************************************
     * Utility method to try and convert a String argument into a long
     * value.
     *
     * @param arg   the String value to be converted
     * @param i     the default value to set
     * @return      the String represented as a long or the set default value
     ***************************************************************************
     */
    public long processArg(String arg, long i){
        try{
            i = Long.parseLong(arg);
        } catch( NumberFormatException e){
            if(optErr)
                System.err.println("processArg cannot process " + arg
                                   +" as a long");
        }
        return i;
    }

    /**
     ***************************************************************************
     * Utility method to convert a String argument into a boolean value.
     *
     * @param arg   the String value to be tested
     * @param i     unused
     * @return      the String represented as a boolean
     ***************************************************************************
     */
    public boolean processArg(String arg, boolean i){
        // Boolean.valueOf gives true only for "true" in any case. Anything else, including null,
        // gives false, and i is never used as a default.
        return(Boolean.valueOf(arg).booleanValue());
    }

    /**
     ***************************************************************************
     * Utility method that attempts to try and convert theArgs[k]
     * to a double and return it, otherwise, return default value.
     *
     * @param k the k-th value in the Array theArgs[k]
     * @param d the default value to set
     * @return the theArgs[k] value as a double or the default value
     ***************************************************************************
     */
    public double tryArg  ( int k, double d ){
        try {
            // An index outside theArgs returns the supplied default instead of throwing.
            d=processArg(theArgs[k], d);
        } catch(ArrayIndexOutOfBoundsException e){
            if(optErr)
                System.err.println("tryArg: no theArgs[" +k +"]");
        }
        return d;
    }

    /**
     ***************************************************************************
     * Utility method that attempts to try and convert theArgs[k]
     * to a float and return it, otherwise, return default value.
     *
     * @param k the k-th value in the Array theArgs[k]
     * @return the theArgs[k] value as a float or the default value
     ***************************************************************************
     */
    public float tryArg  ( int k,float f){
        try {
            f=processArg(theArgs[k], f);
        }
        catch(ArrayIndexOutOfBoundsException e){
            if(optErr)
                System.err.println("tryArg: no theArgs[" +k +"]");
        }
        return f;
    }

    /**
     ***************************************************************************
     * Utility method that attempts to try and convert theArgs[k]
     * to a int and return it, otherwise, return default value.
     *
     * @param k the k-th value in the Array theArgs[k]
     * @return the theArgs[k] value as a int or the default value
     ***************************************************************************
     */
    public int tryArg( int k, int i){
        try {
            i=processArg(theArgs[k], i);
        } catch(ArrayIndexOutOfBoundsException e){
            if(optErr)
                System.err.println("tryArg: no theArgs[" +k +"]");
        }
        return i;
    }

    /**
     ***************************************************************************
     * Utility method that attempts to try and convert theArgs[k]
     * to a long and return it, otherwise, return default value.
     *
     * @param k the k-th value in the Array theArgs[k]
     * @return the theArgs[k] value as a long or the default value
     ***************************************************************************
     */
    public long tryArg( int k, long i){
        try {
            i=processArg(theArgs[k], i);
        } catch(ArrayIndexOutOfBoundsException e){
            if(optErr)
                System.err.println("tryArg: no theArgs[" +k +"]");
        }
        return i;
    }

    /**
     ***************************************************************************
     * Utility method that attempts to try and convert theArgs[k].
     *
     * @param k the k-th value in the Array theArgs[k]
     * @return the theArgs[k] value as a String or the default string
     ***************************************************************************
     */
    public String tryArg( int k, String i){
        try {
            i=theArgs[k];
        } catch(ArrayIndexOutOfBoundsException e){
            if(optErr)
                System.err.println("tryArg: no theArgs[" +k +"]");
        }
        return i;
    }

    /**
     ***************************************************************************
     * Utility method that attempts to try and convert theArgs[k]
     * to a boolean and return it, otherwise, return default value.
     *
     * @param k the k-th value in the Array theArgs[k]
     * @return the theArgs[k] value as a boolean or the default value
     ***************************************************************************
     */
    public boolean tryArg( int k, boolean i){
        try {
            i=processArg(theArgs[k], i);
        } catch(ArrayIndexOutOfBoundsException e){
            if(optErr)
                System.err.println("tryArg: no theArgs[" +k +"]");
        }
        return i;
    }

    /**
     ***************************************************************************
     * Utility to create and format error string to standard error output
     *
     * @param msg   the message to be output
     ***************************************************************************
     */
    private static void writeError( String msg ){
        System.err.println("GetOpt: " + msg);
    }

    /**
     ***************************************************************************
     * Utility to create and format error string to standard error output
     *
     * @param msg   the message to be output
     * @param ch    the character in the array that caused the error
     ***************************************************************************
     */
    private static void writeError( String msg, char ch ){
        // Prints, for example, "GetOpt: illegal option -- x".
        System.err.println("GetOpt: " + msg + " -- " + ch);
    }

}
