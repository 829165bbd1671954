package com.syrerio.util.configuration;

import com.ibm.xml.framework.XMLParser;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;
import com.syrerio.util.configuration.impl.Logging;
import com.syrerio.util.configuration.impl.PerThread;
import com.syrerio.util.xml.CatalogEntityResolver;
import com.syrerio.util.xml.ClassLoaderInputSourceMapper;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class
Utilities {

	private static final java.lang.String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n\n5698-TKS\n\nCopyright Example Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final java.lang.String sClassRevision = "$Revision: @(#)93 1.1 util/src/com/syrerio/util/configuration/Utilities.java, mm_config, tks_1.1.0 00/12/11 22:32:49 $";

	private static final java.lang.String UTIL_OUTPUT_BUNDLE = "com.syrerio.util.configuration.Messages";

	/**
	 * <code>ImportHandler</code> is an interface used for receiving the values imported from XML.
	 */
	static public interface ImportHandler
	{
		public void handleNode(Object resource, String absoluteNodeName);
		public void handleData(Object resource, String absoluteNodeName, String key, String value);
		public void handleMetadata(Object resource, String absoluteNodeName, String key, String attributeName, String attributeValue);
	}

	// the default ImportHandler; this puts each imported value into the corresponding preferences node
	static ImportHandler defaultHandler = new ImportHandler() {
		// Existing data is never overwritten by a value from the same resource; a differing value
		// there is only logged. A value that is missing, or that came from another resource, is
		// replaced and the node is queued for flushing.
		public void handleData(Object resource, String absoluteNodeName, String key, String value)
		{
			ExtendedPreferences ep = ExtendedPreferences.forName(resource, absoluteNodeName);
			String oldValue = ep.getRaw(key);
			if (oldValue != null && ResourceHandler.getDefaultHandler().resourceEquals(ep.whence(key), resource))
			{
				if (!oldValue.equals(value))
					Logging.msgLogger.message(2L, this, "handle", "CHANGE_DATA", key, absoluteNodeName);
			}
			else
			{
				ep.put(key, value);
				PerThread.addToFlushList(ep);
			}
		}

		public void handleMetadata(Object resource, String absoluteNodeName, String key, String attributeName, String attributeValue)
		{
			ExtendedPreferences ep = ExtendedPreferences.forName(resource, absoluteNodeName).metadata(key);
			// This attribute name gets "." and the current time appended, so several such classes
			// can coexist under one key instead of colliding, under the prefix MetadataPreferences
			// polls.
			if (attributeName.equals("vetoableChangeClass"))
			{	// since there may be many of these (with nesting they may be one for each node), just generate a real key for it
				attributeName = attributeName + "." + System.currentTimeMillis();
			}
			String oldValue = ep.getRaw(attributeName);
			// The first value written wins. A later, different value is reported on standard
			// output and dropped.
			if (oldValue == null)
			{
				ep.put(attributeName, attributeValue);
				PerThread.addToFlushList(ep);
			}
			else if (!oldValue.equals(attributeValue))
				System.out.println("WARNING: metadata " + attributeName + " for key " + key + " in node " + absoluteNodeName + " set to different value."  +  "  Value " + attributeValue + " not set.");
		}

		public void handleNode(Object resource, String absoluteNodeName)
		{
			PerThread.addToFlushList(ExtendedPreferences.forName(resource, absoluteNodeName));
		}
	};

	/**
	 * <code>importXML</code> imports data from a given <code>InputStream</code> in the format of configuration xml parameters and adds them into the default resource(s).
	 *
	 * @param is A <code>java.io.InputStream</code> used to read in the XML.
	 * @param defaultResource The default Resource associated with the XML data (overridden by resource attribute of node element); null means use the default ResourceHandler's default import resource.  Note: not used at all if resource attribute definied on all node elements.
	 */
	static protected void importXML(InputStream is, Object defaultResource, ImportHandler handler) throws org.xml.sax.SAXException, IOException
	{
		importXML(new org.xml.sax.InputSource(is), defaultResource, handler);
	}

	/**
	 * <code>importXML</code> imports data from a given file in the format of configuration xml parameters and adds them into the default resource(s).
	 *
	 * @param filename The name of the file containing the XML.
	 * @param defaultResource The default Resource associated with the XML data (overridden by resource attribute of node element); null means use the default ResourceHandler's default import resource.  Note: not used at all if resource attribute definied on all node elements.
	 */
	static protected void importXML(String filename, Object defaultResource, ImportHandler handler) throws org.xml.sax.SAXException, IOException
	{
		java.io.FileInputStream fis = new java.io.FileInputStream(filename);
		try {
			importXML(new org.xml.sax.InputSource(fis), defaultResource, handler);
		} finally {
			fis.close();
		}
	}
	/**
	 * <code>importXML</code> imports configuration xml data from a particular
	 * file in a given jar file and adds them into the default resource(s).
	 *
	 * @param jarname The name of the jar file
	 * @param filename The name of the file within the jar containing the XML.
	 * @param defaultResource The default Resource associated with the XML data (overridden by resource attribute of node element); null means use the default ResourceHandler's default import resource.  Note: not used at all if resource attribute definied on all node elements.
	 */
	static protected void importXML(String jarname, String filename, Object defaultResource, ImportHandler handler) throws org.xml.sax.SAXException, IOException
	{
		// First try to find the jar
		java.util.zip.ZipFile zf = new java.util.zip.ZipFile(jarname);
		if (zf == null) {
			throw new IOException("Jarfile : " + jarname + ", does not exist for import");
		}

		// Closing the jar file also closes the entry's stream.
		try {
			// We've got the open jar file, now try and get the file we want
			java.util.zip.ZipEntry ze = zf.getEntry(filename);

			if (ze == null) {
				// file didn't exist in jar
				throw new IOException("Entry " + filename + " does not exist in " + jarname);
			}
			// Snag our input stream
			else {
				// Now, make an InputSource to do the XML stuff.
				importXML(new org.xml.sax.InputSource(zf.getInputStream(ze)), defaultResource, handler);
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * <code>importXML</code> imports data from a given Element in the configuration xml format and adds them into the default resource(s).
	 *
	 * @param config The element containing the data to be imported.
	 * @param defaultResource The default Resource associated with the XML data (overridden by resource attribute of node element); null means use the default ResourceHandler's default import resource.  Note: not used at all if resource attribute definied on all node elements.
	 */
	public static void importXML(org.w3c.dom.Element config, Object defaultResource) throws IOException
	{
		importXML(config, defaultResource, defaultHandler);
	}

	static protected void importXML(org.w3c.dom.Element config, Object defaultResource, ImportHandler handler) throws IOException
	{
		try
		{
			// Only a root tagged "configuration" is accepted. The IllegalArgumentException it
			// throws is rethrown below without a stack trace.
			if (!"configuration".equals(config.getTagName()))
				throw new IllegalArgumentException("not a configuration");
			// This is resolved once here, so every node without its own resource attribute shares
			// the same default.
			if (defaultResource == null)
				defaultResource = ResourceHandler.getDefaultHandler().getDefaultImportResource();
			org.w3c.dom.NodeList children = config.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				org.w3c.dom.Node child = children.item(i);
				// Only direct "node" children are imported at this level. Entries or other
				// elements placed directly under the configuration are ignored.
				if ((child instanceof org.w3c.dom.Element) && "node".equals(child.getNodeName()))
					importXMLNode((org.w3c.dom.Element) child, defaultResource, "", handler);
			}
			// This is reached only when every node was imported without an exception.
			PerThread.cleanup();
		}
		catch (IOException io)
		{
			io.printStackTrace();
			throw io;
		}
		catch (RuntimeException re)
		{
			if (!(re instanceof IllegalArgumentException))
				re.printStackTrace();
			throw re;
		}
	}

	/*
	 * importXML imports data from a given InputSource in the XML and adds them into the default resource(s).
	 */
	static protected void importXML(org.xml.sax.InputSource is, Object defaultResource, ImportHandler handler) throws org.xml.sax.SAXException, IOException {
		DOMParser parser = new DOMParser();

		// the DTD is resolved from the class path
		ClassLoaderInputSourceMapper clism = new ClassLoaderInputSourceMapper(Utilities.class.getClassLoader());
		CatalogEntityResolver cer = new CatalogEntityResolver();

		cer.addInputSourceMapper(clism);
		// The system and public identifiers below all map to the same DTD on the class path, so
		// parsing never reads it from the file system or network.
		String REMOTE_DTD = "file:///com/syrerio/util/configuration/dtd/configuration.1.0.dtd";
		cer.putSystem2System(REMOTE_DTD, "classloader:/com/syrerio/util/configuration/dtd/configuration.1.0.dtd");
		cer.putSystem2System("configuration.1.0.dtd", "classloader:/com/syrerio/util/configuration/dtd/configuration.1.0.dtd");

		// handle the case where the PublicID is given instead:
		cer.putPublic2System("-//TIVOLI//DTD TMF configuration.1.0//EN", "classloader:/com/syrerio/util/configuration/dtd/configuration.1.0.dtd");
		((XMLParser)parser).setEntityResolver(cer);

		((NonValidatingDOMParser)parser).parse(is);
		importXML(((NonValidatingDOMParser)parser).getDocument().getDocumentElement(), defaultResource, handler);
	}

	/*
	 * importXMLNode imports data from a given node Element, whose name is prefixed with namePrefix, and adds them into the default resource(s).
	 */
	static protected void importXMLNode(org.w3c.dom.Element e, Object defaultResource, String namePrefix, ImportHandler handler)
	{
		// Names are built by concatenation. For example, prefix "/a/" plus name "b" gives "/a/b".
		// A nested node named "/b" gives "/a//b" and is rejected below. A top-level name must
		// itself start with '/'.
		String nodeName = namePrefix + e.getAttribute("name");
		if (!nodeName.startsWith("/"))
			throw new IllegalArgumentException("node name "  + nodeName + " does not start with '/'");
		else if (nodeName.indexOf("//") >= 0)
			throw new IllegalArgumentException("absolute node name cannot be specified for nested node");
		Object nodeResource = defaultResource;
		// does this node designate its own resource
		String resourceName = e.getAttribute("resource");
		// getAttribute returns an empty string when the attribute is absent, so an empty value
		// means the inherited resource is kept.
		if (resourceName != null && resourceName.length() > 0)
			nodeResource = ResourceHandler.getDefaultHandler().stringToResource(resourceName);
		String nodeVCC = null;
		// first, metadata items
		org.w3c.dom.NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			org.w3c.dom.Attr attr = (org.w3c.dom.Attr) attrs.item(i);
			String attrName = attr.getName();
			// Every attribute other than name, resource and vetoableChangeClass becomes node-level
			// metadata, passed with a null key.
			if (!attrName.equals("name") && !attrName.equals("resource"))
			{
				// is this node designating its own VCC
				if (attrName.equals("vetoableChangeClass"))
					nodeVCC = attr.getValue();
				else
					handler.handleMetadata(nodeResource, nodeName, null, attrName, attr.getValue());
			}
		}
		// The node is registered before its entries and children, even when it holds no entries.
		handler.handleNode(nodeResource, nodeName);
		// get any children (entries or nodes)
		org.w3c.dom.NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			org.w3c.dom.Node child = children.item(i);
			if ((child instanceof org.w3c.dom.Element) && "entry".equals(child.getNodeName()))
			{
				// process the attributes to this node
				org.w3c.dom.NamedNodeMap childAttrs = child.getAttributes();
				// Each attribute of an entry other than key and value is stored as metadata for
				// that key. An entry without a value attribute stores no data.
				String key = ((org.w3c.dom.Element)child).getAttribute("key");
				String entryVCC = null;
				for (int j = 0; j < childAttrs.getLength(); j++)
				{
					org.w3c.dom.Attr childAttr = (org.w3c.dom.Attr) childAttrs.item(j);
					String childAttrName = childAttr.getName();
					if (!childAttrName.equals("key"))
					{
						if (childAttrName.equals("value"))
						{
							String value = childAttr.getValue();
							if (value != null)
								handler.handleData(nodeResource, nodeName, key, value);
						}
						else if (childAttrName.equals("vetoableChangeClass"))
							entryVCC = childAttr.getValue();
						else
							handler.handleMetadata(nodeResource, nodeName, key, childAttrName, childAttr.getValue());
					}
				}
				// The entry's vetoableChangeClass is applied after its other attributes and before
				// its nested metadata elements.
				if (entryVCC != null && entryVCC.length() > 0)
					handler.handleMetadata(nodeResource, nodeName, key, "vetoableChangeClass", entryVCC);
				// process any children (metadata only)
				org.w3c.dom.NodeList grandchildren = child.getChildNodes();
				for (int j = 0; j < grandchildren.getLength(); j++)
				{
					org.w3c.dom.Node grandchild = grandchildren.item(j);
					if ((grandchild instanceof org.w3c.dom.Element) && "metadata".equals(grandchild.getNodeName()))
						handler.handleMetadata(nodeResource, nodeName, key, ((org.w3c.dom.Element) grandchild).getAttribute("key"), ((org.w3c.dom.Element) grandchild).getAttribute("value"));
				}
			}
			else if ((child instanceof org.w3c.dom.Element) && "node".equals(child.getNodeName()))
			{
				// The root "/" gets no extra separator, so its children become "/x" rather than
				// "//x".
				importXMLNode((org.w3c.dom.Element) child, nodeResource, nodeName + (nodeName.equals("/")?"":"/"), handler);
			}
		}
		// The node's own vetoableChangeClass is applied only after all its entries and nested
		// nodes have been imported.
		if (nodeVCC != null && nodeVCC.length() > 0)
			handler.handleMetadata(nodeResource, nodeName, null, "vetoableChangeClass", nodeVCC);
	}

	/*
	 * main provides a simple way to import XML data from the command line and put it in the default resource(s).
	 */
	public static void main(String[] args) throws org.xml.sax.SAXException, IOException, java.io.FileNotFoundException {
		Object resource = ResourceHandler.getDefaultHandler().getDefaultImportResource();
		String jar = null;
		for (int i = 0; i < args.length; i++)
		{
			try
			{
				// Options act in order. -jar and -resource affect only the -import options that
				// follow them, and the first unknown argument prints usage and stops.
				if (args[i].equals("-import"))
				{
					if (jar == null)
						importXML(args[++i], resource, defaultHandler);
					else
						importXML(jar, args[++i], resource, defaultHandler);
				}
				else if (args[i].equals("-jar"))
					jar = args[++i];
				else if (args[i].equals("-resource"))
					resource = ResourceHandler.getDefaultHandler().stringToResource(args[++i]);
				else
				{
					System.out.println(Utilities.utilUsageMessage());
					return;
				}
			}
			catch (ArrayIndexOutOfBoundsException aioobe)
			{
				// An option given as the last argument makes args[++i] throw after i has been
				// incremented, so args[i - 1] is that option. For example, ["-jar"] reports
				// "-jar".
				System.out.println(Utilities.missingArgMessage(args[i - 1]));
				System.out.println(Utilities.utilUsageMessage());
				return;
			}
		}
	}

	/*
     * Builds the message reported when a command-line option is missing its argument.
     */
    protected static String missingArgMessage(String arg)
    {
        StringBuffer sb = new StringBuffer();
        ResourceBundle rb
            = ResourceBundle.getBundle
                ("com.syrerio.util.configuration.impl.tms.FNG_cf_msg");
        // The MISSING_ARGUMENT pattern receives the option name as {0}.
        sb.append
            (MessageFormat.format(rb.getString
                ("MISSING_ARGUMENT")+"\n",arg));

        return sb.toString();
    }

    static String utilUsageMessage()
    {
        StringBuffer sb = new StringBuffer();
        ResourceHandler rh = ResourceHandler.getDefaultHandler();
        String defaultResource = rh.resourceToString(rh.getDefaultImportResource());

        ResourceBundle rb = ResourceBundle.getBundle(UTIL_OUTPUT_BUNDLE);
        // The UTILITIES_USAGE pattern receives the default import resource, in string form, as
        // {0}.
        sb.append(MessageFormat.format(rb.getString("UTILITIES_USAGE")+"\n", defaultResource));

        return sb.toString();
    }

}
