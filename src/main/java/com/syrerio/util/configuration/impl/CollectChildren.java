/*
 * Collects the children of one node, or all of its descendants, into a Set by filtering each node
 * the cache hands to process. A node must have the same resource as the starting node and a full
 * name extending the starting name. Unless deleted is set, it must also not be marked removed.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ResourceHandler;

import java.util.Set;

public class CollectChildren extends CollectAction implements PreferencesCache.Action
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
		"$Revision: @(#)03 1.1 util/src/com/syrerio/util/configuration/impl/CollectChildren.java, mm_config, tks_1.1.0 00/12/11 22:35:50 $";
	
	String root;
	int rootlen;
	Object res;
	boolean allDescendants;
	boolean deleted;
	
	public CollectChildren(BasePreferences bp, boolean allDescendants, Set result)
	{
		this(bp, allDescendants, false, result);
	}
	public CollectChildren(BasePreferences bp, boolean allDescendants, boolean deleted, Set result)
	{
		super(result);
		this.root=bp.fullName2();
		this.rootlen=root.length();
		this.res=bp.resource();
		this.allDescendants=allDescendants;
		this.deleted=deleted;
	}
	public void process(BasePreferences bp)
	{
		String bpfn=bp.fullName();
		
		if(!ResourceHandler.getDefaultHandler().resourceEquals(res, bp.resource()))
			return;

		// Needs a strictly longer name with the root as prefix; e.g. with root "/a/" (rootlen 3),
		// "/a/b" passes, "/a/" itself and "/x/b" are dropped, and "/a/b/c" gives rel "b/c", which
		// the next check rejects unless allDescendants is set.
		if(!(bpfn.startsWith(root) && bpfn.length()>rootlen))
			return;

		// A '/' in the relative name means a deeper descendant, not a direct child.
		String rel=bpfn.substring(rootlen);
		if(!allDescendants && (rel.indexOf('/')>=0))
			return;
			
		if(deleted || !(bp instanceof PersistedPreferences) || !((PersistedPreferences)bp).isRemoved())
			super.process(bp);
	}
}
