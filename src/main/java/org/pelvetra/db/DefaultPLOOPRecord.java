package org.pelvetra.db;

import com.globalmentor.collections.DecoratorReadWriteLockMap;
import com.globalmentor.collections.ReadWriteLockMap;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of a record of URI-defined objects representing resources stored in PLOOP persistent environments.
 * 
 */
public class DefaultPLOOPRecord extends AbstractPLOOPRecord {

	/** A map from object URIs to objects. Access to this map is made thread-safe by wrapping it in a {@link DecoratorReadWriteLockMap}. */
	private final ReadWriteLockMap<URI, Object> objectMap;

	/** Constructor. */
	public DefaultPLOOPRecord() {
		this(new HashMap<URI, Object>()); // construct the parent and use a hash map to store the object map
	}

	/**
	 * Map-specifying constructor.
	 * @param map The map in which objects are to be stored, with their associated URIs.
	 */
	public DefaultPLOOPRecord(final Map<URI, Object> map) {
		// Every access goes through the read/write lock decorator, so callers should not keep
		// using the passed map directly.
		objectMap = new DecoratorReadWriteLockMap<URI, Object>(map); // create a new decorator around the given map
	}

	/**
	 * Retrieves an object associated with the given URI.
	 * @param objectURI The URI identifying a resource.
	 * @return The object identified by the given URI, or <code>null</code> if the given URI does not represent a resource in this store.
	 */
	public Object get(final URI objectURI) {
		return objectMap.get(objectURI); // return the object identified by the given URI, if there is one
	}

	/**
	 * Stores a resource in the store if it does not already exist.
	 * @param object The object being placed.
	 * @param objectURI The URI given to the object.
	 * @return The object associated with the URI in the store. This may be a different object than the one indicated by the given URI if the given URI was
	 *         already associated with an object in the store.
	 */
	public Object put(final Object object, final URI objectURI) {
		// An unlocked read first avoids taking the write lock when the URI is already stored.
		Object result = objectMap.get(objectURI); // see if this resource already exists
		if(result == null) { // if this resource does not exist; get a write lock so that we can initiate the resource without worrying about contention
			objectMap.writeLock().lock(); // lock the map for writing
			try {
				// Checked again under the write lock because another thread may have stored an
				// object between the first read and acquiring the lock; the first stored object
				// always wins.
				result = objectMap.get(objectURI); // see if the other lock already created this resource while we were waiting for a lock
				if(result == null) { // if a resource is still not assigned to this URI
					objectMap.put(objectURI, object); // store the object
					result = object; // we have the same object as a result
				}
			} finally {
				// The unlock is in finally so an exception from the map never leaves the write
				// lock held.
				objectMap.writeLock().unlock(); // always unlock the map
			}
		}
		return result;
	}

	/** Clears the underlying record map. */
	public void clear() {
		objectMap.clear();
	}

}
