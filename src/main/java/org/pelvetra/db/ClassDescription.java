package org.pelvetra.db;

import com.globalmentor.java.Conditions;
import com.globalmentor.java.Objects;
import com.globalmentor.model.ConfigurationException;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelvetra.PLOOP;

/**
 * Information about a class.
 * @param <C> The type of object described by the description.
 */
public class ClassDescription<C>
{
	/** @return Describes the Java class that this description details. */
	public Class<C> getDescribedClass()
	{
		return describedClass;
	}

	/** Describes the Java class that this description details. */
	private final Class<C> describedClass;

	/** @return The URI of this class. */
	public URI getClassURI()
	{
		return classURI;
	}

	/** The URI of this class. */
	private final URI classURI;

	/**
	 * @return The constructor that will be used to construct instances of the described value class, based upon the ID of the instance.
	 */
	public Constructor<C> getConstructor()
	{
		return constructor;
	}

	/** The constructor that will be used to construct instances of the described value class. */
	private final Constructor<C> constructor;

	/** @return The description of the property ID. */
	public PropertyDescription getIDPropertyDescription()
	{
		return idPropertyDescription;
	}

	/** The description of the property ID. */
	private final PropertyDescription idPropertyDescription;

	/** @return The type of the ID property value. */
	public Class<?> getIDType()
	{
		// The ID type is the declared return type of the ID getter, which is why the constructor
		// rejects an ID property without a getter.
		return getIDPropertyDescription().getGetterMethod().getReturnType();
	}

	/** @return The descriptions for each of the described value class's properties. */
	public Collection<PropertyDescription> getPropertyDescriptions()
	{
		// The view is unmodifiable and leaves out the ID property, because the constructor rejects
		// an ID property that is among the normal properties.
		return propertyNamePropertyDescriptions.values();
	}

	/** A map of property descriptions, with the property names as keys. */
	private final Map<String, PropertyDescription> propertyNamePropertyDescriptions;

	/** A map of property descriptions, with the getter and setter method names as keys. */
	private final Map<String, PropertyDescription> methodNamePropertyDescriptions;

	/**
	 * Returns a description of the property with the given name.
	 * @param propertyName The name of the property of interest.
	 * @return A description of the property with the property name, or <code>null</code> if no property with that name is described.
	 * @throws NullPointerException if the given property name is <code>null</code>.
	 */
	public PropertyDescription getPropertyDescription(final String propertyName)
	{
		return propertyNamePropertyDescriptions.get(Objects.checkInstance(propertyName));
	}

	/**
	 * Returns a description for a property with the name associated with the given method.
	 * @param method The method identifying the property of interest.
	 * @return A description of the property with the property name associated with the given method, or <code>null</code> if no such property is described.
	 * @throws NullPointerException if the given method is <code>null</code>.
	 */
	public PropertyDescription getPropertyDescription(final Method method)
	{
		// Lookup is by method name alone, so overloads that share a name resolve to the same
		// property.
		return methodNamePropertyDescriptions.get(method.getName());
	}

	/**
	 * Constructor.
	 * @param describedClass The Java class that this description describes.
	 * @param classURI The URI of the class.
	 * @param constructor The constructor, taking the ID, that will be used to construct instances of the value object.
	 * @param idPropertyDescription The description of the property ID.
	 * @param propertyDescriptions The descriptions for the properties of the value class.
	 * @throws NullPointerException if the described class, class URI, constructor, ID property description, and/or set of property descriptions is
	 *           <code>null</code>.
	 * @throws IllegalArgumentException if the ID property has no getter or is included in the property descriptions.
	 */
	public ClassDescription(final Class<C> describedClass, final URI classURI, final Constructor<C> constructor, final PropertyDescription idPropertyDescription, final Set<PropertyDescription> propertyDescriptions)
	{
		this.describedClass = Objects.checkInstance(describedClass); //TODO i18n
		this.classURI = Objects.checkInstance(classURI); //TODO i18n
		this.constructor = Objects.checkInstance(constructor); //TODO i18n
		this.idPropertyDescription = Objects.checkInstance(idPropertyDescription); //TODO i18n
		Conditions.checkArgument(idPropertyDescription.getGetterMethod() != null, "The ID property must have a getter.");
		// The ID property must be kept out of the normal properties; otherwise storing the
		// properties would also write the ID as an ordinary property value.
		Conditions.checkArgument(!propertyDescriptions.contains(idPropertyDescription), "The ID property must be provided separately from the normal property descriptions.");
		//create property name and method name maps for quick indexing
		final Map<String, PropertyDescription> namePropertyDescriptionMap = new HashMap<String, PropertyDescription>(propertyDescriptions.size());
		// The capacity is twice the count because each property usually contributes a getter name
		// and at least one setter name.
		final Map<String, PropertyDescription> methodNamePropertyDescriptionMap = new HashMap<String, PropertyDescription>(propertyDescriptions.size() * 2);
		for(final PropertyDescription propertyDescription : propertyDescriptions)
		{
			// If two descriptions share a property name, the later one replaces the earlier; the
			// same holds for a method name reused across properties.
			namePropertyDescriptionMap.put(propertyDescription.getPropertyName(), propertyDescription); //map the property to the name
			if(propertyDescription.getGetterMethod() != null)
			{
				methodNamePropertyDescriptionMap.put(propertyDescription.getGetterMethod().getName(), propertyDescription);
			}
			for(final Method setterMethod : propertyDescription.getSetterMethods()) //map the property to each of its setter methods
			{
				methodNamePropertyDescriptionMap.put(setterMethod.getName(), propertyDescription);
			}
		}
		// The ID property's methods are mapped as well, so that they are recognized by method, though the ID is not among the normal properties.
		methodNamePropertyDescriptionMap.put(idPropertyDescription.getGetterMethod().getName(), idPropertyDescription);
		for(final Method setterMethod : idPropertyDescription.getSetterMethods()) {
			methodNamePropertyDescriptionMap.put(setterMethod.getName(), idPropertyDescription);
		}
		this.propertyNamePropertyDescriptions = Collections.unmodifiableMap(namePropertyDescriptionMap);
		this.methodNamePropertyDescriptions = Collections.unmodifiableMap(methodNamePropertyDescriptionMap);
	}

