/*
 * Tests the file-backed Preferences end to end. The cases cover XML import through Utilities and
 * nodes and values written to and removed from a folder tree. They cover listeners hearing both
 * API changes and edits made on disk, plus enum codes, vetoers and variables. They also cover
 * inherited, coalesced and shadowed views, tree copying, system properties as nodes, resource
 * listing, quoted names, and a FileDataStore's authority and readiness markers. The static block
 * points the root and log folders at a fresh temp folder when the class loads, before any test
 * touches Preferences. The helpers read files under that folder, capture printed output, and wait
 * for events.
 */
package com.syrerio.util.configuration;

import com.syrerio.util.configuration.impl.CoalescedPreferences;
import com.syrerio.util.configuration.impl.DataStore;
import com.syrerio.util.configuration.impl.FileDataStore;
import com.syrerio.util.configuration.impl.ShadowedPreferences;
import com.syrerio.util.configuration.impl.Synchronize;
import com.syrerio.util.configuration.impl.SystemPropertiesPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * Preferences kept in files under a root folder of this test's own; each test uses its own
 * node paths, since nodes are cached for the whole JVM.
 */
public class PreferencesTest extends TestCase {
    static File root;

    static {
        try {
            root = Files.createTempDirectory("preferences").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("com.syrerio.util.configuration.rootDirectory", root.getPath());
        System.setProperty("com.syrerio.util.logging.logDir", root.getPath());
    }

    static String sample() {
        // Resolved against the working directory, so the tests must run from the project root.
        return new File("src/test/resources/sample-configuration.xml").getAbsolutePath();
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()));
    }

    static String importOutput(String[] args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            // Runs the command-line entry point in this JVM and returns what it printed.
            // System.out is restored in finally even if main throws.
            Utilities.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    static List names(Preferences[] nodes) {
        List l = new ArrayList();
        for (int i = 0; i < nodes.length; i++)
            l.add(nodes[i].name());
        Collections.sort(l);
        return l;
    }

    /** Waits up to 10 s for the list, filled on the event-sender thread, to hold the text. */
    static void await(List events, String text) throws InterruptedException {
        // Polls 200 times at 50 ms. The list is synchronized, so toString does not race the sender
        // thread adding to it.
        for (int i = 0; i < 200 && !events.toString().contains(text); i++)
            Thread.sleep(50);
        assertTrue(events.toString(), events.toString().contains(text));
    }

    public void testImportStoresNodesEntriesAndMetadata() throws Exception {
        // An empty result means the import printed nothing. Nodes of the default resource land
        // under default/, others under their own resource folder such as site2/, and key metadata
        // under .metadata/node.<path>/key.<key>.
        assertEquals("", importOutput(new String[] {"-import", sample()}));
        assertTrue(read("default/app/.properties").contains("color=red"));
        // The colon is escaped with a backslash, as the Properties file format writes it.
        assertTrue(read("site2/app/db/.properties").contains("url=jdbc\\:x"));
        assertTrue(read(".metadata/node.app/key.color/.properties").contains("enumCodes=red green blue"));
        assertEquals("red", Preferences.root().node("/app").get("color", null));
    }

    public void testImportOptionErrorsPrintUsage() throws Exception {
        String out = importOutput(new String[] {"-bogus"});
        // An unknown option prints the usage text, which names the default resource. A missing
        // argument prints its own line first.
        assertTrue(out, out.startsWith("Usage: Utilities") && out.contains("default resource: default"));
        out = importOutput(new String[] {"-import"});
        assertTrue(out, out.startsWith("Missing argument for option -import\n") && out.contains("Usage: Utilities"));
    }

    public void testValuesArePersistedAndRemoved() throws Exception {
        Preferences n = Preferences.root().node("/persist/a");
        n.put("k", "v1");
        n.putInt("i", 42);
        n.node("c");
        // flush writes the node's entries to default/persist/a/.properties and creates a folder
        // for the child c.
        n.flush();
        assertTrue(read("default/persist/a/.properties").contains("k=v1"));
        assertTrue(new File(root, "default/persist/a/c").isDirectory());
        assertEquals(42, n.getInt("i", -1));
        assertEquals("[i, k]", Arrays.asList(n.keys()).toString());

        assertEquals("v1", n.remove("k"));
        n.removeNode("c");
        n.flush();
        assertFalse(read("default/persist/a/.properties").contains("k="));
        // After removeNode and a second flush, both the key line and the child folder are gone
        // from disk.
        assertFalse(new File(root, "default/persist/a/c").exists());
        assertFalse(n.nodeExists("c"));
    }

    /** A node removed before it was ever written has no folder; that counts as deleted. */
    public void testNeverFlushedRemovedNodeFlushes() throws Exception {
        Preferences p = Preferences.root().node("/pond");
        p.node("frog");
        p.removeNode("frog");
        // Flushing the parent and then the root must not fail on frog's folder, which was never
        // written.
        p.flush();
        Preferences.root().flush();
        assertFalse(new File(root, "default/pond/frog").exists());
    }

    public void testListenersHearChangesAndEditsOnDisk() throws Exception {
        Preferences cfg = Preferences.root().node("/com/syrerio/util/configuration");
        // Settings on the configuration package's own node, put before the disk edits below that
        // await must see within 10 s.
        cfg.putInt("fileCheckLimit", 100);
        cfg.putInt("fileCheckInterval", 1000);
        final List events = Collections.synchronizedList(new ArrayList());
        Preferences n = Preferences.root().node("/listen/b");
        n.addPropertyChangeListener(e -> events.add(e.getPropertyName() + " " + e.getOldValue() + "->" + e.getNewValue()));
        n.parent().addNodeChangeListener(new NodeChangeListener() {
            public void childAdded(NodeChangeEvent e) { events.add("added " + e.getNodeName()); }
            public void childRemoved(NodeChangeEvent e) { events.add("removed " + e.getNodeName()); }
        });
        // Events arrive on another thread, so each one is awaited rather than checked at once. The
        // form is key, old value, then new value, with null for a key that was not set before.
        n.put("k", "v1");
        n.flush();
        await(events, "k null->v1");
        n.parent().node("c");
        await(events, "added c");

        // written beside, then moved in at once, so the watcher never sees a half-written file
        File edited = new File(root, "edited.properties");
        try (FileWriter w = new FileWriter(edited)) {
            w.write("k=v2\n");
        }
        // ATOMIC_MOVE replaces the node's .properties in one step. The change must come back as a
        // property event from v1 to v2.
        Files.move(edited.toPath(), new File(root, "default/listen/b/.properties").toPath(),
            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        await(events, "k v1->v2");
        // A folder made directly on disk must reach the parent's listener as an added child d.
        new File(root, "default/listen/d").mkdir();
        await(events, "added d");
    }

    public void testEnumCodesVetoerAndVariables() throws Exception {
        importOutput(new String[] {"-import", sample()});
        ExtendedPreferences app = (ExtendedPreferences) Preferences.root().node("/app");
        try {
            // The imported metadata gives color the codes red green blue, so any other value
            // throws with that message.
            app.put("color", "purple");
            fail("purple accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("Value purple is not one of red green blue", e.getMessage());
        }
        try {
            // A vetoer set up by the sample refuses slow, and medium is accepted below.
            app.put("mode", "slow");
            fail("slow accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Change vetoed by "));
        }
        app.put("mode", "medium");
        assertEquals("medium", app.get("mode", null));
        // getRaw returns the stored text with its $HOSTNAME variable, while get substitutes it, so
        // get's result no longer starts with $.
        assertEquals("$HOSTNAME:8080", app.getRaw("host"));
        assertFalse(app.get("host", null).startsWith("$"));
    }

    public void testInheritedAndCoalescedViews() {
        ExtendedPreferences parent = (ExtendedPreferences) Preferences.root().node("/views");
        parent.put("color", "blue");
        parent.put("size", "10");
        ExtendedPreferences child = (ExtendedPreferences) parent.node("child");
        child.put("size", "20");
        // The view takes size from the child itself and falls back to /views for color, which the
        // child lacks.
        ExtendedPreferences inherited = child.inheritFromParents(1);
        assertEquals("20", inherited.get("size", null));
        assertEquals("blue", inherited.get("color", null));

        // child is listed before parent. get gives the child's 20, while getCoalesced("size")
        // gives the parent's 10.
        CoalescedPreferences both = new CoalescedPreferences(null, "", "default", "viewsfn",
            Arrays.asList(new Preferences[] {child, parent}), 0);
        assertEquals("20", both.get("size", null));
        assertEquals("blue", both.get("color", null));
        assertEquals("10", both.getCoalesced("size"));

        // With 1, writes through the coalesced view land in parent, the list's second entry, and
        // not in child.
        both.setNexts(Arrays.asList(new Preferences[] {child, parent}), 1);
        both.put("well", "deep");
        assertEquals("deep", parent.get("well", null));
        assertNull(child.get("well", null));
    }

    public void testShadowMirrorsAndIsReadOnly() throws Exception {
        Preferences n = Preferences.root().node("/shadowed");
        n.put("k", "v1");
        ShadowedPreferences shadow = new ShadowedPreferences(n);
        assertEquals("v1", shadow.get("k", null));
        n.put("k", "v2");
        // The shadow takes up the change later, so it is polled for up to about 5 s.
        for (int i = 0; i < 100 && !"v2".equals(shadow.get("k", null)); i++)
            Thread.sleep(50);
        assertEquals("v2", shadow.get("k", null));
        try {
            shadow.put("k", "v3");
            fail("put on a shadow");
        } catch (UnsupportedOperationException e) {
        }
    }

    public void testSynchronizeCopiesTree() {
        Preferences src = Preferences.root().node("/sync/src");
        src.put("a", "1");
        src.node("sub").put("b", "2");
        Preferences dst = Preferences.root().node("/sync/dst");
        dst.put("gone", "x");
        // EXACT_COPY makes dst match src: its own key gone is dropped, a is copied, and sub comes
        // over with b.
        Synchronize.synchronize(src, dst, Synchronize.EXACT_COPY, true);
        assertEquals("[a]", Arrays.asList(dst.keys()).toString());
        assertEquals("2", dst.node("sub").get("b", null));

        // UPDATE_KEYS alone changes the keys the destination has and adds none
        src.put("a", "changed");
        src.put("extra", "3");
        Synchronize.synchronize(src, dst, Synchronize.UPDATE_KEYS, true);
        assertEquals("changed", dst.get("a", null));
        assertNull(dst.get("extra", null));
    }

    public void testSystemPropertiesAsPreferences() throws Exception {
        // Property names split on dots into nodes: java.vm.name is key name of node java/vm.
        // Flushing color on my/app sets my.app.color.
        SystemPropertiesPreferences sys = new SystemPropertiesPreferences(null, "", "sys", "sysprops");
        assertEquals(System.getProperty("java.vm.name"), sys.node("java/vm").get("name", null));
        Preferences app = sys.node("my/app");
        app.put("color", "red");
        app.flush();
        assertEquals("red", System.getProperty("my.app.color"));
    }

    /** A resource whose name is quoted on disk is listed after a restart (nothing cached). */
    public void testResourcesListedAndRemoved() throws Exception {
        // A resource folder made on disk under the quoted name a#003ab must be listed as a:b.
        new File(root, "a#003ab").mkdir();
        ExtendedPreferences.forName("listed", "/x").put("k", "v");
        ExtendedPreferences.forName("listed", "/x").flush();
        List resources = Arrays.asList(ExtendedPreferences.listResources());
        assertTrue(resources.toString(), resources.contains("a:b") && resources.contains("listed"));
        ExtendedPreferences.removeResource("listed");
        assertFalse(new File(root, "listed").exists());
    }

    /** A child whose name is quoted on disk comes back under its own name. */
    public void testQuotedChildNamesReadBack() {
        // The folder x#003ay reads back as the child x:y, both from children and from nodeExists.
        new File(root, "default/quoted/x#003ay").mkdirs();
        Preferences n = Preferences.root().node("/quoted");
        assertEquals("[x:y]", names(n.children()).toString());
        assertTrue(n.nodeExists("x:y"));
    }

    /** setAuthority works before anything has read the authority markers. */
    public void testAuthorityMarkers() throws Exception {
        FileDataStore fds = FileDataStore.getFileDataStore("authority");
        // A temporary master marker for r1 is kept as the file .movetodir holding r1. Setting
        // permanent master replaces it with .master.
        fds.setAuthority("r1", "/", DataStore.TEMPORARY_MASTER);
        assertEquals(DataStore.TEMPORARY_MASTER, fds.getAuthority("r1", "/"));
        assertEquals("r1", read(".movetodir").trim());
        fds.setAuthority("r1", "/", DataStore.PERMANENT_MASTER);
        assertTrue(new File(root, ".master").exists());
        assertFalse(new File(root, ".movetodir").exists());
    }

    /** A store with no ready listeners still reports the readiness it was given. */
    public void testStoreReadyWithoutListeners() throws Exception {
        FileDataStore fds = FileDataStore.getFileDataStore("ready");
        fds.setReady(true);
        // Readiness is polled, since the flag set above may show up only later.
        for (int i = 0; i < 100 && !fds.isReady(null, null); i++)
            Thread.sleep(20);
        assertTrue(fds.isReady(null, null));
    }
}
