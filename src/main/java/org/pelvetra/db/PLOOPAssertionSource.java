package org.pelvetra.db;

import java.net.URI;

import org.urframework.URFAssertion;

/**
 * An assertion source is a read-only interface to a collection of assertions.
 * @see PLOOPAssertion
 * @see PLOOPAssertionStore
 */
public interface PLOOPAssertionSource extends Iterable<PLOOPAssertion>
{

	/** @return The PLOOP assertion value encoding strategy with which values may be created with this assertion store. */
	public PLOOPValueStrategy getValueStrategy();

	/**
	 * Creates a new assertion. The assertion source is responsible for creating implementation-specific versions of assertions.
	 * @param subjectURI The URI of the assertion subject.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The literal or reference object value of the assertion.
	 * @return A new assertion created with the given parameters.
	 */
	public PLOOPAssertion createAssertion(final URI subjectURI, final URI predicateURI, final Object object);

	/**
	 * Represents a resource URI as an object that can be used in an assertion of this source.
	 * @param objectURI The URI of the resource.
	 * @return An object representing the resource reference.
	 */
	public Object toAssertionObject(final URI objectURI);

	/**
	 * Attempts to convert a compatible assertion to a PLOOP assertion. If the given assertion is a PLOOP assertion, it is returned as the PLOOP assertion.
	 * Otherwise, the result is equal to <code>createAssertion(urfAssertion.getSubjectURI(), urfAssertion.getPredicateURI(), urfAssertion.getObject())</code>. If
	 * the given assertion cannot be converted to a PLOOP assertion or one is not created because the source cannot yet support it, an error will be thrown.
	 * @param urfAssertion The generic URF assertion to be represented as a PLOOP assertion.
	 * @return A PLOOP representation based on the given generic URF assertion.
	 */
	public PLOOPAssertion toPLOOPAssertion(final URFAssertion urfAssertion);

	/**
	 * Determines if a single assertion exists in the store.
	 * @param assertion The assertion to look for.
	 * @return <code>true</code> if the given assertion was found.
	 */
	public boolean containsAssertion(final PLOOPAssertion assertion);

	/**
	 * Determines if a single assertion exists in the store.
	 * @param subjectURI The URI of the assertion subject.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The object of the assertion.
	 * @return <code>true</code> if an assertion with the given subjectURI, predicateURI, and object values was found.
	 */
	public boolean containsAssertion(final URI subjectURI, final URI predicateURI, final Object object);

	/**
	 * Determines if all the given assertions exist in the assertion source.
	 * @param assertions The assertions being sought.
	 * @return <code>true</code> if all of the given assertions were found, else <code>false</code>.
	 */
	public boolean containsAssertions(final Iterable<PLOOPAssertion> assertions);

	/** @return An iterable instance for navigating all existing assertions. */
	public Iterable<PLOOPAssertion> getAssertions();

	/**
	 * Retrieves all assertions matching the given query.
	 * @param assertionQuery The query that defines the assertions to retrieve.
	 * @return An iterable instance for navigating the assertion results.
	 */
	public Iterable<PLOOPAssertion> getAssertions(final PLOOPAssertionQuery assertionQuery);

	/**
	 * Determines if there are any assertion matching the given query.
	 * @param assertionQuery The query that defines the assertions to retrieve.
	 * @return Whether there are assertions matching the given query.
	 */
	public boolean hasAssertion(final PLOOPAssertionQuery assertionQuery);

	/**
	 * Counts the number of assertions matching the given query.
	 * @param assertionQuery The query that defines the assertions to retrieve.
	 * @return The number of assertions matching the given query.
	 */
	public long countAssertions(final PLOOPAssertionQuery assertionQuery);

	/** @return An iterable instance for navigating the URIs of subjects of all assertions. */
	public Iterable<URI> getAssertionSubjectURIs();

	/**
	 * Retrieves the URIs of subjects of all assertions matching the given query.
	 * @param assertionQuery The query that defines the assertion subjects to retrieve.
	 * @return An iterable instance for navigating the assertion subject URIs.
	 */
	public Iterable<URI> getAssertionSubjectURIs(final PLOOPAssertionQuery assertionQuery);

	/** Closes this assertion source, freeing any resources required to operate it. */
	public void close();

}
