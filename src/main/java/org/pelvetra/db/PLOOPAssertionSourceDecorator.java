/*
 * Wraps another assertion source and forwards every call to it unchanged, including close and
 * iteration. It holds no state beyond that reference, so subclasses can override single methods to
 * change behaviour and inherit delegation for the rest. Closing the decorator closes the wrapped
 * source as well.
 */
package org.pelvetra.db;

import com.globalmentor.java.Objects;

import java.net.URI;
import java.util.Iterator;

import org.urframework.URFAssertion;

/**
 * Decorator that delegates all messages to the wrapped assertion source.
 */
public class PLOOPAssertionSourceDecorator implements PLOOPAssertionSource
{

	/** The assertion source being decorated. */
	private final PLOOPAssertionSource assertionSource;

	/** @return The assertion source being decorated. */
	protected final PLOOPAssertionSource getAssertionSource()
	{
		// Subclasses reach the wrapped source only through this final getter, which keeps every
		// forwarding method pointed at the one instance fixed at construction.
		return assertionSource;
	}

	/**
	 * Source constructor.
	 * @param assertionSource The assertion source to decorate.
	 */
	public PLOOPAssertionSourceDecorator(final PLOOPAssertionSource assertionSource)
	{
		// A null source is rejected here, so later delegating calls never need to check for it.
		this.assertionSource = Objects.checkInstance(assertionSource);
	}

	public PLOOPValueStrategy getValueStrategy()
	{
		return getAssertionSource().getValueStrategy();
	}

	public PLOOPAssertion createAssertion(final URI subjectURI, final URI predicateURI, final Object object)
	{
		return getAssertionSource().createAssertion(subjectURI, predicateURI, object);
	}

	public Object toAssertionObject(final URI objectURI)
	{
		return getAssertionSource().toAssertionObject(objectURI);
	}

	public PLOOPAssertion toPLOOPAssertion(final URFAssertion urfAssertion)
	{
		return getAssertionSource().toPLOOPAssertion(urfAssertion);
	}

	public boolean containsAssertion(final PLOOPAssertion assertion)
	{
		return getAssertionSource().containsAssertion(assertion);
	}

	public boolean containsAssertion(final URI subjectURI, final URI predicateURI, final Object object)
	{
		return getAssertionSource().containsAssertion(subjectURI, predicateURI, object);
	}

	public boolean containsAssertions(final Iterable<PLOOPAssertion> assertions)
	{
		return getAssertionSource().containsAssertions(assertions);
	}

	public Iterable<PLOOPAssertion> getAssertions()
	{
		return getAssertionSource().getAssertions();
	}

	public Iterable<PLOOPAssertion> getAssertions(final PLOOPAssertionQuery assertionQuery)
	{
		return getAssertionSource().getAssertions(assertionQuery);
	}

	public boolean hasAssertion(final PLOOPAssertionQuery assertionQuery)
	{
		return getAssertionSource().hasAssertion(assertionQuery);
	}

	public long countAssertions(final PLOOPAssertionQuery assertionQuery)
	{
		return getAssertionSource().countAssertions(assertionQuery);
	}

	public Iterable<URI> getAssertionSubjectURIs()
	{
		return getAssertionSource().getAssertionSubjectURIs();
	}

	public Iterable<URI> getAssertionSubjectURIs(final PLOOPAssertionQuery assertionQuery)
	{
		return getAssertionSource().getAssertionSubjectURIs(assertionQuery);
	}

	public void close()
	{
		// Closing is not isolated: the shared wrapped source is closed too, which affects any
		// other holder of it.
		getAssertionSource().close();
	}

	/**
	 * Iterates over the assertions of the underlying assertion source.
	 * @see PLOOPAssertionSource#iterator
	 */
	public Iterator<PLOOPAssertion> iterator()
	{
		// Iteration goes to the wrapped source's own iterator rather than through getAssertions(),
		// so a subclass override of getAssertions does not affect for-each loops.
		return getAssertionSource().iterator();
	}

}
