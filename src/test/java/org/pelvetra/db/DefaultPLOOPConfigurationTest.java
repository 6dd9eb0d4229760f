/*
 * Checks how a configuration turns Java classes into class descriptions, how the default value
 * strategy tells plain values from resources and converts them to and from URIs, and how the PLOOP
 * helpers build and parse instance URIs. Most nested fixture bodies return null because the tests
 * only use the shape of those classes; Chapter and Counter are the exceptions, since the tests
 * read their URI and ID.
 */
package org.pelvetra.db;

import static org.junit.jupiter.api.Assertions.*;

import com.globalmentor.model.ConfigurationException;
import com.globalmentor.model.IDed;
import com.globalmentor.net.ReferenceResource;
import com.globalmentor.net.Resource;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelvetra.PLOOP;

/** Class descriptions and their configuration, the default value strategy and the URI helpers. */
public class DefaultPLOOPConfigurationTest {

	/** A resource whose parent is a book. */
	public static class Chapter implements Resource {
		private final URI uri;

		public Chapter(final URI uri) {
			this.uri = uri;
		}

		@Override
		public URI getURI() {
			return uri;
		}

		/**
		 * Its Book return type, together with Book.getFirstChapter, forms the Book to Chapter to
		 * Book cycle that the registration test follows.
		 */
		public Book getBook() {
			return null;
		}
	}

	/** A book whose first chapter refers back to it. */
	public static class Book implements IDed<String> {
		/**
		 * The ID argument is ignored; the constructor only has to exist, because a class without
		 * one, such as Unbuildable, is refused.
		 */
		public Book(final String id) {
		}

		@Override
		public String getID() {
			return null;
		}

		public Chapter getFirstChapter() {
			return null;
		}

		/**
		 * A setter with no getter; the test still expects a writable title property in the
		 * description.
		 */
		public void setTitle(final String title) {
		}
	}

	/** A class without a constructor taking its ID. */
	public static class Unbuildable implements IDed<String> {
		@Override
		public String getID() {
			return null;
		}
	}

	/** A class with a numeric ID, described by hand. */
	public static class Counter {
		/**
		 * Taking the long ID lets the hand-built description below name this constructor through
		 * getConstructor(long.class).
		 */
		public Counter(final long id) {
		}

		public long getID() {
			return 5;
		}
	}

	@Test
	public void classDescriptions() throws ReflectiveOperationException {
		final DefaultPLOOPConfiguration configuration = new DefaultPLOOPConfiguration();
		final ClassDescription<Person> personDescription = configuration.getClassDescription(Person.class);
		// The default class URI is the java: scheme followed by the package path, with slashes in
		// place of dots, and the simple class name.
		assertEquals(URI.create("java:/org/pelvetra/db/Person"), personDescription.getClassURI());
		assertEquals("id", personDescription.getIDPropertyDescription().getPropertyName());
		final Set<String> propertyNames = new HashSet<String>();
		personDescription.getPropertyDescriptions().forEach(propertyDescription -> propertyNames.add(propertyDescription.getPropertyName()));
		// The ID property is described apart from the others, so id is absent; each other getter
		// and setter pair of Person gives one name.
		assertEquals(Set.of("name", "age", "active", "friend", "tags", "pals"), propertyNames);
		// An instance URI is the class URI with the ID as its fragment, here #kim.
		assertEquals(URI.create("java:/org/pelvetra/db/Person#kim"), personDescription.getURI(new Person("kim")));
		// A Resource supplies its own URI, and the description returns that instead of a
		// class-based URI.
		assertEquals(URI.create("http://example.com/c1"), configuration.getClassDescription(Chapter.class).getURI(new Chapter(URI.create("http://example.com/c1"))));
		assertTrue(configuration.createClassDescription(Book.class).getPropertyDescription("title").isWritable());
		assertThrows(IllegalArgumentException.class, () -> configuration.createClassDescription(Unbuildable.class));
		assertThrows(IllegalArgumentException.class, () -> configuration.createClassDescription(String.class));
		// Builds the ID description and class description by hand, for a class whose ID is a long
		// and not an IDed value.
		final PropertyDescription counterIDDescription = new PropertyDescription("id", Set.of(long.class), Counter.class.getMethod("getID"), Set.of());
		final URI counterURI = URI.create("http://example.com/Counter");
		assertEquals(URI.create("http://example.com/Counter#5"),
				new ClassDescription<Counter>(Counter.class, counterURI, Counter.class.getConstructor(long.class), counterIDDescription, Set.of()).getURI(new Counter(5)));
	}

