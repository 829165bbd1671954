package com.syrerio.util.configuration;

import java.util.EventObject;

/**
 * An event emitted by a <code>Preferences</code> node when a change of
 * its tree of nodes occurs.
 */
public class NodeChangeEvent extends EventObject
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Software\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Acme Software 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    static final private String sClassRevision =
        "$Revision: @(#)90 1.1 util/src/com/syrerio/util/configuration/NodeChangeEvent.java, mm_config, tks_1.1.0 00/12/11 22:32:17 $";

    protected String nodeName;

    /**
     * Construct a NodeChange event from the given <code>source</code> node
     * and the name of the changed node.
     *
     * @param   source the source <code>Preferences</code> node.
     * @param   nodeName the name of the node that was added or removed.
     * @throws  IllegalArgumentException if source is <code>null</code>.
     */
    public NodeChangeEvent(Preferences source, String nodeName)
    {
        // EventObject throws IllegalArgumentException for a null source. nodeName is not checked
        // and may be null.
        super(source);
        this.nodeName = nodeName;
    }

    /**
     * Return the name of the node that was added or removed.
     *
     * @return The name of the node that was added or removed.
     */
    public String getNodeName()
    {
        // This is only the name relative to the source node, not a full path.
        return nodeName;
    }
}
