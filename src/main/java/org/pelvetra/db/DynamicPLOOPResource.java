package org.pelvetra.db;

import com.globalmentor.net.Resource;

/**
 * Represents a PLOOP resource that is associated with a PLOOP session, such as one created with a {@link DynamicPLOOPSession}.
 * 
 */
public interface DynamicPLOOPResource extends Resource {

	/** @return The PLOOP session with which this resource is associated. */
	public PLOOPSession getPLOOPSession();

}
