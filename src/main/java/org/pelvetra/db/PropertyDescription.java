package org.pelvetra.db;

import com.globalmentor.collections.Sets;
import com.globalmentor.java.Objects;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * The description of a property of a class, with its types and accessor methods.
 */
public class PropertyDescription
{

	/** The name of the property. */
	private final String propertyName;

	/** @return The name of the property. */
	public String getPropertyName()
	{
		return propertyName;
	}

	/** The interoperable types for the property. */
	private final Set<Class<?>> propertyTypes;

	/** @return The interoperable types for the property. */
	public Set<Class<?>> getPropertyTypes()
	{
		return propertyTypes;
	}

	/** The getter method for the property, if any. */
	private final Method getterMethod;

	/** @return The getter method for the property, if any. */
	public Method getGetterMethod()
	{
		return getterMethod;
	}

	/** The setter methods for the property. */
	private final Set<Method> setterMethods;

	/** @return The setter methods for the property. */
	public Set<Method> getSetterMethods()
	{
		return setterMethods;
	}

	/** @return Whether the property has a getter method. */
	public boolean isReadable()
	{
		// A null getter means the property is write-only.
		return getterMethod != null;
	}

	/** @return Whether the property has at least one setter method. */
	public boolean isWritable()
	{
		// An empty setter set means the property is read-only.
		return !setterMethods.isEmpty();
	}

	/**
	 * Full constructor.
	 * @param propertyName The name of the new property.
	 * @param propertyTypes The types accepted by the property
	 * @param getterMethod The getter method for the property, if any.
	 * @param setterMethods The setter methods for the property.
	 * @throws NullPointerException if the given name is <code>null</code>.
	 */
	public PropertyDescription(final String propertyName, final Set<Class<?>> propertyTypes, final Method getterMethod, final Set<Method> setterMethods)
	{
		// Only the name is required; types and setters are copied into immutable sets and the
		// getter may be null.
		this.propertyName = Objects.checkInstance(propertyName, "Property name cannot be null.");
		this.propertyTypes = Sets.immutableSetOf(propertyTypes, new Class<?>[0]);
		this.getterMethod = getterMethod;
		this.setterMethods = Sets.immutableSetOf(setterMethods, new Method[0]);
	}

	/** @return The hash code, guaranteeing that only the property name results in the hash code. */
	@Override
	public int hashCode()
	{
		// Hashing and equality use only the name, so two descriptions of one property with
		// different types or methods are treated as duplicates in sets.
		return propertyName.hashCode();
	}

	/** Compares the property based upon the property name. */
	@Override
	public boolean equals(final Object object)
	{
		return object instanceof PropertyDescription && propertyName.equals(((PropertyDescription)object).getPropertyName());
	}

	/**
	 * {@inheritDoc} The string representation will be the property name, followed by the property types, in parentheses, as a list.
	 */
	@Override
	public String toString()
	{
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(propertyName); //"fullName"
		stringBuilder.append('(').append(getPropertyTypes()).append(')'); //"(java.lang.String)"
		return stringBuilder.toString(); //"fullName(java.lang.String)"
	}
}
