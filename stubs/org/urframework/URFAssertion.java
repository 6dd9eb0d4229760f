/*
 * Stand-in for the URF library, which no registry serves: only the members that PLOOP calls.
 */
package org.urframework;

import java.net.URI;

/**
 * An assertion of a subject, a predicate and an object, each identified by a URI.
 */
public interface URFAssertion {

	/** @return The URI of the subject of the assertion. */
	public URI getSubjectURI();

	/** @return The URI of the predicate of the assertion. */
	public URI getPredicateURI();

	/** @return The URI of the object of the assertion; a value is encoded as in {@link URF#asResourceURI(Object)}. */
	public URI getObjectURI();

}
