package org.pelvetra.db;

import com.globalmentor.collections.CollectionBuilder;
import com.globalmentor.java.Arrays;
import com.globalmentor.java.Objects;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

import org.urframework.URF;

/**
 * Abstract class providing functionality to implement a dynamic collection backed by URF element assertions in an assertion source.
 * @param <E> the type of elements
 */
abstract class AbstractDynamicPLOOPCollection<E> implements DynamicPLOOPResource, Collection<E> {

	/** @return The session that created this dynamic resource. */
	@Override
	public PLOOPSession getPLOOPSession() {
		return ploopSession;
	}

	/** The session that created this dynamic resource. */
	private final PLOOPSession ploopSession;

	/**
	 * @return The assertion source used by this collection.
	 * @see #getPLOOPSession()
	 */
	protected final PLOOPAssertionSource getAssertionSource() {
		return assertionSource;
	}

	/** The assertion source used for setting values. */
	private final PLOOPAssertionSource assertionSource;

	/** @return The assertion store used for modifying values. */
	protected final PLOOPAssertionStore checkAssertionStoreOperation() throws UnsupportedOperationException {
		// Writability is decided by the runtime type of the source, so a read-only source makes
		// every mutating collection operation throw.
		final PLOOPAssertionSource assertionSource = getAssertionSource();
		if(!(assertionSource instanceof PLOOPAssertionStore)) { //if we don't have a writable assertion source
			throw new UnsupportedOperationException("This collection is read-only."); //the collection cannot be modified
		}
		return (PLOOPAssertionStore)assertionSource; //return the assertion source, now typed as a store
	}

	/** The URI of the resource. */
	private final URI uri;

	@Override
	public URI getURI() {
		return uri;
	}

	/** The query that can be used to retrieve all element assertions from the assertion source. */
	private final PLOOPAssertionQuery elementAssertionQuery;

	/** @return The query that can be used to retrieve all element assertions from the assertion source. */
	protected PLOOPAssertionQuery getElementAssertionQuery() {
		return elementAssertionQuery;
	}

	/**
	 * URI constructor, which takes several references.
	 * @param uri The URI for the collection.
	 * @param ploopSession The session that created this dynamic resource.
	 * @param assertionSource The assertion source used by this collection.
	 * @exception NullPointerException if the given URI, session, and/or assertion source is <code>null</code>.
	 */
	public AbstractDynamicPLOOPCollection(final URI uri, final PLOOPSession ploopSession, final PLOOPAssertionSource assertionSource) {
		// All three references are checked here, so the getters never return null.
		this.uri = Objects.checkInstance(uri);
		this.ploopSession = Objects.checkInstance(ploopSession);
		this.assertionSource = Objects.checkInstance(assertionSource);
		// The query is built once from the final URI, and every collection operation reuses it.
		elementAssertionQuery = DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(uri, URF.ELEMENT_PROPERTY_URI);
	}

	@Override
	public int size() {
		// The count is a long because a source may hold more assertions than an int can count.
		final long elementCount = getAssertionSource().countAssertions(getElementAssertionQuery());
		// Collection.size requires this limit; for example a count of 3000000000 reports
		// 2147483647.
		return elementCount < Integer.MAX_VALUE ? (int)elementCount : Integer.MAX_VALUE; //clamp the count to the maximum int value
	}

	@Override
	public boolean isEmpty() {
		// This checks for a single match rather than counting, so it avoids a full count of the
		// assertions.
		return !getAssertionSource().hasAssertion(getElementAssertionQuery());
	}

	/**
	 * Creates a newly allocated array containing the dereferenced objects of all the assertions with the subject URI and the URF element predicate URI.
	 * @see URF#ELEMENT_PROPERTY_URI
	 */
	@Override
	public Object[] toArray() {
		final Iterable<PLOOPAssertion> assertionIterable = getAssertionSource().getAssertions(getElementAssertionQuery());
		// A non-collection iterable is copied into a list, so the array can be sized before
		// filling and the query is run only once.
		final Collection<PLOOPAssertion> assertions = assertionIterable instanceof Collection ? (Collection<PLOOPAssertion>)assertionIterable : CollectionBuilder.addAll(
				new ArrayList<PLOOPAssertion>(), assertionIterable);
		final Object[] objects = new Object[assertions.size()]; //create a new array of the correct size
		final PLOOPSession ploopSession = getPLOOPSession();
		int i = 0;
		for(final PLOOPAssertion assertion : assertions) { //for each assertion
			// Elements are dereferenced objects, not raw assertion objects. Order follows the
			// order in which the source returns its assertions.
			objects[i++] = ploopSession.dereferenceAssertionObject(assertion.getObject()); //get the referenced object from this assertion, keeping track of the array index
		}
		return objects; //return the array
	}

	/**
	 * Returns an array containing the dereferenced objects of all the assertions with the subject URI and the URF element predicate URI, using the given array
	 * if it is large enough.
	 * @see URF#ELEMENT_PROPERTY_URI
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] array) {
		final Iterable<PLOOPAssertion> assertionIterable = getAssertionSource().getAssertions(getElementAssertionQuery());
		final Collection<PLOOPAssertion> assertions = assertionIterable instanceof Collection ? (Collection<PLOOPAssertion>)assertionIterable : CollectionBuilder.addAll(
				new ArrayList<PLOOPAssertion>(), assertionIterable);
		// This reuses the caller's array when it is large enough; otherwise a larger array of the
		// same component type comes back.
		array = Arrays.getArray(array, assertions.size()); //create an array as necessary
		int i = 0; //start with the first element
		for(final PLOOPAssertion assertion : assertions) { //for each assertion
			// An unchecked cast, so a wrong element type fails as ArrayStoreException when stored,
			// not here.
			final T object = (T)ploopSession.dereferenceAssertionObject(assertion.getObject()); //get a cast reference to the referenced object
			array[i++] = object; //store the object in the array and increase the index used
		}
		if(i < array.length) { //if there is room left in the array
			// Following the Collection.toArray contract, only the one slot after the last element
			// is set to null; later slots keep their contents.
			array[i] = null; //indicate the end of the collection by storing null at the next location
		}
		return array; //return the array, resized if necessary
	}

	/** Removes all the assertions with the subject URI and the URF element predicate URI. */
	@Override
	public void clear() {
		// Throws UnsupportedOperationException before anything is removed if the source is
		// read-only.
		checkAssertionStoreOperation().removeAssertions(getElementAssertionQuery());
	}

}
