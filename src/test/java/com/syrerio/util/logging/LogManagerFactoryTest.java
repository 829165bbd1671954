package com.syrerio.util.logging;

import java.nio.file.Files;

import junit.framework.TestCase;

/** In a JVM of its own (see the pom), so no manager exists yet. */
public class LogManagerFactoryTest extends TestCase {

    /** A configured manager class that cannot be made gives way to the default one. */
    public void testUnmakeableManagerFallsBackToDefault() throws Exception {
        String dir = Files.createTempDirectory("factory").toString();
        System.setProperty("com.syrerio.util.logging.logDir", dir);
        System.setProperty("com.syrerio.util.configuration.rootDirectory", dir);
        assertTrue(LogManagerFactory.setLogManagerClass("java.lang.Integer"));
        assertTrue(LogManagerFactory.getLogManager() instanceof LocalLogManager);
    }
}
