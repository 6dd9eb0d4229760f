/*
 * Stand-in for the URF library, which no registry serves: only the members that PLOOP calls.
 */
package org.urframework;

import com.globalmentor.net.URIs;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The URF vocabulary and value encoding, and a container of resources with the assertions made about them.
 */
public class URF {

	/** The namespace of the URF terms themselves. */
	private static final URI NAMESPACE_URI = URI.create("urf:/urf/");

	/** The namespace of resources named without a namespace, such as properties of objects. */
	public static final URI DEFAULT_NAMESPACE_URI = URI.create("urf:/default/");

	/** The predicate giving the type of a resource. */
	public static final URI TYPE_PROPERTY_URI = NAMESPACE_URI.resolve("type");

	/** The class of sets. */
	public static final URI SET_CLASS_URI = NAMESPACE_URI.resolve("Set");

	/** The predicate giving an element of a collection. */
	public static final URI ELEMENT_PROPERTY_URI = NAMESPACE_URI.resolve("element");

	/** The classes whose instances are encoded as value URIs. */
	public static final Set<Class<?>> VALUE_CLASSES = Set.of(Boolean.class, Double.class, Integer.class, Long.class, String.class, URI.class);

	/** The scheme of URIs encoding values, as <code>urf-value:<var>type</var>:<var>lexical form</var></code>. */
	private static final String VALUE_SCHEME = "urf-value";

	/**
	 * @param localName The name of a resource in the default namespace.
	 * @return The URI of the resource.
	 */
	public static URI createResourceURI(final String localName) {
		return DEFAULT_NAMESPACE_URI.resolve(URIs.encode(localName));
	}

	/**
	 * @param resourceURI The URI of a resource.
	 * @return The namespace in which the resource is named: its URI up to the last path segment.
	 */
	public static URI getNamespaceURI(final URI resourceURI) {
		return resourceURI.resolve(".");
	}

	/**
	 * @param resourceURI The URI of a resource.
	 * @return The decoded name of the resource within its namespace.
	 */
	public static String getLocalName(final URI resourceURI) {
		return URIs.getName(resourceURI);
	}

	/**
	 * @param object An object.
	 * @return A URI encoding the object, or <code>null</code> if the object is not an instance of one of the {@link #VALUE_CLASSES}.
	 */
	public static URI asResourceURI(final Object object) {
		if(!VALUE_CLASSES.contains(object.getClass())) {
			return null;
		}
		try {
			return new URI(VALUE_SCHEME, object.getClass().getSimpleName() + ':' + object, null);
		} catch(final URISyntaxException uriSyntaxException) {
			throw new AssertionError(uriSyntaxException);
		}
	}

	/**
	 * @param resourceURI A URI.
	 * @return The value encoded by the URI, or <code>null</code> if the URI encodes no value.
	 * @throws IllegalArgumentException if the URI encodes a value of an unknown type or in a wrong form.
	 */
	public static Object asObject(final URI resourceURI) {
		if(!VALUE_SCHEME.equals(resourceURI.getScheme())) {
			return null;
		}
		final String typeLexicalForm = resourceURI.getSchemeSpecificPart();
		final int colonIndex = typeLexicalForm.indexOf(':');
		final String type = colonIndex >= 0 ? typeLexicalForm.substring(0, colonIndex) : typeLexicalForm;
		final String lexicalForm = typeLexicalForm.substring(colonIndex + 1);
		switch(type) {
			case "Boolean":
				return Boolean.valueOf(lexicalForm);
			case "Double":
				return Double.valueOf(lexicalForm);
			case "Integer":
				return Integer.valueOf(lexicalForm);
			case "Long":
				return Long.valueOf(lexicalForm);
			case "String":
				return lexicalForm;
			case "URI":
				return URI.create(lexicalForm);
			default:
				throw new IllegalArgumentException("Unknown value type in " + resourceURI);
		}
	}

	/** The assertions about each resource, keyed by resource URI. */
	private final Map<URI, List<URFAssertion>> resourceAssertions = new LinkedHashMap<URI, List<URFAssertion>>();

	/** @return The assertions about each resource, keyed by resource URI. */
	Map<URI, List<URFAssertion>> getResourceAssertions() {
		return resourceAssertions;
	}

	/**
	 * Adds a resource if it is not already present.
	 * @param resourceURI The URI of the resource.
	 */
	void addResource(final URI resourceURI) {
		resourceAssertions.computeIfAbsent(resourceURI, uri -> new ArrayList<URFAssertion>());
	}

	/**
	 * Adds an assertion to its subject resource.
	 * @param assertion The assertion to add; its subject must have been added.
	 */
	void addAssertion(final URFAssertion assertion) {
		resourceAssertions.get(assertion.getSubjectURI()).add(assertion);
	}

}
