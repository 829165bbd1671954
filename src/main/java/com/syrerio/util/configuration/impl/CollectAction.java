/*
 * Accumulates every node passed to process into one Set, acting as a PreferencesCache.Action; the
 * set given to the constructor is filled in place and handed back by getResult.
 */
package com.syrerio.util.configuration.impl;

import java.util.HashSet;
import java.util.Set;

public class CollectAction implements PreferencesCache.Action
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Systems\n"+
		"\n"+
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision =
		"$Revision: @(#)09 1.1 util/src/com/syrerio/util/configuration/impl/CollectAction.java, mm_config, tks_1.1.0 00/12/11 22:37:00 $";
	
	Set result;
	
	/**
	 * A null set is replaced by a new HashSet, so getResult never returns null; a node processed
	 * twice is held once.
	 */
	public CollectAction(Set result)
	{
		this.result= (result==null) ? new HashSet(): result;
	}
	public Set getResult()
	{
		return result;
	}
	public void process(BasePreferences bp)
	{
		result.add(bp);
	}
}
