package com.syrerio.util.xml;

import org.xml.sax.InputSource;

/**
 * This is an interface for classes that can map system identifiers
 * to InputSource objects, such as may be returned in
 * EntityResolver.resolveEntity().
 */

public interface IInputSourceMapper
{
   /**
    * Map a system identifier to an InputSource.
    */

   public InputSource mapSystemId(String systemId);

}
