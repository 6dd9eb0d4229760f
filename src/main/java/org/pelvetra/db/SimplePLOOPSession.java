package org.pelvetra.db;

import com.globalmentor.io.IllegalDataException;
import com.globalmentor.java.Conditions;
import com.globalmentor.model.ConfigurationException;
import com.globalmentor.model.DefaultTypeConverter;
import com.globalmentor.model.TypeConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.pelvetra.PLOOP;
import org.urframework.URF;

/**
 * A simple PLOOP session that stores objects to the {@link PLOOPRecord} immediately and does not differentiate between attached and detached objects.
 * <p>
 * This implementation is not thread-safe.
 * </p>
 */
public class SimplePLOOPSession extends AbstractPLOOPSession {

	/**
	 * Constructor to supply the assertion source; uses default type converter.
	 * @param assertionSource The source of assertion information.
	 */
	public SimplePLOOPSession(final PLOOPAssertionSource assertionSource) {
		this(assertionSource, DefaultTypeConverter.INSTANCE); //create the session with a default type converter
	}

	/**
	 * Constructor to supply the assertion source and type converter.
	 * @param assertionSource The source of assertion information.
	 * @param typeConverter The converter for object types.
	 */
	public SimplePLOOPSession(final PLOOPAssertionSource assertionSource, final TypeConverter typeConverter) {
		this(new DefaultPLOOPRecord(), assertionSource, typeConverter); //create a default PLOOP record and pass this down to the next constructor
	}

	/**
	 * Constructor to supply the record and assertion source; uses default type converter.
	 * @param ploopRecord The record containing objects.
	 * @param assertionSource The source of assertion information.
	 */
	public SimplePLOOPSession(final PLOOPRecord ploopRecord, final PLOOPAssertionSource assertionSource) {
		this(ploopRecord, assertionSource, DefaultTypeConverter.INSTANCE); //create the session with a default type converter
	}

	/**
	 * PLOOPRecord, assertion source, and type converter constructor. The assertion source value strategy will be used. The default PLOOP configuration will
	 * be used.
	 * @param ploopRecord The record containing objects.
	 * @param assertionSource The source of assertion information.
	 * @param typeConverter The converter for object types.
	 */
	public SimplePLOOPSession(final PLOOPRecord ploopRecord, final PLOOPAssertionSource assertionSource, final TypeConverter typeConverter) {
		// The value strategy comes from the assertion source, so the source must be non-null here,
		// before the superclass constructor runs.
		this(PLOOP.getDefaultConfiguration(), ploopRecord, assertionSource, assertionSource.getValueStrategy(), typeConverter); //construct the session with a default configuration and the assertion source value strategy
	}

	/**
	 * Full constructor.
	 * @param configuration The PLOOP configuration.
	 * @param ploopRecord The record containing objects.
	 * @param assertionSource The source of assertion information.
	 * @param valueStrategy The strategy of determining values.
	 * @param typeConverter The converter for object types.
	 */
	public SimplePLOOPSession(final PLOOPConfiguration configuration, final PLOOPRecord ploopRecord, final PLOOPAssertionSource assertionSource,
			final PLOOPValueStrategy valueStrategy, final TypeConverter typeConverter) {
		super(configuration, ploopRecord, assertionSource, valueStrategy, typeConverter); //construct the parent class with the given parameters
	}

	//features

	/**
	 * {@inheritDoc} This session does not support differentiation between attached and detached objects.
	 */
	@Override
	public boolean isAttached(final Object object) {
		return false; //indicate that the object could be detached
	}

	//resource get/set

	/**
	 * {@inheritDoc} This implementation stores the object to the PLOOP record immediately, without differentiating between creations and updates.
	 */
	@Override
	public <O> O storeObject(final O object, final URI objectURI) throws ConfigurationException, IllegalStateException
	{
		// Value objects are rejected before anything is written, so a failed check leaves neither
		// the properties nor the record changed.
		Conditions.checkArgument(!getValueStrategy().isValue(object), "Cannot store value object {0}.", object); //don't allow value objects to be stored
		// Properties are stored before the object is put in the record, so an exception while
		// storing properties leaves the record without this object.
		storeObjectProperties(object, objectURI); //save all the properties of the object
		getRecord().put(object, objectURI); //store the object immediately
		return object; //return the object stored
	}

	//loading methods

	@Override
	protected Set<Object> loadSet(final URI resourceURI) throws ConfigurationException, IllegalStateException, IllegalDataException {
		final Set<Object> set = new HashSet<Object>(); //create a new hash set
		// Only element assertions whose subject is this resource contribute; when there are none,
		// an empty set is returned rather than null.
		for(final PLOOPAssertion elementAssertion : getAssertionSource().getAssertions(DefaultSimplePLOOPAssertionQuery.bySubjectAndPredicate(resourceURI, URF.ELEMENT_PROPERTY_URI))) { //look for element assertions for this set
			final Object element = dereferenceAssertionObject(elementAssertion.getObject()); //dereference the object
			// Elements that dereference to equal objects collapse into one entry, so the set can
			// hold fewer elements than there are assertions.
			set.add(element); //add the element to the set
		}
		return set; //return the set we created
	}

