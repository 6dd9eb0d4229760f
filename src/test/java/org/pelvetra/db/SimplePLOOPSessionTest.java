/*
 * Checks simple sessions: storing detached objects, finding them again with the same instances for
 * each ID within one session, loading fresh copies, reading and changing single property values,
 * and the errors raised for classes, IDs and URIs that cannot be handled. storeAnnAndBob builds
 * the shared fixture store, which the other test classes of the package reuse.
 */
package org.pelvetra.db;

import static org.junit.jupiter.api.Assertions.*;

import com.globalmentor.model.ConfigurationException;
import com.globalmentor.model.IDed;
import com.globalmentor.net.ReferenceResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelvetra.PLOOP;
import org.urframework.URF;

/** Storing objects and loading them back through simple sessions. */
public class SimplePLOOPSessionTest {

	/** Another class of stored objects, with an unsupported collection property. */
	public static class Pet implements IDed<String> {
		private final String id;
		/**
		 * A List property, which the session refuses to store; only sets appear among the
		 * supported collection properties.
		 */
		private List<String> toys = new ArrayList<String>();

		public Pet(final String id) {
			this.id = id;
		}

		@Override
		public String getID() {
			return id;
		}

		public List<String> getToys() {
			return toys;
		}
	}

	/** @return A store holding Ann, whose friend and pal is Bob, and Bob, each with their own tags. */
	static SetPLOOPAssertionStore storeAnnAndBob() {
		// A set-backed store, so its contents are kept in memory and can be read by several
		// containers in turn.
		final SetPLOOPAssertionStore store = new SetPLOOPAssertionStore();
		final Person bob = new Person("bob", "Bob", 40);
		// Bob is active while Ann keeps the default false, so loading must tell the two apart.
		bob.setActive(true);
		bob.getTags().add("x");
		final Person ann = new Person("ann", "Ann", 30);
		ann.setFriend(bob);
		ann.getTags().addAll(Set.of("y", "z"));
		ann.getPals().add(bob);
		// A simple session over the given store; whatever it stores becomes assertions in that
		// store.
		final PLOOPSession session = PLOOP.containerBuilder().withAssertionSource(store).build().createSession();
		session.storeObject(bob);
		session.storeObject(ann);
		return store;
	}

	@Test
	public void storedObjectsLoadInANewContainer() {
		final SetPLOOPAssertionStore store = storeAnnAndBob();
		final PLOOPSession session = PLOOP.containerBuilder().withAssertionSource(store).build().createSession();
		final Person ann = session.findByID("ann", Person.class);
		final Person bob = session.findByURI(URI.create("java:/org/pelvetra/db/Person#bob"), Person.class);
		assertEquals("Ann", ann.getName());
		assertEquals(30, ann.getAge());
		assertFalse(ann.isActive());
		assertTrue(bob.isActive());
		// Within one session, the friend reference resolves to the same object that findByURI
		// returned for Bob.
		assertSame(bob, ann.getFriend());
		assertEquals(Set.of(bob), ann.getPals());
		assertEquals(Set.of("y", "z"), ann.getTags());
		assertEquals(Set.of("x"), bob.getTags());
		// findByURI without a class gives the same Ann, and createTypeInstanceURI builds the same
		// #ann URI.
		assertSame(ann, session.findByURI(PLOOP.createTypeInstanceURI(URI.create("java:/org/pelvetra/db/Person"), "ann")));
		final Person loaded = (Person)session.loadObject(URI.create("java:/org/pelvetra/db/Person#ann"));
		// loadObject builds a new object each time, unlike the find methods.
		assertNotSame(ann, loaded);
		assertEquals(Set.of("y", "z"), loaded.getTags());
		// Adds a Pet typed rex that has no other assertions.
		store.addAssertion(URI.create("java:/org/pelvetra/db/SimplePLOOPSessionTest$Pet#rex"), URF.TYPE_PROPERTY_URI, new ReferenceResource(URI.create("java:/org/pelvetra/db/SimplePLOOPSessionTest$Pet")));
		final Set<Person> people = new HashSet<Person>();
		session.findByType(Person.class).forEach(people::add);
		// Finding by type returns only Persons; the Pet typed rex is left out.
		assertEquals(Set.of(ann, bob), people);
	}

	@Test
	public void propertyValuesAreReadSetStoredAndRemoved() {
		final SetPLOOPAssertionStore store = storeAnnAndBob();
		final AbstractPLOOPSession session = (AbstractPLOOPSession)PLOOP.containerBuilder().withAssertionSource(store).build().createSession();
		final URI annURI = URI.create("java:/org/pelvetra/db/Person#ann");
		assertEquals("Ann", session.getResourcePropertyValue(annURI, "name", String.class));
		// The predicate is the URF resource URI made from the property name, and the stored int
		// comes back as an Integer.
		assertEquals(Integer.valueOf(30), session.getResourcePredicateValue(annURI, URF.createResourceURI("age"), Integer.class));
		session.setResourcePropertyValue(annURI, "name", "Annie");
		assertEquals("Annie", session.getResourcePropertyValue(annURI, "name", String.class));
		// Storing a detached Person as a property value also stores that Person, so it can be
		// loaded on its own.
		session.storeResourcePropertyValue(annURI, "friend", new Person("cy", "Cy", 5));
		assertEquals("Cy", session.getResourcePropertyValue(annURI, "friend", Person.class).getName());
		assertEquals("Cy", ((Person)session.loadObject(URI.create("java:/org/pelvetra/db/Person#cy"))).getName());
		// A null value removes the friend, both from the property and from a freshly loaded Ann.
		session.storeResourcePropertyValue(annURI, "friend", null);
		assertNull(session.getResourcePropertyValue(annURI, "friend", Person.class));
		assertNull(((Person)session.loadObject(annURI)).getFriend());
	}

	@Test
	public void errorPaths() {
		final SetPLOOPAssertionStore store = storeAnnAndBob();
		final PLOOPSession session = PLOOP.containerBuilder().withAssertionSource(store).build().createSession();
		// A string is refused as a stored object, with or without a URI.
		assertThrows(IllegalArgumentException.class, () -> session.storeObject("text", URI.create("http://example.com/text")));
		assertThrows(IllegalArgumentException.class, () -> session.storeObject("text"));
		// A Person with a null ID has no URI, so storing it fails with an IllegalStateException.
		assertThrows(IllegalStateException.class, () -> session.storeObject(new Person(null)));
		// Refused because of the List property of Pet.
		assertThrows(IllegalArgumentException.class, () -> session.storeObject(new Pet("rex")));
		// An ID with no stored object fails rather than returning null.
		assertThrows(IllegalArgumentException.class, () -> session.findByID("nobody", Person.class));
		// Bob exists, but as a Person, so asking for a Pet fails the cast.
		assertThrows(ClassCastException.class, () -> session.findByURI(URI.create("java:/org/pelvetra/db/Person#bob"), Pet.class));
		final URI unknown = URI.create("http://example.com/unknown");
		store.addAssertion(unknown, URF.TYPE_PROPERTY_URI, new ReferenceResource(URI.create("java:/org/example/Unknown")));
		// The type points to a class that cannot be described, which fails as a configuration
		// error when loading.
		assertThrows(ConfigurationException.class, () -> session.findByURI(unknown));
	}

}
