package org.pelvetra.db;

import java.net.URI;

/**
 * An interface for locating resources for which records will be stored or retrieved.
 */
public interface PLOOPRecord
{

	/**
	 * Finds a resource with the given URI and with the given type. This may be used to locate fixed or embedded resources such as singletons or anonymous
	 * resources.
	 * @param type The type of resource the location of which is requested.
	 * @param resourceURI The URI of the resource fix or embedded in another resource.
	 * @return An object based on the given type, fixed as an existing record or embedded in another resource, for which values of the given URI-related state
	 *         should apply.
	 */
	public <T> T get(final Class<T> type, final URI resourceURI);

	/**
	 * Finds a resource record based upon the given URI. This may be used to locate fixed or embedded resources such as singletons or anonymous resources.
	 * @param resourceURI The URI of the resource for which a record is requested.
	 * @return An object based on the given URI fixed as an existing record or embedded in another resource, for which values of the given URI-related state
	 *         should apply.
	 */
	public Object get(final URI resourceURI);

	/**
	 * Associates a new object with the given resource object. Object associated with a URI may be removed, reallocated for garbage collection, etc.
	 * @param object An object to be associated with the given URI or <code>null</code> if the object associations with the given URI should be removed.
	 * @param resourceURI The URI of the resource for which an object should be associated.
	 * @return Any object previously associated with the given resource or <code>null</code> if no object was previously associated.
	 * @throws NullPointerException if the given resource URI is <code>null</code>.
	 */
	public Object put(final Object object, final URI resourceURI);

	/** Clears all records. */
	public void clear();
}
