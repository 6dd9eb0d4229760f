/*
 * Checks dynamic sessions, where storing an object returns a different, attached object whose
 * getters and setters read and write the assertion store, and whose set properties are live views
 * over it. Each result is read through a new container from newSession, so whatever a test sees
 * must have reached the shared store rather than an object held in memory.
 */
package org.pelvetra.db;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelvetra.PLOOP;

/** Attached objects and live sets of dynamic sessions. */
public class DynamicPLOOPSessionTest {

	/**
	 * JUnit creates a new test instance for each test method by default, so each test starts with
	 * an empty store that all its sessions share.
	 */
	private final SetPLOOPAssertionStore store = new SetPLOOPAssertionStore();

	/** @return A new session of a new dynamic container over the store. */
	private PLOOPSession newSession() {
		return PLOOP.containerBuilder().withAssertionSource(store).withDynamicSessions().build().createSession();
	}

	@Test
	public void attachedObjectReadsAndWritesTheStore() {
		final PLOOPSession session = newSession();
		final Person bob = new Person("bob", "Bob", 40);
		final Person attached = session.storeObject(bob);
		// The stored object stays detached; only the returned object reads and writes the store.
		assertNotSame(bob, attached);
		assertTrue(session.isAttached(attached));
		assertFalse(session.isAttached(bob));
		assertEquals("Bob", attached.getName());
		attached.setName("Robert");
		attached.setAge(41);
		// The setters above wrote straight to the store, so a session of another container finds
		// Robert aged 41.
		final Person found = newSession().findByID("bob", Person.class);
		assertTrue(session.isAttached(found));
		assertEquals("Robert", found.getName());
		assertEquals(41, found.getAge());
		final List<String> names = new ArrayList<String>();
		newSession().findByType(Person.class).forEach(person -> names.add(person.getName()));
		assertEquals(List.of("Robert"), names);
	}

	@Test
	public void setPropertyIsLiveOverTheStore() {
		final Person ann = new Person("ann");
		ann.getTags().add("a");
		final Set<String> tags = newSession().storeObject(ann).getTags();
		assertTrue(tags instanceof DynamicPLOOPSet);
		// add reports true for a new element and false for the duplicate, as Set requires.
		assertTrue(tags.add("b"));
		assertFalse(tags.add("b"));
		assertTrue(tags.addAll(List.of("c", "d")));
		assertTrue(tags.remove("a"));
		// Returns true because d was removed, although e was never present.
		assertTrue(tags.removeAll(List.of("d", "e")));
		// A fresh session sees exactly b and c: a was stored with ann and later removed, and d was
		// removed.
		assertEquals(Set.of("b", "c"), new HashSet<String>(newSession().findByID("ann", Person.class).getTags()));
		assertEquals(2, tags.size());
		assertTrue(tags.contains("c"));
		assertTrue(tags.containsAll(List.of("b", "c")));
		assertFalse(tags.containsAll(List.of("b", "a")));
		assertEquals(Set.of("b", "c"), Set.of(tags.toArray()));
		assertEquals(Set.of("b", "c"), Set.of(tags.toArray(new String[0])));
		// Equality and hash code are checked in both directions against a plain set of the same
		// elements, as the Set contract demands.
		assertEquals(Set.of("b", "c"), tags);
		assertEquals(tags, Set.of("b", "c"));
		assertEquals(Set.of("b", "c").hashCode(), tags.hashCode());
		tags.clear();
		assertTrue(tags.isEmpty());
		// Clearing the live set removed every tag from the store, not just from the view.
		assertTrue(newSession().findByID("ann", Person.class).getTags().isEmpty());
	}

	@Test
	public void setOfAttachedObjects() {
		final PLOOPSession session = newSession();
		final Person bob = session.storeObject(new Person("bob", "Bob", 40));
		final Person ann = new Person("ann");
		// A detached object may hold an attached one in a set property before it is stored.
		ann.getPals().add(bob);
		final Set<Person> pals = session.storeObject(ann).getPals();
		assertTrue(pals.contains(bob));
		// A new session follows the pal reference back to the stored Bob and reads his name.
		assertEquals("Bob", newSession().findByID("ann", Person.class).getPals().iterator().next().getName());
	}

	@Test
	public void refusals() {
		final PLOOPSession session = newSession();
		final Person ann = session.storeObject(new Person("ann"));
		// Setting the ID to the value it already has is allowed.
		ann.setID("ann");
		// Changing the ID of an attached object is refused and leaves the ID as it was.
		assertThrows(IllegalStateException.class, () -> ann.setID("eve"));
		assertEquals("ann", ann.getID());
		// Storing an attached object again returns it unchanged, whether no URI or its own URI is
		// given.
		assertSame(ann, session.storeObject(ann));
		assertSame(ann, session.storeObject(ann, URI.create("java:/org/pelvetra/db/Person#ann")));
		// A URI that names another instance is refused.
		assertThrows(IllegalArgumentException.class, () -> session.storeObject(ann, URI.create("java:/org/pelvetra/db/Person#eve")));
	}

}
