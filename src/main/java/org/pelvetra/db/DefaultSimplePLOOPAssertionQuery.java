package org.pelvetra.db;

import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of a simple assertion query. A <code>null</code> set of subjects or predicates, or a <code>null</code> map of predicate values, places
 * no restriction on the assertions.
 */
public class DefaultSimplePLOOPAssertionQuery implements SimplePLOOPAssertionQuery {

	/** The URIs of the subjects of the assertions, or <code>null</code> for any subject. */
	private final Set<URI> assertionSubjectURIs;

	@Override
	public Set<URI> getAssertionSubjectURIs() {
		return assertionSubjectURIs;
	}

	/** The URIs of the predicates of the assertions, or <code>null</code> for any predicate. */
	private final Set<URI> assertionPredicateURIs;

	@Override
	public Set<URI> getAssertionPredicateURIs() {
		return assertionPredicateURIs;
	}

	/** The values, each a value or a resource, keyed by predicate URIs, or <code>null</code> for any predicate and value. */
	private final Map<URI, Object> subjectPredicateURIValues;

	/**
	 * An empty map differs from null: it restricts assertions just as a non-null map does.
	 */
	@Override
	public Map<URI, Object> getSubjectPredicateURIValues() {
		return subjectPredicateURIValues;
	}

	/**
	 * Constructor.
	 * @param assertionSubjectURIs The URIs of the subjects of the assertions, or <code>null</code> for any subject.
	 * @param assertionPredicateURIs The URIs of the predicates of the assertions, or <code>null</code> for any predicate.
	 * @param subjectPredicateURIValues The values keyed by predicate URIs, or <code>null</code> for any predicate and value.
	 */
	public DefaultSimplePLOOPAssertionQuery(final Set<URI> assertionSubjectURIs, final Set<URI> assertionPredicateURIs, final Map<URI, Object> subjectPredicateURIValues) {
		// Callers of the getters cannot change the query through these unmodifiable views. They
		// are views, not copies, so later changes the constructor's caller makes to its own
		// collections still show.
		this.assertionSubjectURIs = assertionSubjectURIs != null ? Collections.unmodifiableSet(assertionSubjectURIs) : null;
		this.assertionPredicateURIs = assertionPredicateURIs != null ? Collections.unmodifiableSet(assertionPredicateURIs) : null;
		this.subjectPredicateURIValues = subjectPredicateURIValues != null ? Collections.unmodifiableMap(subjectPredicateURIValues) : null;
	}

	/**
	 * @param subjectURI The URI of the subject.
	 * @return A query for all assertions about the subject.
	 */
	public static DefaultSimplePLOOPAssertionQuery bySubject(final URI subjectURI) {
		// Set.of throws NullPointerException on a null subject URI, so a null here cannot mean any
		// subject.
		return new DefaultSimplePLOOPAssertionQuery(Set.of(subjectURI), null, null);
	}

	/**
	 * @param subjectURI The URI of the subject.
	 * @param predicateURI The URI of the predicate.
	 * @return A query for the assertions about the subject with the predicate.
	 */
	public static DefaultSimplePLOOPAssertionQuery bySubjectAndPredicate(final URI subjectURI, final URI predicateURI) {
		return bySubjectAndPredicates(subjectURI, Set.of(predicateURI));
	}

	/**
	 * @param subjectURI The URI of the subject.
	 * @param predicateURIs The URIs of the predicates.
	 * @return A query for the assertions about the subject with any of the predicates.
	 */
	public static DefaultSimplePLOOPAssertionQuery bySubjectAndPredicates(final URI subjectURI, final Set<URI> predicateURIs) {
		// The predicate set is kept as given. A null set places no restriction on predicates,
		// which gives the same result as bySubject.
		return new DefaultSimplePLOOPAssertionQuery(Set.of(subjectURI), predicateURIs, null);
	}

	/**
	 * @param predicateURI The URI of the predicate.
	 * @param value The value of the predicate: a value, or a resource matching an object with its URI.
	 * @return A query for the assertions with the predicate and value, about any subject.
	 */
	public static DefaultSimplePLOOPAssertionQuery withPredicateValue(final URI predicateURI, final Object value) {
		// Map.of refuses a null predicate or value. In the set store, an assertion whose predicate
		// is not a key never matches, so this query also restricts the predicate.
		return new DefaultSimplePLOOPAssertionQuery(null, null, Map.of(predicateURI, value));
	}

}
