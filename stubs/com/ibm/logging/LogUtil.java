/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * The toolkit's own messages.
 */
public class LogUtil {
    public static final MessageCatalog msgs =
        new MessageCatalog("com.ibm.logging.LogUtil$Messages", Locale.getDefault());

    public static class Messages extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] { { "NULL_OBJECT", "null" } };
        }
    }
}
