package org.pelvetra.db;

import com.globalmentor.collections.Collections;
import com.globalmentor.collections.Sets;
import com.globalmentor.collections.iterables.ConverterIterable;
import com.globalmentor.io.IllegalDataException;
import com.globalmentor.java.Classes;
import com.globalmentor.java.Objects;
import com.globalmentor.log.Log;
import com.globalmentor.model.ConfigurationException;
import com.globalmentor.model.Converter;
import com.globalmentor.model.TypeConverter;
import com.globalmentor.net.ReferenceResource;
import com.globalmentor.net.Resource;
import com.globalmentor.net.URIPath;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Collection;
import java.util.Set;
import java.util.regex.Pattern;

import org.pelvetra.PLOOP;
import org.urframework.URF;

/**
 * An abstract session object. This class should be subclassed by the appropriate object persistence strategy parent class.
 */
public abstract class AbstractPLOOPSession implements PLOOPSession
{

	/**
	 * {@inheritDoc}
	 * This implementation returns the value given to the constructor.
	 */
	@Override
	public PLOOPConfiguration getConfiguration()
	{
		return configuration;
	}

	private final PLOOPConfiguration configuration;

	/**
	 * {@inheritDoc}
	 * This implementation returns the value given to the constructor.
	 */
	@Override
	public PLOOPRecord getRecord()
	{
		return record;
	}

	private final PLOOPRecord record;

	/**
	 * Returns the source from which assertions are retrieved.
	 * @return The assertion source of the session.
	 */
	public PLOOPAssertionSource getAssertionSource()
	{
		return assertionSource;
	}

	/**
	 * <p>
	 * Returns this session's assertion source after verifying that it is a instance of {@link PLOOPAssertionStore} that supports operations requiring a mutable
	 * assertion model.
	 * </p>
	 * @return The assertion source as a modifiable PLOOP assertion store.
	 * @throws UnsupportedOperationException if the assertion source does not support an operation requiring a mutable model of PLOOP assertions.
	 * @see PLOOPAssertionStore
	 */
	protected final PLOOPAssertionStore checkAssertionStoreOperation() throws UnsupportedOperationException
	{
		final PLOOPAssertionSource assertionSource = getAssertionSource();
		if(!(assertionSource instanceof PLOOPAssertionStore)) //TODO improve message
		{
			throw new UnsupportedOperationException("This session is read-only.");
		}
		return (PLOOPAssertionStore)assertionSource;
	}

	/** The source to use for retrieving assertions. */
	private final PLOOPAssertionSource assertionSource;

	/** {@inheritDoc} This implementation returns the value specified at construction. */
	@Override
	public PLOOPValueStrategy getValueStrategy()
	{
		return valueStrategy;
	}

	/** The strategy for considering whether an object can be considered a value. */
	private final PLOOPValueStrategy valueStrategy;

	/** @return The strategy used for type conversion. */
	public TypeConverter getTypeConverter()
	{
		return typeConverter;
	}

	/** The strategy used for type conversion. */
	private final TypeConverter typeConverter;

	/** A converter that takes the objects of assertions and dereferences any references into the Java objects they represent. */
	private final Converter<PLOOPAssertion, Object> decodeObjectConverter;

	/** {@inheritDoc} This implementation returns the converter created at construction. */
	@Override
	public Converter<PLOOPAssertion, Object> getDecodeObjectConverter()
	{
		return decodeObjectConverter;
	}

	/**
	 * Constructor.
	 * @param configuration The configuration for the session.
	 * @param record The object records for the session.
	 * @param assertionSource The source to use for retrieving assertions.
	 * @param valueStrategy The strategy for considering whether an object can be considered a value.
	 * @param typeConverter The strategy used for type conversion.
	 * @throws NullPointerException if the configuration, record, assertion source, value strategy, and/or type converter is <code>null</code>.
	 * @see #configuration
	 * @see #record
	 * @see #assertionSource
	 * @see #valueStrategy
	 * @see #typeConverter
	 */
	public AbstractPLOOPSession(final PLOOPConfiguration configuration, final PLOOPRecord record, final PLOOPAssertionSource assertionSource, final PLOOPValueStrategy valueStrategy, final TypeConverter typeConverter)
	{
		this.configuration = Objects.checkInstance(configuration);
		this.record = Objects.checkInstance(record);
		this.assertionSource = Objects.checkInstance(assertionSource);
		this.valueStrategy = Objects.checkInstance(valueStrategy);
		this.typeConverter = Objects.checkInstance(typeConverter);
		this.decodeObjectConverter = new DecodeObjectConverter();
	}

