/*
 * Presents the element assertions of one subject as a live Set. Each member is an assertion with
 * this set's URI as subject, the URF element property as predicate and the session-encoded member
 * as object. Reads query the assertion source, while writes first obtain an assertion store
 * through checkAssertionStoreOperation. Nothing is cached, so each query reflects the current
 * assertions.
 */
package org.pelvetra.db;

import com.globalmentor.collections.iterators.ConverterIterator;
import com.globalmentor.net.Resource;

import java.net.URI;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.urframework.URF;

/**
 * A dynamic set of values usable as resource predicate objects or values.
 * @param <E> The type of dynamic value managed.
 */
class DynamicPLOOPSet<E> extends AbstractDynamicPLOOPCollection<E> implements Resource, Set<E>
{

	/**
	 * Instance constructor.
	 * @param uri The URI to use for the set.
	 * @param ploopSession The PLOOP session in which the set is created.
	 * @param assertionSource The source of the assertion data.
	 */
	public DynamicPLOOPSet(final URI uri, final PLOOPSession ploopSession, final PLOOPAssertionSource assertionSource)
	{
		super(uri, ploopSession, assertionSource);
	}

	public boolean contains(final Object object)
	{
		// Membership is a single existence check on the encoded element assertion, so it never
		// iterates the set.
		return getAssertionSource().containsAssertion(getURI(), URF.ELEMENT_PROPERTY_URI, getPLOOPSession().toAssertionObject(object));
	}

	@SuppressWarnings("unchecked")
	public Iterator<E> iterator()
	{
		//decode the objects of the element assertions
		final Iterable<PLOOPAssertion> assertionIterable = getAssertionSource().getAssertions(getElementAssertionQuery());
		// The converter iterator is raw, hence the unchecked suppression; the session's converter
		// decodes each element assertion lazily as the caller advances.
		return new ConverterIterator(assertionIterable.iterator(), getPLOOPSession().getDecodeObjectConverter());
	}

	public boolean add(E e)
	{
		final PLOOPAssertionStore assertionStore = checkAssertionStoreOperation();
		if(!assertionStore.getValueStrategy().isValue(e))
		{ //if we have a resource
			// Objects the value strategy does not accept as values are stored as records first, so
			// that the assertion can refer to them; the returned instance replaces e.
			e = getPLOOPSession().<E>storeObject(e); //store a record
		}
		return assertionStore.addAssertion(getURI(), URF.ELEMENT_PROPERTY_URI, getPLOOPSession().toAssertionObject(e));
	}

	public boolean remove(final Object object)
	{
		return checkAssertionStoreOperation().removeAssertion(getURI(), URF.ELEMENT_PROPERTY_URI,
				getPLOOPSession().toAssertionObject(object));
	}

	public boolean containsAll(final Collection<?> collection)
	{
		final PLOOPAssertionSource assertionSource = getAssertionSource();
		final PLOOPSession ploopSession = getPLOOPSession();
		// Duplicates in the argument collapse into one assertion here, so each distinct element is
		// checked once.
		final Set<PLOOPAssertion> assertions = new HashSet<PLOOPAssertion>(collection.size());
		for(final Object object : collection)
		{
			assertions.add(assertionSource.createAssertion(getURI(), URF.ELEMENT_PROPERTY_URI, ploopSession.toAssertionObject(object)));
		}
		return assertionSource.containsAssertions(assertions);
	}

	public boolean addAll(final Collection<? extends E> collection)
	{
		boolean result = false;
		for(final E e : collection)
		{
			// Every element is added even after one succeeds; adding [a, b] where only a is
			// already present still returns true because b was new.
			if(add(e))
			{
				result = true;
			}
		}
		return result;
	}

	//TODO define retainAll

	public boolean retainAll(final Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	public boolean removeAll(final Collection<?> collection)
	{
		final PLOOPAssertionStore assertionStore = checkAssertionStoreOperation();
		final PLOOPSession ploopSession = getPLOOPSession();
		final Set<PLOOPAssertion> assertions = new HashSet<PLOOPAssertion>(collection.size());
		for(final Object object : collection)
		{
			assertions.add(assertionStore.createAssertion(getURI(), URF.ELEMENT_PROPERTY_URI, ploopSession.toAssertionObject(object)));
		}
		return assertionStore.removeAssertions(assertions);
	}

	@Override
	public int hashCode()
	{
		int hashCode = 0;
		// Iterating reloads the elements from the assertions. Summing element hashes, with null
		// counted as zero, matches the Set contract, so elements hashing to 3 and 5 give 8.
		for(final E e : this)
		{
			if(e != null)
			{
				hashCode += e.hashCode();
			}
		}
		return hashCode;
	}

	@Override
	public boolean equals(final Object object)
	{
		if(object == this)
		{
			return true;
		}
		if(!(object instanceof Set))
			return false;
		final Set<?> set = (Set<?>)object;
		if(size() != set.size())
			return false;
		for(final E e : this)
		{
			if(!set.contains(e))
				return false;
		}
		return true;
	}

}
