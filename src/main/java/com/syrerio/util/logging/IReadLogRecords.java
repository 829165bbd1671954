package com.syrerio.util.logging;

import com.ibm.logging.IHandler;

import java.util.Iterator;
import java.util.Vector;

/**
 * Interface to read logRecords.  
 *
 */
public interface IReadLogRecords extends IHandler { 

     /**
      * Reads logRecords.
      * @return a <code>Vector</code> containing logRecords 
      * @throws Exception
      */
     public Vector readRecords() throws Exception; 

     /**
      * Reads logRecords.
      * @return an <code>Iterator</code> containing logRecords 
      * @throws Exception
      */
     public Iterator readRecords(int responseNr) throws Exception; 
}
