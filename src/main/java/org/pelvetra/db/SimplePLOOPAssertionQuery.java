package org.pelvetra.db;

import java.net.URI;
import java.util.Map;
import java.util.Set;

/**
 * An assertion query that allows querying based on assertion subject, predicate and value.
 * Its primary purpose is to efficiently support the loading of a PLOOP session from an assertion source.
 * The use of this query object allows a {@link PLOOPAssertionSource}
 * to query the assertion information more efficiently.
 */
public interface SimplePLOOPAssertionQuery extends PLOOPAssertionQuery
{
	/**
	 * Retrieves the URIs of the resources to which assertions should belong. When the set of resources is empty, the result is undefined and the assertion
	 * source is free to return all possible assertions or no assertions at all.
	 * @return An immutable set of resource URIs.
	 */
	public Set<URI> getAssertionSubjectURIs();

	/**
	 * Retrieves the URIs of the predicates of the assertions to return. When the set of predicates is empty, the result is undefined and the
	 * assertion source is free to return all possible assertions or no assertions at all.
	 * @return An immutable set of predicate URIs.
	 */
	public Set<URI> getAssertionPredicateURIs();

	/**
	 * @return A map of values keyed by URIs of predicates of assertions. If not <code>null</code>, the assertions returned
	 *         should have predicates whose URI is a key within this map, and those assertions must have the corresponding value in this map, either as
	 *         an object (for an assertion whose value is not a resource) or an object URI (for an assertion whose value is a resource).
	 */
	public Map<URI, Object> getSubjectPredicateURIValues();

}
