package org.pelvetra.db;

import java.net.URI;

import org.urframework.URFAssertion;

/**
 * An assertion store stores assertions to be queried at a later time.
 * 
 * @see PLOOPAssertion
 * @see PLOOPAssertionSource
 */
public interface PLOOPAssertionStore extends PLOOPAssertionSource
{

	/**
	 * Adds a new assertion to the store.
	 * @param assertion The assertion to add.
	 * @return <code>true</code> if the assertion was previously not present in the store.
	 */
	public boolean addAssertion(final PLOOPAssertion assertion);

	/**
	 * Adds a new assertion to the store.
	 * @param subjectURI The URI of the assertion subject.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The literal or reference object value of the assertion.
	 * @return <code>true</code> if the assertion was previously not present in the store.
	 */
	public boolean addAssertion(final URI subjectURI, final URI predicateURI, final Object object);

	/**
	 * Adds new assertions to the store.
	 * @param assertions The assertions to add.
	 */
	public void addAssertions(final Iterable<? extends PLOOPAssertion> assertions);

	/**
	 * Imports an external assertion to the store. If the assertion already exists, the assertion is not added; this is obviously the same behavior as with
	 * {@link #addAssertion(PLOOPAssertion)}, but this method differs in that it may explicitly convert the given assertion to an assertion based on the type
	 * appropriate to this store.
	 * @param urfAssertion The external assertion to import.
	 * @return <code>true</code> if the assertion was imported as a result of this action.
	 */
	public boolean importAssertion(final URFAssertion urfAssertion);

	/**
	 * Imports external assertions to the store. If an assertion already exists, the assertion is not added; this is obviously the same behavior as with
	 * {@link #addAssertion(PLOOPAssertion)}, but this method differs in that it may explicitly convert the given assertion to an assertion based on the type
	 * appropriate to this store.
	 * @param urfAssertions The external assertions to import.
	 */
	public <UA extends URFAssertion> void importAssertions(final Iterable<UA> urfAssertions);

	/**
	 * Removes an assertion. This method may have no effect if the assertion does not exist.
	 * @param assertion The assertion to remove.
	 * @return <code>true</code> if the assertion was previously present in the store.
	 */
	public boolean removeAssertion(final PLOOPAssertion assertion);

	/**
	 * Removes an assertion. This method may have no effect if the assertion does not exist.
	 * @param subjectURI The URI of the assertion subject.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The object of the assertion.
	 * @return <code>true</code> if the assertion was previously present in the store.
	 */
	public boolean removeAssertion(final URI subjectURI, final URI predicateURI, final Object object);

	/**
	 * Removes assertions from the store.
	 * @param assertions The assertions to be removed.
	 * @return <code>true</code> if any of the given assertions were previously present in the store.
	 */
	public boolean removeAssertions(final Iterable<? extends PLOOPAssertion> assertions);

	/**
	 * Removes assertions from the store matching the given query.
	 * @param assertionQuery The query that defines the assertions to remove.
	 * @return <code>true</code> if any assertion was removed.
	 */
	public boolean removeAssertions(final PLOOPAssertionQuery assertionQuery);

	/**
	 * Sets or replaces the matching assertions with the given assertion. If there is an existing assertion with the same URI and predicate, it will be removed
	 * before the given assertion is added. Active assertions within the current processing context will be replaced.
	 * @param assertion The assertion to set.
	 */
	public void setAssertion(final PLOOPAssertion assertion);

	/**
	 * Sets or replaces the matching assertions with a new assertion. If there is an existing assertion with the same URI and predicate, it will be removed
	 * before the given assertion is added. Active assertions within the current processing context will be replaced.
	 * @param subjectURI The URI of the assertion subject.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The literal or reference object value of the assertion.
	 */
	public void setAssertion(final URI subjectURI, final URI predicateURI, final Object object);

	/**
	 * Sets or replaces the matching assertions with the given assertions. If there is an existing assertion with the same URI and predicate, it will be removed
	 * before the given assertion is added. Active assertions within the current processing context will be replaced.
	 * @param assertions The assertion to set.
	 * @see #setAssertion(PLOOPAssertion)
	 */
	public void setAssertions(final Iterable<? extends PLOOPAssertion> assertions);

	/**
	 * Closes the assertion store, freeing any resources required to operate it.
	 */
	@Override
	public abstract void close();

}