	@Test
	public void registeringReachesPropertyClassesThroughCycles() {
		final DefaultPLOOPConfiguration configuration = new DefaultPLOOPConfiguration();
		// Nothing is registered yet, so looking up the chapter URI fails.
		final URI chapterURI = DefaultPLOOPConfiguration.createDefaultClassURI(Chapter.class);
		assertThrows(ConfigurationException.class, () -> configuration.getClassDescription(chapterURI));
		// Registering Book must also describe Chapter, reached through getFirstChapter, and must
		// end even though Chapter.getBook leads back to Book.
		assertEquals(Book.class, configuration.registerClass(Book.class).getDescribedClass());
		assertEquals(Chapter.class, configuration.getClassDescription(chapterURI).getDescribedClass());
	}

	@Test
	public void valueStrategyAndURIHelpers() {
		final PLOOPValueStrategy valueStrategy = PLOOP.getDefaultValueStrategy();
		assertTrue(valueStrategy.isValue(URI.create("http://example.com/")));
		assertFalse(valueStrategy.isValue(new Person("kim")));
		// A reference resource is not a value even though it only wraps a URI.
		assertFalse(valueStrategy.isValue(new ReferenceResource(URI.create("http://example.com/"))));
		assertThrows(IllegalArgumentException.class, () -> valueStrategy.checkValue(new Object()));
		// A value survives the trip to a URI and back, so 2.5 comes out as 2.5.
		assertEquals(2.5, valueStrategy.asValue(valueStrategy.toURI(2.5)));
		// URIs not made by toURI for a value, such as a class URI or a plain web address, give
		// null rather than a value.
		assertNull(valueStrategy.asValue(URI.create("java:/org/pelvetra/db/Person")));
		assertNull(valueStrategy.asValue(URI.create("http://example.com/")));
		// Resources, classes and packages are refused as values to encode.
		assertThrows(IllegalArgumentException.class, () -> valueStrategy.toURI(new ReferenceResource(URI.create("http://example.com/"))));
		assertThrows(IllegalArgumentException.class, () -> valueStrategy.toURI(String.class));
		assertThrows(IllegalArgumentException.class, () -> valueStrategy.toURI(String.class.getPackage()));
		// The ID holds a space, so the round trip below checks that the ID is recovered exactly.
		final URI instanceURI = PLOOP.createTypeInstanceURI(URI.create("http://example.com/Type"), "a b");
		assertEquals("a b", PLOOP.getInstanceID(instanceURI, String.class));
		// Asking for a URI returns the instance URI itself, and an Integer cannot be made from a
		// string ID.
		assertEquals(instanceURI, PLOOP.getInstanceID(instanceURI, URI.class));
		assertThrows(IllegalArgumentException.class, () -> PLOOP.getInstanceID(instanceURI, Integer.class));
		assertEquals(URI.create("http://example.com/a/tags"), PLOOP.createAnonymousPropertyValueURI(URI.create("http://example.com/a"), "tags"));
		// Anonymous value URIs of two instances with different IDs must differ, so their property
		// values cannot collide.
		assertNotEquals(PLOOP.createAnonymousPropertyValueURI(instanceURI, "tags"), PLOOP.createAnonymousPropertyValueURI(PLOOP.createTypeInstanceURI(URI.create("http://example.com/Type"), "c"), "tags"));
	}

}
