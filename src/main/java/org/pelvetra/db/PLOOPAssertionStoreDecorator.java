/*
 * Extends the source decorator with forwarding for every write operation of an assertion store, so
 * a subclass can intercept adds, imports, removals or replacements and pass the rest straight
 * through. The wrapped store is held once in the superclass field and recovered by casting.
 */
package org.pelvetra.db;

import java.net.URI;

import org.urframework.URFAssertion;

/**
 * Decorator that delegates all messages to the wrapped assertion store.
 */
public class PLOOPAssertionStoreDecorator extends PLOOPAssertionSourceDecorator implements PLOOPAssertionStore
{

	/** @return The assertion store being decorated. */
	protected final PLOOPAssertionStore getAssertionStore()
	{
		return (PLOOPAssertionStore)getAssertionSource(); //we know the assertion source is an assertion store
	}

	/**
	 * Source constructor.
	 * @param assertionStore The assertion store to decorate.
	 */
	public PLOOPAssertionStoreDecorator(final PLOOPAssertionStore assertionStore)
	{
		super(assertionStore); //the super class checks that the store is not null
	}

	public boolean addAssertion(final PLOOPAssertion assertion)
	{
		return getAssertionStore().addAssertion(assertion);
	}

	public boolean addAssertion(final URI subjectURI, final URI predicateURI, final Object object)
	{
		return getAssertionStore().addAssertion(subjectURI, predicateURI, object);
	}

	public void addAssertions(final Iterable<? extends PLOOPAssertion> assertions)
	{
		// Bulk addition goes straight to the wrapped store and bypasses this class's addAssertion,
		// so overriding only addAssertion misses these assertions.
		getAssertionStore().addAssertions(assertions);
	}

	public boolean importAssertion(final URFAssertion urfAssertion)
	{
		return getAssertionStore().importAssertion(urfAssertion);
	}

	/**
	 * The type parameter lets an iterable of any URFAssertion subtype be forwarded as is.
	 */
	public <UA extends URFAssertion> void importAssertions(final Iterable<UA> urfAssertions)
	{
		getAssertionStore().importAssertions(urfAssertions);
	}

	public boolean removeAssertion(final PLOOPAssertion assertion)
	{
		return getAssertionStore().removeAssertion(assertion);
	}

	public boolean removeAssertion(final URI subjectURI, final URI predicateURI, final Object object)
	{
		return getAssertionStore().removeAssertion(subjectURI, predicateURI, object);
	}

	public boolean removeAssertions(final Iterable<? extends PLOOPAssertion> assertions)
	{
		return getAssertionStore().removeAssertions(assertions);
	}

	public boolean removeAssertions(final PLOOPAssertionQuery assertionQuery)
	{
		// Query-based removal is forwarded as a query, so the wrapped store, not this decorator,
		// decides which assertions match.
		return getAssertionStore().removeAssertions(assertionQuery);
	}

	public void setAssertion(final PLOOPAssertion assertion)
	{
		getAssertionStore().setAssertion(assertion);
	}

	public void setAssertion(final URI subjectURI, final URI predicateURI, final Object object)
	{
		getAssertionStore().setAssertion(subjectURI, predicateURI, object);
	}

	public void setAssertions(final Iterable<? extends PLOOPAssertion> assertions)
	{
		// Bulk replacement is forwarded whole rather than as repeated setAssertion calls, so an
		// override of setAssertion here does not see these assertions.
		getAssertionStore().setAssertions(assertions);
	}

}