	/**
	 * Retrieves the URI of an object, using the ID property getter to determine the ID.
	 * @param object The object for which a URI should be retrieved.
	 * @return The URI representing the resource for the given object.
	 * @throws ConfigurationException if the ID property getter cannot be accessed.
	 * @throws IllegalStateException if the ID getter fails or the object has no ID.
	 */
	public URI getURI(final C object)
	{
		final Object objectID;
		try
		{
			objectID = getIDPropertyDescription().getGetterMethod().invoke(object); //determine the object's ID, if it has one assigned
		}
		catch(final IllegalArgumentException illegalArgumentException)
		{
			// Reaching this means the object did not match the declared class, which the C
			// parameter is meant to rule out.
			throw new AssertionError(illegalArgumentException); //we gave the correct type
		}
		catch(final IllegalAccessException illegalAccessException)
		{
			throw new ConfigurationException(illegalAccessException);
		}
		catch(final InvocationTargetException invocationTargetException)
		{
			// An exception thrown by the getter itself is reported as an object state problem, not
			// a configuration problem.
			throw new IllegalStateException(invocationTargetException);
		}
		if(objectID == null)
		{
			// An object without an assigned ID cannot be addressed, so it cannot be referenced or
			// stored by URI.
			throw new IllegalStateException("Object " + object + " has no ID.");
		}
		return getURIFromID(objectID);
	}

	/**
	 * Retrieves the URI of a value from its ID.
	 * @param objectID The ID of the object for which a URI should be retrieved.
	 * @return The URI representing the resource for the given ID.
	 * @throws NullPointerException if the given object ID is <code>null</code>.
	 * @throws ClassCastException if the given ID is not of the ID type of this class description.
	 */
	public URI getURIFromID(final Object objectID)
	{
		// The result of the cast is discarded; the call is made only for its ClassCastException
		// when the ID is not of the declared ID type, boxed if primitive, as reflection gives it.
		MethodType.methodType(getIDType()).wrap().returnType().cast(Objects.checkInstance(objectID)); //not valid unless the ID type is the type of the given ID object
		if(objectID instanceof URI) //if the ID is a URI, use that URI directly
		{
			// A URI ID is used as the resource URI unchanged, without being put into the class
			// URI's instance namespace.
			return (URI)objectID;
		}
		// Every other ID is turned into text with toString, so the ID type's toString must give
		// text that getID can later parse back into the ID.
		return PLOOP.createTypeInstanceURI(getClassURI(), objectID.toString());
	}

	/**
	 * Retrieves the ID (e.g. a {@link String} or {@link URI}) associated with a given a resource representing an object.
	 * @param resourceURI The URI of a resource representing an object.
	 * @return An ID for the object identified by the given resource URI.
	 * @throws NullPointerException if the given resource URI is <code>null</code>.
	 * @throws IllegalArgumentException if the given resource URI is not an appropriate URI for this class description.
	 */
	public Object getID(final URI resourceURI)
	{
		// getID is the inverse of getURIFromID: the same getter return type is used to parse the
		// ID back out of the URI.
		return PLOOP.getInstanceID(resourceURI, getIDPropertyDescription().getGetterMethod().getReturnType());
	}

}
