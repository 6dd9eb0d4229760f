/*
 * Checks that a default container keeps stored objects between its sessions, and how the
 * set-backed store matches queries by subject, predicate and value. Results are compared as lists,
 * so they must also keep the order in which the assertions were added.
 */
package org.pelvetra.db;

import static org.junit.jupiter.api.Assertions.*;

import com.globalmentor.net.ReferenceResource;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelvetra.PLOOP;

/** The default container, and the query rules of its in-memory store. */
public class PLOOPContainerTest {

	@Test
	public void storedObjectIsFoundByID() {
		// No assertion source is given, so the container uses its own store, shared by both
		// sessions.
		final PLOOPContainer container = PLOOP.containerBuilder().build();
		container.createSession().storeObject(new Person("kim", "Kim", 33));
		final Person found = container.createSession().findByID("kim", Person.class);
		assertEquals("Kim", found.getName());
		assertEquals(33, found.getAge());
	}

	@Test
	public void queriesMatchSubjectPredicateAndValue() {
		final SetPLOOPAssertionStore store = new SetPLOOPAssertionStore();
		final URI a = URI.create("http://example.com/a"), b = URI.create("http://example.com/b");
		final URI name = URI.create("http://example.com/name"), link = URI.create("http://example.com/link");
		final PLOOPAssertion aName = store.createAssertion(a, name, "A"), aLink = store.createAssertion(a, link, new ReferenceResource(b));
		final PLOOPAssertion bName = store.createAssertion(b, name, "B");
		store.addAssertions(List.of(aName, aLink, bName));
		assertEquals(List.of(aName, aLink), store.getAssertions(DefaultSimplePLOOPAssertionQuery.bySubject(a)));
		assertEquals(List.of(aLink), store.getAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(a, link)));
		// Either predicate may match, so both assertions about a are returned.
		assertEquals(List.of(aName, aLink), store.getAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicates(a, Set.of(name, link))));
		assertEquals(List.of(bName), store.getAssertions(DefaultSimplePLOOPAssertionQuery.withPredicateValue(name, "B")));
		// A resource matches an assertion whose object URI equals the resource URI, so the link
		// from a to b is found.
		assertEquals(List.of(aLink), store.getAssertions(DefaultSimplePLOOPAssertionQuery.withPredicateValue(link, new ReferenceResource(b))));
		// The link points to b, not a, so nothing matches.
		assertEquals(List.of(), store.getAssertions(DefaultSimplePLOOPAssertionQuery.withPredicateValue(link, new ReferenceResource(a))));
		// b has no link assertion, and the subject and value must match together, so nothing is
		// returned.
		assertEquals(List.of(), store.getAssertions(new DefaultSimplePLOOPAssertionQuery(Set.of(b), null, Map.of(link, new ReferenceResource(b)))));
		assertEquals(3, store.countAssertions(PLOOPDB.QUERY_ALL));
		// No assertion matches the empty query.
		assertFalse(store.hasAssertion(PLOOPDB.QUERY_NONE));
	}

}
