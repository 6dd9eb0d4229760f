package org.pelvetra.db;

import com.globalmentor.net.Resource;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelvetra.PLOOP;

/**
 * An assertion store that keeps its assertions in memory in a set, using the default value strategy. Queries must be {@link SimplePLOOPAssertionQuery}
 * instances.
 */
public class SetPLOOPAssertionStore extends AbstractPLOOPAssertionStore {

	/** The assertions, in the order they were added. */
	private final Set<PLOOPAssertion> assertions = new LinkedHashSet<PLOOPAssertion>();

	/** Default constructor using the default value strategy. */
	public SetPLOOPAssertionStore() {
		super(PLOOP.getDefaultValueStrategy());
	}

	@Override
	public boolean addAssertion(final PLOOPAssertion assertion) {
		// The LinkedHashSet returns false for an assertion that is already present, and it keeps
		// insertion order for iteration.
		return assertions.add(assertion);
	}

	@Override
	public void addAssertions(final Iterable<? extends PLOOPAssertion> assertions) {
		for(final PLOOPAssertion assertion : assertions) {
			// Goes through addAssertion so that an override of it sees every assertion.
			addAssertion(assertion);
		}
	}

	@Override
	public boolean removeAssertions(final Iterable<? extends PLOOPAssertion> assertions) {
		boolean removed = false;
		for(final PLOOPAssertion assertion : assertions) {
			// The non-short-circuit |= keeps removing after the first hit. The result is true if
			// any assertion was removed.
			removed |= this.assertions.remove(assertion);
		}
		return removed;
	}

	@Override
	public boolean containsAssertions(final Iterable<PLOOPAssertion> assertions) {
		// An empty iterable yields true.
		for(final PLOOPAssertion assertion : assertions) {
			if(!this.assertions.contains(assertion)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * {@inheritDoc} This implementation returns a copy of the matching assertions, so the store may be changed while the result is iterated.
	 */
	@Override
	public Iterable<PLOOPAssertion> getAssertions(final PLOOPAssertionQuery assertionQuery) {
		final List<PLOOPAssertion> matchingAssertions = new ArrayList<PLOOPAssertion>();
		for(final PLOOPAssertion assertion : assertions) {
			// A query that is not a SimplePLOOPAssertionQuery throws ClassCastException. Every
			// call scans the whole store.
			if(matches(assertion, (SimplePLOOPAssertionQuery)assertionQuery)) {
				matchingAssertions.add(assertion);
			}
		}
		return matchingAssertions;
	}

	@Override
	public boolean hasAssertion(final PLOOPAssertionQuery assertionQuery) {
		// Builds the full list of matches before checking for the first one.
		return getAssertions(assertionQuery).iterator().hasNext();
	}

	@Override
	public long countAssertions(final PLOOPAssertionQuery assertionQuery) {
		// Relies on getAssertions returning a List.
		return ((List<PLOOPAssertion>)getAssertions(assertionQuery)).size();
	}

	@Override
	public Iterator<PLOOPAssertion> iterator() {
		return getAssertions().iterator();
	}

	/** This implementation does nothing, as the assertions are only held in memory. */
	@Override
	public void close() {
	}

	/**
	 * Determines whether an assertion meets the criteria of a query.
	 * @param assertion The assertion to test.
	 * @param query The query; a <code>null</code> set or map places no restriction.
	 * @return <code>true</code> if the subject, predicate and value of the assertion are among those of the query.
	 */
	private static boolean matches(final PLOOPAssertion assertion, final SimplePLOOPAssertionQuery query) {
		final Set<URI> subjectURIs = query.getAssertionSubjectURIs();
		final Set<URI> predicateURIs = query.getAssertionPredicateURIs();
		final Map<URI, Object> predicateValues = query.getSubjectPredicateURIValues();
		// Only a null set is skipped. A non-null empty set matches no assertion.
		if((subjectURIs != null && !subjectURIs.contains(assertion.getSubjectURI())) || (predicateURIs != null && !predicateURIs.contains(assertion.getPredicateURI()))) {
			return false;
		}
		if(predicateValues == null) {
			return true;
		}
		// An assertion whose predicate is not a key gets null here and fails below, so the keys
		// also restrict the predicates.
		final Object value = predicateValues.get(assertion.getPredicateURI());
		if(value instanceof Resource) { //a resource matches the object URI
			// Only the URI is compared with the object URI, so any resource with the same URI
			// matches.
			return ((Resource)value).getURI().equals(assertion.getObjectURI());
		}
		// The comparison uses equals, so the types must agree. In the store test, a 4 stored
		// through the default strategy is found by querying 4L.
		return value != null && value.equals(assertion.getObject());
	}

}
