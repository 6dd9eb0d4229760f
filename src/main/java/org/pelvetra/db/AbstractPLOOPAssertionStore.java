package org.pelvetra.db;

import com.globalmentor.collections.CollectionMap;
import com.globalmentor.collections.HashSetHashMap;
import com.globalmentor.collections.Sets;
import com.globalmentor.collections.iterables.ConverterIterable;
import com.globalmentor.model.Converter;

import java.net.URI;
import java.util.Map;
import java.util.Set;

import org.urframework.URFAssertion;

/**
 * Abstract base assertion store implementation which automatically uses the various internal <code>add</code> methods to implement the other additional
 * <code>add</code> methods provided by the interface.
 */
public abstract class AbstractPLOOPAssertionStore extends AbstractPLOOPAssertionSource implements PLOOPAssertionStore {

	/**
	 * Default constructor, which takes a value strategy.
	 * @param valueStrategy The strategy for dealing with values.
	 */
	public AbstractPLOOPAssertionStore(final PLOOPValueStrategy valueStrategy) {
		super(valueStrategy); //delegate to the parent class
	}

	@Override
	public final boolean addAssertion(final URI subjectURI, final URI predicateURI, final Object object) {
		// Final, so every added triple goes through createAssertion and the value strategy.
		return addAssertion(createAssertion(subjectURI, predicateURI, object)); //create and add the assertion to this database
	}

	@Override
	public boolean importAssertion(final URFAssertion urfAssertion) {
		return addAssertion(toPLOOPAssertion(urfAssertion)); //convert the assertion and add it to this database
	}

	@Override
	public <UA extends URFAssertion> void importAssertions(final Iterable<UA> urfAssertions) {
		// Conversion happens lazily as addAssertions iterates, so no intermediate list is built.
		addAssertions(new ConverterIterable<UA, PLOOPAssertion>(urfAssertions, new Converter<UA, PLOOPAssertion>() {

			@Override
			public PLOOPAssertion convert(final UA urfAssertion) throws IllegalArgumentException {
				return toPLOOPAssertion(urfAssertion);
			}
		}));
	}

	@Override
	public boolean removeAssertion(final URI subjectURI, final URI predicateURI, final Object object) {
		return removeAssertion(createAssertion(subjectURI, predicateURI, object));
	}

	@Override
	public boolean removeAssertion(final PLOOPAssertion assertion) {
		return removeAssertions(Sets.immutableSetOf(assertion)); //default to using the remove collection method with a single assertion
	}

	@Override
	public boolean removeAssertions(final PLOOPAssertionQuery assertionQuery) {
		// Matches are fetched before removal. A subclass whose getAssertions returns a live view
		// must tolerate removing while iterating.
		return removeAssertions(getAssertions(assertionQuery)); //remove all the assertions matching the query
	}

	@Override
	public void setAssertion(final URI subjectURI, final URI predicateURI, final Object object) {
		setAssertion(createAssertion(subjectURI, predicateURI, object));
	}

	@Override
	public void setAssertion(final PLOOPAssertion assertion) {
		// Removing first makes this assertion the only one left for its subject and predicate.
		// This is not atomic: a failed add leaves the pair with no assertion at all.
		removeAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(assertion.getSubjectURI(), assertion.getPredicateURI())); //remove all assertions matching that subject and predicate
		addAssertion(assertion); //add the assertion
	}

	@Override
	public void setAssertions(final Iterable<? extends PLOOPAssertion> assertions) {
		// Predicates are grouped per subject, so each subject needs only one removal query,
		// however many assertions share it.
		final CollectionMap<URI, URI, Set<URI>> subjectPredicatesMap = new HashSetHashMap<URI, URI>(); //create a map to hold sets of predicates
		for(final PLOOPAssertion assertion : assertions) { //for each of the assertions
			subjectPredicatesMap.addItem(assertion.getSubjectURI(), assertion.getPredicateURI()); //add the predicate for this assertion's subject
		}
		for(final Map.Entry<URI, Set<URI>> subjectPredicatesEntry : subjectPredicatesMap.entrySet()) { //for each of the subjects and predicates
			// All old values are removed before any are added. This lets several new assertions
			// with the same subject and predicate survive together.
			removeAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicates(subjectPredicatesEntry.getKey(), subjectPredicatesEntry.getValue())); //remove all the assertions for that subject and predicate
		}
		// The iterable is traversed twice, so it must be repeatable, not a one-shot stream.
		addAssertions(assertions); //add all of the assertions
	}
}