	/** The classes considered value classes. */
	protected final static Set<Class<?>> VALUE_CLASSES = Sets.immutableSetOf(Classes.PRIMITIVE_WRAPPER_CLASSES, char[].class, Enum.class, Pattern.class, String.class, URI.class, URIPath.class);

	/**
	 * {@inheritDoc} This implementation delegates to {@link #getURI(Object, Class)} using the class of the given object.
	 */
	@Override
	public <T> URI getURI(final T object)
	{
		// The cast is sound because getClass() returns the runtime class of the object, whose type
		// is T or a subtype of it; a null object fails here with NullPointerException.
		@SuppressWarnings("unchecked")
		final Class<T> objectClass = (Class<T>)object.getClass();
		return getURI(object, objectClass);
	}

	/**
	 * Retrieves the URI of an object from its ID.
	 * @param object The object for which a URI should be retrieved.
	 * @param objectClass The class of object for which a URI should be retrieved.
	 * @return The URI representing the resource for the given object.
	 * @throws ConfigurationException if the structure of a class mapped to a resource is invalid or inconsistent.
	 * @throws IllegalStateException if the object does not have an ID property value.
	 */
	protected <T> URI getURI(final T object, final Class<T> objectClass)
	{
		// The class description is looked up by the exact runtime class, so a subclass needs its
		// own description in the configuration.
		final ClassDescription<T> classDescription = getConfiguration().getClassDescription(objectClass);
		return classDescription.getURI(object);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation returns a {@link ReferenceResource} for any input parameter that is not already a value or a reference.
	 * </p>
	 */
	@Override
	public Object toAssertionObject(Object object)
	{
		// References pass through unchanged, so a value that is already a reference is never
		// wrapped a second time; values are kept as they are and only non-value objects become
		// references by URI.
		if(!(object instanceof ReferenceResource) && !getValueStrategy().isValue(object)) //if we're given a reference instead of an actual object, don't turn it into a reference of a reference
		{
			// getURI fails with IllegalStateException when the object has no ID yet, so an object
			// must have its ID assigned before it can be referenced.
			object = new ReferenceResource(getURI(object));
		}
		return object;
	}

	/**
	 * {@inheritDoc}
	 * This implementation does nothing.
	 */
	@Override
	public void beginTransaction()
	{
	}

	/**
	 * {@inheritDoc}
	 * This implementation does nothing.
	 */
	@Override
	public void endTransaction()
	{
	}

	/**
	 * {@inheritDoc}
	 * This implementation does nothing.
	 */
	@Override
	public void cancelTransaction()
	{
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If the object is already attached to the session, it is returned unchanged. Otherwise this implementation calls {@link #storeObject(Object, URI)} with the
	 * URI of the object.
	 * </p>
	 */
	@Override
	public <O> O storeObject(final O object) throws ConfigurationException, IllegalStateException
	{
		// An attached object is returned without being stored again; a detached one is written
		// under the URI built from its ID.
		if(isAttached(object)) //if the object is already attached to the session/repository, don't do anything
		{
			return object;
		}
		return storeObject(object, getURI(object));
	}

	@Override
	public final <T> T findByURI(final URI objectURI, final Class<T> objectClass) throws ConfigurationException, IllegalStateException, IllegalDataException
	{
		// The cast throws ClassCastException when the resource at the URI was loaded as an object
		// of some other class.
		return objectClass.cast(findByURI(objectURI));
	}

	/**
	 * {@inheritDoc} This implementation calls {@link #findByURI(URI, Class)} after creating an object resource URI from the given object ID.
	 */
	@Override
	public <T> T findByID(final Object objectID, final Class<T> objectClass) throws ConfigurationException, IllegalStateException, IllegalDataException
	{
		// The description looked up here must describe the requested class, since it is the one
		// that turns the ID into a URI.
		final ClassDescription<?> classDescription = getConfiguration().getClassDescription(objectClass);
		final URI objectURI = classDescription.getURIFromID(objectID);
		return findByURI(objectURI, objectClass);
	}

	/**
	 * {@inheritDoc}
	 * This implementation retrieves the class description of the specified class and searches the assertion source for all subject URIs asserted with
	 * {@link URF#TYPE_PROPERTY_URI} and a reference to the {@link ClassDescription#getClassURI()} of that class description. Each subject is then loaded using
	 * {@link #findByURI(URI, Class)}.
	 * TODO in case an iterator is held open, perhaps we call a background method that creates a connection and breaks it at the end-of-stream & on close */
	@Override
	public <T> Iterable<T> findByType(final Class<T> objectClass) throws ConfigurationException, IllegalStateException, IllegalDataException
	{
		// Only resources typed exactly with this class URI are found; instances stored under a
		// subclass description carry a different type URI.
		final ClassDescription<?> classDescription = getConfiguration().getClassDescription(objectClass); //TODO add support for subclasses
		final URI classURI = classDescription.getClassURI();
		final PLOOPAssertionQuery typeQuery = DefaultSimplePLOOPAssertionQuery.withPredicateValue(URF.TYPE_PROPERTY_URI, new ReferenceResource(classURI));
		//TODO optimize to find IDs of the aggregate roots and only restore those objects, resolving in foreign key strategy
		final Iterable<URI> subjectURIs = getAssertionSource().getAssertionSubjectURIs(typeQuery);
		// The iterable is lazy: each subject is loaded through findByURI only when the iterator
		// reaches it, so loading failures surface during iteration.
		return new ConverterIterable<URI, T>(subjectURIs, new Converter<URI, T>()
				{
					@Override
					public T convert(final URI subjectURI) throws IllegalArgumentException
					{
						return findByURI(subjectURI, objectClass);
					}
				});
	}

	/**
	 * Dereferences an assertion object and returns the Java object it represents.
	 * @param object An assertion object, which may be a {@link ReferenceResource} or a value.
	 * @return A Java object represented by the input object.
	 */
	@Override
	public Object dereferenceAssertionObject(Object object) throws ConfigurationException, IllegalStateException, IllegalDataException
	{
		if(object instanceof ReferenceResource) //if the object is a resource, find the represented object
		{
			// A reference is resolved through the session record, so repeated references to one
			// URI yield one shared instance.
			object = findByURI(((ReferenceResource)object).getURI());
		}
		return object;
	}

	/**
	 * <p>
	 * Returns the object represented by a resource having the specified URI.
	 * </p>
	 * <p>
	 * Consults {@link #getRecord()} to determine whether the resource given by <var>objectResourceURI</var> has already been represented by an object. If so,
	 * that object is returned. If not, {@link #loadObject(URI)} is called to load the representative object and make it available through {@link #getRecord()}
	 * for other objects with references to it.
	 * </p>
	 * @param objectResourceURI The URI of a resource that, if it has not yet been resolved, should be resolved via {@link #getRecord()} and
	 *          {@link #loadObject(URI)}.
	 * @return The object resolved to or loaded for the given resource.
	 * @throws NullPointerException if the given object resource URI is <code>null</code>.
	 * @throws ConfigurationException if the structure of a class mapped to a resource is invalid or inconsistent.
	 * @throws IllegalStateException if the session does not have sufficient data to load the object.
	 * @throws IllegalDataException if the assertion data for the given resource does not contain the necessary data to load the object.
	 */
	@Override
	public Object findByURI(final URI objectResourceURI) throws ConfigurationException, IllegalStateException, IllegalDataException
	{
		// The record is consulted first so that each resource is represented by one object per
		// session, and cycles of references reuse the instance already recorded.
		Object object = getRecord().get(objectResourceURI); //see if the object has already been retrieved
		if(object == null) //if the object hasn't yet been loaded
		{
			object = loadObject(objectResourceURI);
			// The instance returned by the record is kept instead of the freshly loaded one, so
			// that if the record already holds an object for this URI, every caller receives the
			// same instance.
			object = getRecord().put(object, objectResourceURI); //add the object to the record, using the instance the record returns
		}
		return object; //return the object we looked for
	}

	/**
	 * This implementation loads an object for a resource by querying the type assertions of that resource and getting the described class based upon the type.
	 * A resource of type {@link URF#SET_CLASS_URI} is loaded using {@link #loadSet(URI)}. Otherwise the object is created using {@link #createObject(URI, Class)}.
	 * @param objectResourceURI The URI of a resource that should be represented by a Java object.
	 * @return An object represented by the desired resource.
	 * @throws NullPointerException if the given object resource URI is <code>null</code>.
	 * @throws IllegalArgumentException if there is insufficient data to create an object for the given resource.
	 * @throws IllegalDataException if the assertion data for the given resource does not contain the necessary data to load the object.
	 * @throws IllegalStateException if the session does not have sufficient data to load the object.
	 * @throws ConfigurationException if the structure of a class mapped to a resource is invalid or inconsistent.
	 * @see #createObject(URI, Class)
	 * @see URF#SET_CLASS_URI
	 * @see URF#TYPE_PROPERTY_URI
	 */
	@Override
	public Object loadObject(final URI objectResourceURI) throws ConfigurationException, IllegalStateException, IllegalDataException
	{
		Class<?> valueClass = null;
		final PLOOPAssertionSource assertionSource = getAssertionSource();
		// Only the first type assertion whose object is a resource is used; any later type
		// assertions are ignored.
		for(final PLOOPAssertion typeAssertion : assertionSource.getAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(objectResourceURI, URF.TYPE_PROPERTY_URI)))
		{
			final Resource type = Objects.asInstance(typeAssertion.getObject(), Resource.class);
			if(type == null)
			{
				Log.warn("Unrecognized type assertion object; expected a resource", typeAssertion.getObject()); //TODO fix; throw an exception
				continue;
			}
			final URI typeURI = type.getURI();
			// The set class is checked before the configuration lookup because sets are built by
			// loadSet and have no class description of their own.
			if(URF.SET_CLASS_URI.equals(typeURI))
			{
				return loadSet(objectResourceURI);
			}
			final ClassDescription<?> classDescription = getConfiguration().getClassDescription(typeURI);
			valueClass = classDescription.getDescribedClass();
			break;
		}
		// A null class here means no type assertion was a usable resource, so there is nothing to
		// instantiate and the method ends in IllegalArgumentException.
		if(valueClass != null) //if we need to create an object value
		{
			try
			{
				return createObject(objectResourceURI, valueClass);
			}
			catch(final IllegalArgumentException illegalArgumentException) //unexpectedly, if we can't find a class description, complain
			{
				// An IllegalArgumentException from creation means no well-formed ID could be read
				// from the URI for a class the configuration itself picked, so it is rethrown as a
				// configuration problem.
				throw new ConfigurationException(illegalArgumentException);
			}
		}
		throw new IllegalArgumentException("Insufficient data to create object for resource " + objectResourceURI);
	}

	/**
	 * Loads the resource at the given URI as a set; called from loadObject when the resource is
	 * typed as the set class.
	 */
	protected abstract Set<Object> loadSet(URI objectResourceURI) throws ConfigurationException, IllegalStateException, IllegalDataException;

	/**
	 * Creates a new instance of an object of the given type represented by the resource with the given URI.
	 * <p>
	 * This method does not check or alter any state in the store; it merely creates an instance that should immediately be considered for recording in the session
	 * record by either {@link #findByURI(URI)} or {@link #storeObject(Object)}.
	 * </p>
	 * <p>
	 * This implementation uses the class description from {@link #getConfiguration()} to retrieve the class constructor, which is then passed to
	 * {@link #createObject(URI, Class, Constructor, Object[])} with the object ID extracted from the resource URI using {@link ClassDescription#getID(URI)}.
	 * </p>
	 * @param resourceURI The URI of the resource that should be represented by a Java object.
	 * @param objectClass The class to create an instance of.
	 * @return An object instance identified by the given resource URI and representing persistent state from the record.
	 * @throws NullPointerException if the given object resource URI and/or object class is <code>null</code>.
	 * @throws IllegalArgumentException if an object cannot be created for the given resource URI, as no well-formed ID is found.
	 * @throws IllegalStateException if an object cannot be created for the given class.
	 * @throws ConfigurationException if the structure of a class mapped to a resource is invalid or inconsistent.
	 * @see ClassDescription#getID(URI)
	 * @see ClassDescription#getConstructor()
	 */
	protected <T> T createObject(final URI resourceURI, final Class<T> objectClass) throws ConfigurationException, IllegalStateException
	{
		final ClassDescription<T> classDescription = getConfiguration().getClassDescription(objectClass);
		final Constructor<T> constructor = classDescription.getConstructor();
		// The ID is parsed from the resource URI using the return type of the ID getter, and it
		// becomes the single constructor argument, so the described constructor must take exactly
		// that one ID.
		final Object id = classDescription.getID(resourceURI);
		return createObject(resourceURI, objectClass, constructor, new Object[]
		{ id });
	}

	/**
	 * Creates a new instance of an object of the given type represented by the resource with the given URI.
	 * <p>
	 * This method does not check or alter any state in the store; it merely creates an instance that should immediately be considered for recording in the session
	 * record by either {@link #findByURI(URI)} or {@link #storeObject(Object)}.
	 * </p>
	 * @param resourceURI The URI of the resource that should be represented by a Java object.
	 * @param objectClass The class to create an instance of.
	 * @param constructor The constructor to use for creating the instance.
	 * @param constructorArguments The arguments that should be used in constructing an object of the given class type.
	 * @return An object instance identified by the given resource URI and representing persistent state from the record.
	 * @throws IllegalStateException if an object cannot be created for the given class using the given constructor.
	 * @see ClassDescription#getID(URI)
	 * @see ClassDescription#getConstructor()
	 */
	protected abstract <T> T createObject(final URI resourceURI, final Class<T> objectClass, Constructor<T> constructor, final Object[] constructorArguments) throws IllegalStateException;

	/**
	 * Returns a property value for a resource, using the value asserted for the property URI <code>resource:{propertyName}</code>.
	 * @param <T> The type of value to return.
	 * @param resourceURI The URI of the object resource to access.
	 * @param propertyName The relative name of the property (the same in the context of the resource namespace) for which a value should be returned. (This might
	 *          not be limited to properties in a narrow sense and may be used generically to access any semantic predicate associated with the resource.)
	 * @param valueClass The class to convert the returned value, if any, to before returning.
	 * @return The object value of the given property for the object represented by the resource URI.
	 * @throws NullPointerException if the resource URI, property name, and/or value class is <code>null</code>.
	 * @throws IllegalDataException if there is a problem with the model-compatibility of the property value found.
	 */
	protected <T> T getResourcePropertyValue(final URI resourceURI, final String propertyName, final Class<T> valueClass) throws IllegalDataException
	{
		return getResourcePredicateValue(resourceURI, URF.createResourceURI(propertyName), valueClass);
	}

	/**
	 * Returns a property value for the given subject and predicate.
	 * @param <T> The type of value to return.
	 * @param resourceURI The URI of the object resource to access.
	 * @param predicateURI The URI of the predicate for which a value should be returned. (This might not be limited to properties in a narrow sense and may be
	 *          used generically to access any predicate with the given subject.)
	 * @param valueClass The class to convert the returned value, if any, to before returning.
	 * @return The object value of the given predicate for the given subject, or <code>null</code> if no such value is asserted.
	 * @throws NullPointerException if the resource URI, predicate URI, and/or value class is <code>null</code>.
	 * @throws IllegalDataException if there is a problem with the model-compatibility of the predicate value found.
	 */
	@Override
	public <T> T getResourcePredicateValue(final URI resourceURI, final URI predicateURI, final Class<T> valueClass) throws IllegalDataException
	{
		// Collections.get takes one assertion from the result, giving null when there is none;
		// with several values for the same subject and predicate, only one of them is used.
		final PLOOPAssertion assertion = Collections.get(getAssertionSource().getAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(resourceURI, predicateURI)));
		if(assertion == null) //if no such value is asserted
		{
			return null;
		}
		// Dereferencing first lets a reference come back as a loaded object before it is converted
		// to the requested class.
		final Object object = dereferenceAssertionObject(assertion.getObject());
		try
		{
			return getTypeConverter().convert(object, valueClass);
		}
		catch(final IllegalArgumentException illegalArgumentException)
		{
			// A conversion failure is treated as bad stored data, not as a bad argument from the
			// caller.
			throw new IllegalDataException(illegalArgumentException);
		}

	}

	/**
	 * <p>
	 * Stores the properties of an object to the assertion store. A {@link Set} is stored as a resource of type {@link URF#SET_CLASS_URI} with its elements;
	 * other collections are not supported.
	 * </p>
	 * <p>
	 * For other objects this implementation consults the class description from {@link #getConfiguration()}, which provides the names of the properties to be
	 * stored and their methods for retrieving the value from the object. For each readable property, {@link #storeResourcePropertyValue(URI, String, Object)} is
	 * called.
	 * </p>
	 * @param object The object the properties of which should be stored.
	 * @param objectResourceURI The URI of the resource representing the object.
	 * @throws ConfigurationException if the structure of a class mapped to a resource is invalid or inconsistent.
	 * @throws IllegalStateException if the configuration is not in a state such that it is able to describe the properties of the object.
	 * @throws IllegalArgumentException if the object is an unsupported type of collection.
	 * @see ClassDescription#getPropertyDescriptions()
	 * @see #storeResourcePropertyValue(URI, String, Object)
	 */
	protected <O> void storeObjectProperties(final O object, final URI objectResourceURI) throws ConfigurationException, IllegalStateException
	{
		// This check runs before anything is written, so a read-only session fails without
		// asserting anything.
		final PLOOPAssertionStore assertionStore = checkAssertionStoreOperation();
		final PLOOPValueStrategy valueStrategy = getValueStrategy();
		if(object instanceof Collection) //TODO convert to definitive OFrame collection check
		{
			if(object instanceof Set)
			{
				// setAssertion replaces the type, while elements are added with addAssertion, so a
				// set yields one element assertion per member.
				assertionStore.setAssertion(objectResourceURI, URF.TYPE_PROPERTY_URI, new ReferenceResource(URF.SET_CLASS_URI));
				final Set<?> set = (Set<?>)object;
				for(Object element : set) //iterate through each element in the set
				{
					if(!valueStrategy.isValue(element)) //if we don't consider this a value
					{
						// A non-value element is stored first so that it can then be referenced by
						// its own URI; an element that is already attached is returned unchanged
						// by storeObject.
						element = storeObject(element); //TODO improve
					}
					assertionStore.addAssertion(objectResourceURI, URF.ELEMENT_PROPERTY_URI, toAssertionObject(element));
				}
			}
			else //if the collection type is something else
			{
				throw new IllegalArgumentException("Unsupported collection type: " + object.getClass()); //TODO check at an earlier time
			}
		}
		else //if this is a normal object, store all the object's properties
		{
			@SuppressWarnings("unchecked")
			final Class<? extends O> objectClass = (Class<? extends O>)object.getClass();
			final ClassDescription<? extends O> classDescription = getConfiguration().getClassDescription(objectClass);

			// The type is asserted before the properties so that loadObject can later choose the
			// class description from it.
			assertionStore.setAssertion(objectResourceURI, URF.TYPE_PROPERTY_URI, new ReferenceResource(classDescription.getClassURI())); //add the type of the object

			//store the object's set properties
			for(final PropertyDescription propertyDescription : classDescription.getPropertyDescriptions())
			{
				// Properties without a getter are skipped, since nothing can be read from them to
				// store.
				if(propertyDescription.isReadable()) //if we can read from the property
				{
					//get the value of the property
					final Object propertyValue;
					try
					{
						// The ID property is never written here, because ClassDescription keeps it
						// out of the property descriptions; the ID exists only as the resource
						// URI.
						propertyValue = propertyDescription.getGetterMethod().invoke(object);
					}
					catch(final InvocationTargetException invocationTargetException)
					{
						throw new RuntimeException(invocationTargetException); //TODO improve if we get exceptions
					}
					catch(final IllegalAccessException illegalAccessException)
					{
						throw new ConfigurationException(illegalAccessException);
					}
					storeResourcePropertyValue(objectResourceURI, propertyDescription.getPropertyName(), propertyValue); //store the property value
				}
			}

		}
	}

	/**
	 * Stores a property value for an resource, using the value applied to the property URI <code>resource:{propertyName}</code>.
	 * <p>
	 * If the value is not a value according to {@link PLOOPValueStrategy#isValue(Object)} (such as a bean), the value is stored separately via
	 * {@link #storeObject(Object, URI)} using one of the following resource URIs depending on the value type.
	 * <ul>
	 * <li>{@link Collection}: An anonymous URI created using {@link PLOOP#createAnonymousPropertyValueURI(URI, String)} and the property name.</li>
	 * <li>Any other object: The URI of the object as given by {@link #getURI(Object)}.</li>
	 * </ul>
	 * In any case, once the object is stored, the property value is then set to a reference to that object.
	 * </p>
	 * <p>
	 * This method calls {@link #setResourcePropertyValue(URI, String, Object)}.
	 * </p>
	 * @param resourceURI The URI of the resource representing the object.
	 * @param propertyName The relative name of the property (the same in the context of the resource namespace) for which a value should be set.
	 * @param value The new value to associate with the property of the object represented by the resource URI.
	 * @throws ConfigurationException if the structure of a class mapped to a resource is invalid or inconsistent.
	 */
	@Override
	public void storeResourcePropertyValue(final URI resourceURI, final String propertyName, Object value)
	{
		final PLOOPValueStrategy valueStrategy = getValueStrategy();
		// Null is not stored as a value; it is passed on to setResourcePropertyValue, which
		// removes the property. Values are stored directly, while other objects are stored as
		// separate resources.
		if(value != null && !valueStrategy.isValue(value)) //if we don't consider this a value (don't semantically store null)
		{
			final URI valueURI;
			if(value instanceof Collection) //TODO probably move to a collections module
			{
				// A collection has no ID of its own, so its URI is derived from the owning
				// resource and the property name, giving one collection resource per property.
				valueURI = PLOOP.createAnonymousPropertyValueURI(resourceURI, propertyName);
			}
			else
			{
				valueURI = getURI(value);
			}
			// The referenced object is written first, and the property then refers to it by URI.
			storeObject(value, valueURI);
			value = new ReferenceResource(valueURI);
		}
		setResourcePropertyValue(resourceURI, propertyName, value);
	}

	/**
	 * Sets a property value for a resource, using the value applied to the property URI <code>resource:{propertyName}</code>.
	 * @param resourceURI The URI of the resource representing the object.
	 * @param propertyName The relative name of the property (the same in the context of the resource namespace) for which a value should be set.
	 * @param value The new value to associate with the property of the object represented by the resource URI.
	 */
	@Override
	public void setResourcePropertyValue(final URI resourceURI, final String propertyName, final Object value)
	{
		setResourcePredicateValue(resourceURI, URF.createResourceURI(propertyName), value);
	}

	/**
	 * Sets a predicate value for the given subject.
	 * @param subjectURI The URI of the subject resource to update.
	 * @param predicateURI The URI of the predicate whose value should be set.
	 * @param value The new value to associate with the given predicate for the given subject, or <code>null</code> if the predicate should be removed.
	 */
	@Override
	public void setResourcePredicateValue(final URI subjectURI, final URI predicateURI, final Object value)
	{
		final PLOOPAssertionStore assertionStore = checkAssertionStoreOperation(); //make sure the session is not read-only
		if(value == null) //if a null value is specified
		{
			// Null never becomes an assertion object; it removes every assertion for this subject
			// and predicate.
			assertionStore.removeAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(subjectURI, predicateURI)); //interpret this as removing the given predicate, not setting the predicate to a null value
			return;
		}
		final Object object = toAssertionObject(value); //create an object for the property value
		// setAssertion is used, unlike addAssertion, so a property keeps a single value instead of
		// gaining another one.
		assertionStore.setAssertion(subjectURI, predicateURI, object);
	}

	/**
	 * {@inheritDoc}
	 * This final implementation returns the super implementation.
	 */
	@Override
	public final int hashCode()
	{
		// Made final so that subclasses cannot give sessions value equality; every session is
		// distinct by identity.
		return super.hashCode();
	}

	/**
	 * {@inheritDoc}
	 * This final implementation returns the super implementation, which compares object identity.
	 */
	@Override
	public final boolean equals(final Object object)
	{
		return super.equals(object);
	}

	/**
	 * Converts an assertion into the Java object it denotes, rethrowing IllegalDataException as
	 * IllegalArgumentException, which is what the Converter signature declares.
	 */
	private class DecodeObjectConverter implements Converter<PLOOPAssertion, Object>
	{
		/**
		 * {@inheritDoc}
		 * This implementation returns the assertion object passed through {@link AbstractPLOOPSession#dereferenceAssertionObject(Object)}.
		 */
		@Override
		public Object convert(final PLOOPAssertion input) throws IllegalArgumentException
		{
			try
			{
				return dereferenceAssertionObject(input.getObject());
			}
			catch(IllegalDataException illegalDataException)
			{
				throw new IllegalArgumentException(illegalDataException);
			}
		}
	}
}
