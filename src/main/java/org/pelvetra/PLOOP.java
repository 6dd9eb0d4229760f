package org.pelvetra;

import com.globalmentor.net.URIs;

import java.net.URI;

import org.pelvetra.db.DefaultPLOOPConfiguration;
import org.pelvetra.db.DefaultPLOOPValueStrategy;
import org.pelvetra.db.PLOOPConfiguration;
import org.pelvetra.db.PLOOPContainerBuilder;
import org.pelvetra.db.PLOOPValueStrategy;

/**
 * Utility static methods and APIs for PLOOP databases and assertion stores.
 */
public class PLOOP {

	/**
	 * One shared instance serves every caller, so it is never created per database.
	 */
	private static final PLOOPConfiguration DEFAULT_CONFIGURATION = new DefaultPLOOPConfiguration();

	/** @return The default database configuration. */
	public static PLOOPConfiguration getDefaultConfiguration() {
		return DEFAULT_CONFIGURATION;
	}

	/**
	 * One shared instance, returned to every caller that asks for the default strategy.
	 */
	private static final PLOOPValueStrategy DEFAULT_VALUE_STRATEGY = new DefaultPLOOPValueStrategy();

	/** @return The default value strategy. */
	public static PLOOPValueStrategy getDefaultValueStrategy() {
		return DEFAULT_VALUE_STRATEGY;
	}

	/** @return A newly created, empty container builder. */
	public static PLOOPContainerBuilder containerBuilder() {
		return new PLOOPContainerBuilder();
	}

	/**
	 * Creates an anonymous property value URI from a resource URI and a property name. The property name is resolved against the collection form of the
	 * subject URI; for a subject URI with a fragment, the property name is appended to the fragment as a path segment.
	 * @param subjectURI The URI of the property's subject.
	 * @param propertyName The name of the property.
	 * @return A newly constructed URI for use as the property's value.
	 */
	public static URI createAnonymousPropertyValueURI(final URI subjectURI, final String propertyName) {
		// The collection form lets the name resolve beneath the subject rather than replacing its
		// last path segment. The name is encoded so characters such as spaces or slashes cannot
		// change the resolved path. Resolving would drop a fragment, so a subject's fragment, such as
		// an instance ID, is kept and the name is appended to it; each instance gets its own URI.
		final String rawFragment = subjectURI.getRawFragment();
		if(rawFragment != null) {
			return URIs.replaceRawFragment(subjectURI, rawFragment + URIs.PATH_SEPARATOR + URIs.encode(propertyName));
		}
		return URIs.toCollectionURI(subjectURI).resolve(URIs.encode(propertyName)); //ensure that the property name is a valid URI component
	}

	/**
	 * Creates a new type instance URI from a type URI and an instance ID.
	 * @param typeURI The URI of the type of the instance.
	 * @param instanceID The ID of the instance.
	 * @return The URI for the specified type and instance.
	 */
	public static URI createTypeInstanceURI(final URI typeURI, final String instanceID) {
		// The ID becomes the fragment, so getInstanceID with String.class reads it back from the
		// same URI.
		return URIs.resolveFragment(typeURI, instanceID); //add the instance ID as a fragment
	}

	/**
	 * Determines an instance ID for the given resource URI. A {@link URI} ID is the resource URI itself; a {@link String} ID is the fragment of the resource URI.
	 * @param resourceURI The URI of the instance.
	 * @param idType The type of ID to return, either {@link URI} or {@link String}.
	 * @return The instance ID for the given resource URI.
	 * @throws IllegalArgumentException if the ID type is not supported.
	 */
	public static Object getInstanceID(final URI resourceURI, final Class<?> idType) {
		// Type matching is exact, so a subclass or interface of URI or String is rejected below.
		if(idType.equals(URI.class)) {
			return resourceURI;
		} else if(idType.equals(String.class)) {
			// Null when the URI has no fragment, for example a URI that was not built by
			// createTypeInstanceURI.
			return resourceURI.getFragment();
		} else {
			throw new IllegalArgumentException("Unsupported ID type: " + idType);
		}
	}

}