	/**
	 * {@inheritDoc} This implementation uses supplied constructors and setters in accordance with PLOOP conventions.
	 */
	@Override
	protected <T> T createObject(final URI resourceURI, final Class<T> objectClass, final Constructor<T> constructor, final Object[] arguments)
			throws IllegalStateException {
		try //attempt to use the constructor
		{
			final T object;
			try {
				// All reflection failures from the constructor are wrapped as
				// IllegalStateException, matching the declared throws clause; the cause keeps the
				// original exception.
				object = constructor.newInstance(arguments); //create a new instance of the object from the constructor, using the arguments
			} catch(final InstantiationException instantiationException) { //if we couldn't create the object
				throw new IllegalStateException(instantiationException); //re-throw the exception
			} catch(final IllegalAccessException illegalAccessException) { //if we need to change the constructor visibility
				throw new IllegalStateException(illegalAccessException); //re-throw the exception
			} catch(final IllegalArgumentException illegalArgumentException) { //if we used illegal arguments to create an object
				throw new IllegalStateException(illegalArgumentException); //re-throw the exception (the constructor matching should ensure that this doesn't happen)
			} catch(final InvocationTargetException invocationTargetException) //if the constructor itself threw an exception
			{
				throw new IllegalStateException(invocationTargetException); //re-throw the exception
			}
			final ClassDescription<T> classDescription = getConfiguration().getClassDescription(objectClass); //get the class description
			//iterate through the assertions for this resource setting properties
			final PLOOPAssertionSource assertionSource = getAssertionSource(); //get the assertion source
			final Iterable<PLOOPAssertion> assertions = assertionSource.getAssertions(DefaultSimplePLOOPAssertionQuery.bySubject(resourceURI)); //get all the assertions about the resource
			for(final PLOOPAssertion assertion : assertions) //for each assertion
			{
				final URI propertyURI = assertion.getPredicateURI(); //get the property URI
				// Only predicates in the URF default namespace are treated as PLOOP properties;
				// assertions in other namespaces are ignored when populating the object.
				if(URF.DEFAULT_NAMESPACE_URI.equals(URF.getNamespaceURI(propertyURI))) //if this is a PLOOP property
				{
					final String propertyName = URF.getLocalName(propertyURI); //get the local name, which will be the PLOOP name
					final PropertyDescription propertyDescription = classDescription.getPropertyDescription(propertyName); //get the property description
					// Properties the class description doesn't know are skipped rather than
					// failing, so extra assertions in the source don't prevent loading.
					if(propertyDescription == null) { //if there is no matching property description
						continue; //continue after looking at this property
					} else //if we got a property description
					{
						// The value is dereferenced once and then reused for every candidate
						// setter's conversion attempt.
						final Object propertyValue = dereferenceAssertionObject(assertion.getObject()); //get the property value
						//search for a matching setter method
						for(final Method setterMethod : propertyDescription.getSetterMethods()) //for each setter method
						{
							// Setters are tried in the order the property description returns
							// them; the first one whose parameter type accepts the converted value
							// wins.
							assert setterMethod.getParameterTypes().length == 1; //we should only have setters with one parameter (our algorithm depends on this)
							final Class<?> parameterType = setterMethod.getParameterTypes()[0]; //get the single parameter type
							final Object convertedValue = getTypeConverter().convert(propertyValue, parameterType); //convert the value
							// A null conversion is taken to mean the value can't be converted to
							// this parameter type, so the next setter is tried; if none convert,
							// the property stays unset without error.
							if(convertedValue != null) //if we were able to convert the value
							{
								try {
									setterMethod.invoke(object, convertedValue); //set this property value
									// Only one setter is called per assertion, but if a resource
									// has several assertions with the same predicate, the setter
									// runs once for each and the last one wins.
									break; //make only one setter call; don't search for more setters
								} catch(final IllegalAccessException illegalAccessException) //if we can't access this setter
								{
									// Access and argument failures are reported as configuration
									// problems with the class, while an exception thrown by the
									// setter itself is a state failure.
									throw new ConfigurationException(illegalAccessException); //the method found was inaccessible
								} catch(final IllegalArgumentException illegalArgumentException) //if we can't invoke the setter method with the given arguments
								{
									throw new ConfigurationException(illegalArgumentException); //notify the caller that the method configuration is invalid
								} catch(final InvocationTargetException invocationTargetException) //if the setter itself threw an exception
								{
									throw new IllegalStateException(invocationTargetException); //re-throw the thrown exception as a state exception
								}
							}
						}
					}
				}
			}
			return object; //return the object we created
		} catch(final IllegalDataException illegalDataException) //if the data is illegal
		{
			// Invalid data found while dereferencing assertion values is wrapped, so callers see
			// only IllegalStateException from this method.
			throw new IllegalStateException(illegalDataException); //re-throw the exception
		}
	}

}
