package org.pelvetra.db;

import com.globalmentor.io.IllegalDataException;
import com.globalmentor.model.ConfigurationException;
import com.globalmentor.model.Converter;

import java.net.URI;

/**
 * A representation of a "database session" in which PLOOP manages the state of persistent objects in a data store.
 */
public interface PLOOPSession
{

	/** @return The configuration describing this session. */
	public PLOOPConfiguration getConfiguration();

	/** @return The record used to manage relationship between objects and their URIs. */
	public PLOOPRecord getRecord();

	/** @return The strategy for determining the values permitted as resource predicate values. */
	public PLOOPValueStrategy getValueStrategy();

	/** @return A converter for decoding assertion objects to resources. */
	public Converter<PLOOPAssertion, Object> getDecodeObjectConverter();

	/** Starts a new database transaction. */
	public void beginTransaction();

	/**
	 * Commits a database transaction, provided that there are no invalid changes representing broken references and that a transaction was previously started.
	 */
	public void endTransaction();

	/** Rolls back a transaction and reverts to the state before when the current database transaction was started. */
	public void cancelTransaction();

	/**
	 * Retrieves the URI identifying the object.
	 * @param object The object for which a URI should be returned
	 * @return The absolute URI of the given object.
	 */
	public <T> URI getURI(T object);

	/**
	 * Represents an object as a value that can be used in an assertion. If the given object is a URI instance, it is assumed to be be a reference to a resource.
	 * @param object An object to be represented as an assertion object.
	 * @return An object that can be used in the context of an assertion source.
	 */
	public Object toAssertionObject(final Object object);

	/**
	 * Attempts to retrieve the object associated with an object representation. URIs are assumed to reference a resource. A value object that is a record encoded
	 * within the value should be loaded into an object.
	 * @param assertionObject The object representing a resource.
	 * @return The object associated with the given representation.
	 * @see PLOOPSession#loadObject(URI)
	 */
	public Object dereferenceAssertionObject(final Object assertionObject) throws ConfigurationException, IllegalStateException, IllegalDataException;

	/**
	 * Determines whether the resource corresponding to the object appears to be attached to some other graph of objects involved in the session. This test is
	 * guaranteed to be accurate with regards to the session's tracking of managed records; it may be inaccurate regarding the special case of resources that will
	 * only be attached once a transaction occurs.
	 * @param object An object to be tested for attachment; URIs are resolved to session-managed objects, and <code>null</code> is considered unattached.
	 * @return The technical attachment state of the given object or URI.
	 */
	public boolean isAttached(final Object object);

	/**
	 * Loads the object for the given URI into the session using an arbitrary matching class registered with PLOOP.
	 * @param uri The URI of the resource that should be loaded.
	 * @return The loaded object for the given resource reference, or <code>null</code> if no resource matches the given reference.
	 * @exception ConfigurationException if there is an invalid PLOOP configuration and/or unloadable class.
	 * @exception IllegalStateException if transient fields exist with defaults that do not exist fixed properties of the resource.
	 * @exception IllegalDataException if an object cannot be loaded because of the nature of the data, such as because the source resource cannot represent a
	 *              PLOOP object of any available type.
	 */
	public Object loadObject(final URI uri) throws ConfigurationException, IllegalStateException, IllegalDataException;

	/**
	 * Stores an object record in the session. An existing record for the object is updated, if it exists; otherwise a new record is created.
	 * @param object The instance for which the record should be stored.
	 * @exception ConfigurationException if there is an invalid PLOOP configuration.
	 * @exception IllegalStateException if fields exist with defaults that do not exist fixed properties of the resource.
	 * @return The instance that was passed in, for convenience.
	 * @see #storeObject(Object, URI)
	 */
	public <O> O storeObject(final O object) throws ConfigurationException, IllegalStateException;

	/**
	 * Stores an object record in the session. If a record exists for this object, it is updated. If a record exists for the URI, it is associated with the
	 * record. Otherwise, a new record is created.
	 * @param object The instance for which the record should be stored.
	 * @param uri The URI of the resource to be associated with the object's record.
	 * @exception ConfigurationException if there is an invalid PLOOP configuration.
	 * @exception IllegalStateException if fields exist with defaults that do not exist fixed properties of the resource.
	 * @return The instance that was passed in, for convenience.
	 * @see #storeObject(Object)
	 */
	public <O> O storeObject(final O object, final URI uri) throws ConfigurationException, IllegalStateException;

