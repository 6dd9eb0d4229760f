/*
 * Walks one in-memory store through adding, replacing, querying, removing and importing
 * assertions, checking each return value and, at the end, the contents in insertion order. A
 * second test checks that a store decorator passes reads and writes through to the store, while a
 * source decorator lets sessions read but refuses the writes they try.
 */
package org.pelvetra.db;

import static org.junit.jupiter.api.Assertions.*;

import com.globalmentor.net.ReferenceResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelvetra.PLOOP;
import org.urframework.AbstractURFProcessor;

/** The assertion store and the decorators of sources and stores. */
public class PLOOPAssertionStoreTest {

	private static final URI A = URI.create("http://example.com/a"), B = URI.create("http://example.com/b");
	private static final URI NAME = URI.create("http://example.com/name"), TAG = URI.create("http://example.com/tag");

	@Test
	public void storeAddsSetsRemovesAndImports() {
		final PLOOPAssertionStore store = new SetPLOOPAssertionStore();
		assertTrue(store.addAssertion(A, NAME, "A"));
		// The same subject, predicate and object are already held, so the set-backed store adds
		// nothing and returns false.
		assertFalse(store.addAssertion(store.createAssertion(A, NAME, "A")));
		assertTrue(store.addAssertion(A, TAG, 1));
		// The int 1 was stored yet the long 1L is found, so the value strategy treats the two as
		// the same value.
		assertTrue(store.containsAssertion(A, TAG, 1L));
		store.addAssertions(List.of(store.createAssertion(A, TAG, 2), store.createAssertion(B, NAME, "B")));
		assertTrue(store.containsAssertions(List.of(store.createAssertion(A, TAG, 2), store.createAssertion(B, NAME, "B"))));
		// One missing assertion, here B with name A, is enough for false.
		assertFalse(store.containsAssertions(List.of(store.createAssertion(A, TAG, 2), store.createAssertion(B, NAME, "A"))));
		// Replaces both tag values of A, 1 and 2, with 3, leaving a count of one.
		store.setAssertion(A, TAG, 3);
		assertEquals(1, store.countAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(A, TAG)));
		// Replaces per subject and predicate: both X and Y replace the name A, B gains tag 4, and
		// the pairs not named, A tag and B name, stay.
		store.setAssertions(List.of(store.createAssertion(A, NAME, "X"), store.createAssertion(A, NAME, "Y"), store.createAssertion(B, TAG, 4)));
		assertFalse(store.containsAssertion(A, NAME, "A"));
		assertTrue(store.containsAssertions(List.of(store.createAssertion(A, NAME, "X"), store.createAssertion(A, NAME, "Y"), store.createAssertion(A, TAG, 3))));
		assertTrue(store.containsAssertion(B, NAME, "B"));
		assertEquals(Set.of(A, B), store.getAssertionSubjectURIs());
		// Only B has tag 4; A's tag 3 does not match.
		assertEquals(Set.of(B), store.getAssertionSubjectURIs(DefaultSimplePLOOPAssertionQuery.withPredicateValue(TAG, 4L)));
		assertTrue(store.removeAssertion(A, NAME, "X"));
		assertFalse(store.removeAssertion(A, NAME, "X"));
		// True because Y was removed, although Z was never there.
		assertTrue(store.removeAssertions(List.of(store.createAssertion(A, NAME, "Y"), store.createAssertion(A, NAME, "Z"))));
		// Removes every assertion about B, both its name and its tag 4.
		assertTrue(store.removeAssertions(DefaultSimplePLOOPAssertionQuery.bySubject(B)));
		assertFalse(store.hasAssertion(DefaultSimplePLOOPAssertionQuery.bySubject(B)));
		final URI valueURI = store.getValueStrategy().toURI("v");
		// An object URI that encodes a value is imported as the plain value v.
		assertTrue(store.importAssertion(new AbstractURFProcessor.Assertion(new ReferenceResource(B), new ReferenceResource(NAME), new ReferenceResource(valueURI))));
		// An object URI that encodes no value, here A, is imported as a reference resource.
		store.importAssertions(List.of(new AbstractURFProcessor.Assertion(new ReferenceResource(B), new ReferenceResource(TAG), new ReferenceResource(A))));
		final List<PLOOPAssertion> assertions = new ArrayList<PLOOPAssertion>();
		store.forEach(assertions::add);
		// Left are A tag 3, kept from before, then the two imports, in the order they were added.
		assertEquals(List.of(store.createAssertion(A, TAG, 3), store.createAssertion(B, NAME, "v"), store.createAssertion(B, TAG, new ReferenceResource(A))), assertions);
	}

	@Test
	public void decoratorsHandOnToWhatTheyDecorate() {
		final SetPLOOPAssertionStore store = SimplePLOOPSessionTest.storeAnnAndBob();
		final PLOOPAssertionStoreDecorator storeDecorator = new PLOOPAssertionStoreDecorator(store);
		final PLOOPSession session = PLOOP.containerBuilder().withAssertionSource(storeDecorator).build().createSession();
		session.storeObject(new Person("cy", "Cy", 5));
		// Writes the age straight through the decorator, after the session stored Cy.
		storeDecorator.setAssertion(URI.create("java:/org/pelvetra/db/Person#cy"), org.urframework.URF.createResourceURI("age"), 6);
		// Loading reads the store again and sees 6, not the 5 the object was stored with.
		assertEquals(6, ((Person)session.loadObject(URI.create("java:/org/pelvetra/db/Person#cy"))).getAge());
		final PLOOPSession readOnlySession = PLOOP.containerBuilder().withAssertionSource(new PLOOPAssertionSourceDecorator(store)).build().createSession();
		final Person ann = readOnlySession.findByID("ann", Person.class);
		assertEquals("Bob", ann.getFriend().getName());
		assertEquals(Set.of("y", "z"), ann.getTags());
		final Set<Person> people = new HashSet<Person>();
		readOnlySession.findByType(Person.class).forEach(people::add);
		// Ann, Bob and Cy, since Cy was written to the same store through the store decorator.
		assertEquals(3, people.size());
		assertThrows(UnsupportedOperationException.class, () -> readOnlySession.storeObject(new Person("dee")));
		assertThrows(UnsupportedOperationException.class, () -> readOnlySession.setResourcePropertyValue(URI.create("java:/org/pelvetra/db/Person#ann"), "name", "Eve"));
		final Set<String> tags = PLOOP.containerBuilder().withAssertionSource(new PLOOPAssertionSourceDecorator(store)).withDynamicSessions().build().createSession()
				.findByID("ann", Person.class).getTags();
		assertEquals(2, tags.size());
		// A live set of a dynamic session over a read-only source can be read but not changed.
		assertThrows(UnsupportedOperationException.class, () -> tags.add("w"));
	}

}
