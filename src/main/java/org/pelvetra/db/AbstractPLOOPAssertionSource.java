package org.pelvetra.db;

import com.globalmentor.collections.Sets;
import com.globalmentor.java.Objects;
import com.globalmentor.net.ReferenceResource;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.urframework.URFAssertion;

/**
 * Abstract base assertion source implementation. The handling of values is performed by the value strategy.
 */
public abstract class AbstractPLOOPAssertionSource implements PLOOPAssertionSource {

	/**
	 * Set once in the constructor and never null, so createAssertion and toAssertionObject can
	 * rely on it.
	 */
	private final PLOOPValueStrategy valueStrategy;

	@Override
	public PLOOPValueStrategy getValueStrategy() {
		return valueStrategy; //return the value strategy
	}

	@Override
	public PLOOPAssertion createAssertion(final URI subjectURI, final URI predicateURI, final Object object) {
		return new DefaultPLOOPAssertion(getValueStrategy(), subjectURI, predicateURI, object);
	}

	@Override
	public Object toAssertionObject(final URI objectURI) {
		// Value URIs become the values they encode; any other URI falls back to a resource
		// reference below. So the result is never null.
		Object object = getValueStrategy().asValue(objectURI); //see if the URI can be turned into a value
		if(object == null) { //if the URI is not a value
			object = new ReferenceResource(objectURI); //create a resource reference
		}
		return object;
	}

	@Override
	public PLOOPAssertion toPLOOPAssertion(final URFAssertion urfAssertion) {
		// Assertions that are already PLOOP assertions are returned unchanged, so they are not
		// converted twice.
		if(urfAssertion instanceof PLOOPAssertion) {
			return (PLOOPAssertion)urfAssertion;
		} else { //if the assertion isn't already a PLOOP assertion
			return createAssertion(urfAssertion.getSubjectURI(), urfAssertion.getPredicateURI(), toAssertionObject(urfAssertion.getObjectURI())); //create a new PLOOP assertion
		}
	}

	/**
	 * Default constructor, which takes a value strategy.
	 * @param valueStrategy The strategy for dealing with values.
	 */
	public AbstractPLOOPAssertionSource(final PLOOPValueStrategy valueStrategy) {
		this.valueStrategy = Objects.checkInstance(valueStrategy);
	}

	@Override
	public boolean containsAssertion(final URI subjectURI, final URI predicateURI, final Object object) {
		return containsAssertion(createAssertion(subjectURI, predicateURI, object));
	}

	@Override
	public boolean containsAssertion(final PLOOPAssertion assertion) {
		// Subclasses only need the set form; overriding this method gives a cheaper single lookup.
		return containsAssertions(Sets.immutableSetOf(assertion)); //default to using the contains collection method with a single assertion
	}

	@Override
	public final Iterable<PLOOPAssertion> getAssertions() {
		return getAssertions(PLOOPDB.QUERY_ALL); //get all assertions
	}

	@Override
	public Iterable<URI> getAssertionSubjectURIs() {
		return getAssertionSubjectURIs(PLOOPDB.QUERY_ALL);
	}

	@Override
	public Iterable<URI> getAssertionSubjectURIs(final PLOOPAssertionQuery assertionQuery) {
		// A set drops duplicates, because one subject usually appears in many assertions.
		// Iteration order is not defined.
		final Set<URI> subjectURIs = new HashSet<>(); //create a set of all distinct subjects
		for(final PLOOPAssertion assertion : getAssertions(assertionQuery)) { //for each assertion matching the query
			subjectURIs.add(assertion.getSubjectURI()); //add this subject if it's not already in the set
		}
		return subjectURIs;
	}

}