	/**
	 * Navigates to object associated with the given URI, if the resource is available within the data store.
	 * @param uri The URI of the resource for which the record should be returned.
	 * @param type The type of object to find and cast the object.
	 * @return The object for the given resource reference.
	 * @exception ConfigurationException if there is an invalid PLOOP configuration and/or unloadable class.
	 * @exception IllegalStateException if fields exist with defaults that do not exist fixed properties of the resource.
	 * @exception IllegalDataException if an object cannot be loaded because of the nature of the data, such as because the resource cannot represent a PLOOP
	 *              object of the requested type.
	 * @exception ClassCastException if the URI resolves to an object which cannot be cast to an object of the given class.
	 */
	public <T> T findByURI(final URI uri, final Class<T> type) throws ConfigurationException, IllegalStateException, IllegalDataException;

	/**
	 * Navigates to object associated with the given URI, if the resource is available within the data store.
	 * @param uri The URI of the resource for which the record should be returned.
	 * @return The object for the given resource reference.
	 * @exception ConfigurationException if there is an invalid PLOOP configuration and/or unloadable class.
	 * @exception IllegalStateException if fields exist with defaults that do not exist fixed properties of the resource.
	 * @exception IllegalDataException if an object cannot be loaded because of the nature of the data, such as because the resource cannot represent a PLOOP
	 *              object of the requested type.
	 */
	public Object findByURI(final URI uri) throws ConfigurationException, IllegalStateException, IllegalDataException;

	/**
	 * Navigates to object associated with the given object ID, if the resource is available within the data store.
	 * @param objectID The ID of the resource for which the record should be returned.
	 * @param type The type of object to find and cast the object.
	 * @return The object for the given resource reference.
	 * @exception ConfigurationException if there is an invalid PLOOP configuration and/or unloadable class.
	 * @exception IllegalStateException if fields exist with defaults that do not exist fixed properties of the resource.
	 * @exception IllegalDataException if an object cannot be loaded because of the nature of the data, such as because the resource cannot represent a PLOOP,
	 *              object of the requested type, or a URI for an object ID
	 * @exception ClassCastException if the URI resolves to an object which cannot be cast to an object of the given class.
	 */
	public <T> T findByID(final Object objectID, final Class<T> type) throws ConfigurationException, IllegalStateException, IllegalDataException;

	/**
	 * Navigates to objects associated with the given object type. Not all data sources may support this operation.
	 * @param type The type of objects to be returned.
	 * @return The objects matching the given type.
	 * @exception ConfigurationException if there is an invalid PLOOP configuration and/or unloadable class.
	 * @exception IllegalStateException if fields exist with defaults that do not exist fixed properties of the resource.
	 * @exception IllegalDataException if an object cannot be loaded because of the nature of the data, such as because the resource cannot represent a PLOOP
	 *              object of the requested type.
	 */
	public <T> Iterable<T> findByType(final Class<T> type) throws ConfigurationException, IllegalStateException, IllegalDataException;

	/**
	 * Retrieves the single value corresponding to the given predicate for a given subject, converted to the given type.
	 * @param <T> The compile-time type associated with the expected predicate value.
	 * @param uri The URI of the relevant resource.
	 * @param predicateURI The URI of the predicate.
	 * @param type The class of value expected.
	 * @return The retrieved resource data value.
	 * @exception IllegalDataException if a value cannot be obtained due to incompatibility.
	 */
	public <T> T getResourcePredicateValue(final URI uri, final URI predicateURI, final Class<T> type) throws IllegalDataException;

	/**
	 * Stores a value using the given property of a resource.
	 * @param uri The URI of the relevant resource.
	 * @param propertyName The name of the property to store, without the namespace and any other URI-related information.
	 * @param value The new data record value.
	 */
	public void storeResourcePropertyValue(final URI uri, final String propertyName, final Object value);

	/**
	 * Stores a value using the given property of a resource. Any existing values for the property will be removed; the value "stored" is really an absolute value
	 * that should replace all relevant existing values.
	 * @param uri The URI of the relevant resource.
	 * @param propertyName The name of the property to store, without the namespace and any other URI-related information.
	 * @param value The new data record value.
	 * @see #setResourcePredicateValue(URI, URI, Object)
	 */
	public void setResourcePropertyValue(final URI uri, final String propertyName, final Object value);

	/**
	 * Stores a value using the given predicate of a resource. Any existing values for the predicate will be removed; the value "stored" is really an absolute
	 * value that should replace all relevant existing values.
	 * @param uri The URI of the relevant resource.
	 * @param predicateURI The URI of the predicate.
	 * @param value The new data record value.
	 */
	public void setResourcePredicateValue(final URI uri, final URI predicateURI, final Object value);
}
