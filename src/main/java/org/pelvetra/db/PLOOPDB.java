package org.pelvetra.db;

import java.net.URI;

/**
 * Data access types and utility functionality.
 */
public class PLOOPDB
{

	/**
	 * The invalid URI constant which may be used when a caller requests the URI of an object that is fixed or embedded and thus not independently referenceable.
	 */
	public static final URI INVALID_RESOURCE_URI = URI.create("http://ploop.invalid/");

	/** A singleton query that represents all assertions. */
	public static final PLOOPAssertionQuery QUERY_ALL = new DefaultSimplePLOOPAssertionQuery(null, null, null);

	/** A singleton query that represents no assertions. */
	public static final PLOOPAssertionQuery QUERY_NONE = DefaultSimplePLOOPAssertionQuery.bySubject(INVALID_RESOURCE_URI);

}
