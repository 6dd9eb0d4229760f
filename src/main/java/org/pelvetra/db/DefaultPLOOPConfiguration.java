package org.pelvetra.db;

import static com.globalmentor.java.Objects.checkInstance;

import com.globalmentor.collections.CollectionMap;
import com.globalmentor.collections.HashSetHashMap;
import com.globalmentor.java.Classes;
import com.globalmentor.model.ConfigurationException;
import com.globalmentor.model.IDed;
import com.globalmentor.net.Resource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default implementation of a configuration of PLOOP classes.
 * 
 */
public class DefaultPLOOPConfiguration implements PLOOPConfiguration {

	/**
	 * Creates the default class URI used to identify the Java class, using {@link Classes#createJavaURI(Class)}.
	 * @param ploopClass The class being described.
	 * @return The URI by which the class is identified.
	 */
	public static URI createDefaultClassURI(final Class<?> ploopClass) {
		return Classes.createJavaURI(ploopClass); //default to a Java URI
	}

	/** The cache of description of classes. */
	private final Map<Class<?>, ClassDescription<?>> classDescriptions = new ConcurrentHashMap<Class<?>, ClassDescription<?>>();

	/** A map of class descriptions by class URIs. */
	private final Map<URI, ClassDescription<?>> classURIDescriptions = new ConcurrentHashMap<URI, ClassDescription<?>>();

	@SuppressWarnings("unchecked")
	public <T> ClassDescription<T> getClassDescription(final Class<T> ploopClass) {
		// The lookup and the two puts are not atomic, so two threads may each create a description
		// for the same class; the last put wins in both maps, and callers that raced may hold
		// different but equivalent descriptions.
		ClassDescription<T> classDescription = (ClassDescription<T>)classDescriptions.get(checkInstance(ploopClass)); //check the cache and return the class description if it is cached
		if(classDescription == null) { //if we do not currently have a class description
			classDescription = createClassDescription(ploopClass); //create a new class description
			classDescriptions.put(ploopClass, classDescription); //store the class description in our cache, for this class
			// Indexing by URI here is what makes the URI lookup below work; a class is only
			// reachable by URI after it has been looked up or registered by class at least once.
			classURIDescriptions.put(classDescription.getClassURI(), classDescription); //store the class description in our cache, for its URI
		}
		return classDescription;
	}

	/**
	 * Unlike the class overload, this never creates a description, so an unregistered URI always
	 * fails rather than returning null.
	 */
	public ClassDescription<?> getClassDescription(final URI ploopClassURI) {
		final ClassDescription<?> classDescription = classURIDescriptions.get(checkInstance(ploopClassURI)); //check the cache and return the class description if it is cached
		if(classDescription==null) {	//if no such class is configured
			// Thrown for any URI whose class has not yet passed through the class lookup, even if
			// that class would be a valid PLOOP class.
			throw new ConfigurationException("No PLOOP class configured for URI "+ploopClassURI+".");
		}
		return classDescription;
	}

	/**
	 * Registers the given PLOOP class, and possibly any its aggregate properties (for example, resource-valued properties).
	 * @param ploopClass The PLOOP class to register.
	 * @param deep <code>true</code> if aggregate properties should be recursively registered, else <code>false</code> if only the given class should be
	 *          registered.
	 * @return The class description for the registered PLOOP class.
	 */
	public <T> ClassDescription<T> registerClass(final Class<T> ploopClass, final boolean deep) {
		final boolean registered = classDescriptions.containsKey(ploopClass);	//see if the class was already registered
		final ClassDescription<T> classDescription = getClassDescription(ploopClass);	//register and capture the class description
		if(deep && !registered) {	//if we should recursively register any resources stored in properties of a newly registered class
				//iterate through each property description
			for(final PropertyDescription propertyDescription:classDescription.getPropertyDescriptions()) {
				// A property may have several types, for example a getter returning one type and
				// setters taking others, so each type is checked separately.
				for(final Class<?> propertyType : propertyDescription.getPropertyTypes()) {	//look at each property type
					if(Resource.class.isAssignableFrom(propertyType) || IDed.class.isAssignableFrom(propertyType))
					{	//if we have a resource-valued property
						// Recursion stops on cycles because the properties of a class are walked only
						// when it is first registered; the description is cached before recursing.
						registerClass(propertyType, deep);	//register the resource-valued property type class
					}
				}
			}
		}
		return classDescription;
	}

	/**
	 * Registers the given PLOOP class. This is a convenience method that calls {@link #registerClass(Class, boolean)} with a <code>true</code> value
	 * for <code>deep</code>
	 * @see #registerClass(Class, boolean)
	 */
	public <T> ClassDescription<T> registerClass(final Class<T> ploopClass) {
		return registerClass(ploopClass, true);	//register the class deeply
	}

	/**
	 * Creates a description for a PLOOP class. The ID property name is determined to be the first property the class has that matches the property name
	 * <code>id</code> or <code>uri</code> (depending of whether the class implements {@link IDed} or {@link Resource}).
	 * @param describedClass The class for which a PLOOP description should be retrieved.
	 * @return The description of the PLOOP class, describing the available properties of the class and containing access methods for those properties.
	 * @exception IllegalArgumentException if the given class cannot be used as a PLOOP class.
	 */
	public <T> ClassDescription<T> createClassDescription(final Class<T> describedClass) {
		checkInstance(describedClass);	//make sure we have a class to describe
		final URI classURI = createDefaultClassURI(describedClass); //create the URI for the class
		final String idPropertyName;	//we'll determine the interface-specified identifier property name
		// Resource is checked first, so a class implementing both Resource and IDed uses "uri" as
		// its ID property.
		if(Resource.class.isAssignableFrom(describedClass)) {	//if this class is a resource
			idPropertyName = "uri";
		} else if(IDed.class.isAssignableFrom(describedClass)) {  //if this class simply uses an arbitrary ID
			idPropertyName = "id";
		} else {	//if the class (or an interface it implements) doesn't indicate a property identifier
			// Classes that are neither Resource nor IDed are rejected before any reflection work
			// is done.
			throw new IllegalArgumentException("No ID property can be determined for class " + describedClass.getName());
		}
		final Collection<Method> methods = Classes.gatherAccessibleMethods(describedClass);	//gather only those methods that can be accessed
		//properties
		final Set<String> propertyNames = new HashSet<String>(methods.size() * 2 / 3);	//store property names
		final Map<String, Method> propertyGetters = new HashMap<String, Method>(methods.size() * 2 / 3);	//store getter methods by property name
		final CollectionMap<String, Method, Set<Method>> setterMethods = new HashSetHashMap<String, Method>(methods.size() * 2 / 3);	//store setter methods by property name
		final CollectionMap<String, Class<?>, Set<Class<?>>> propertyTypes = new HashSetHashMap<String, Class<?>>(methods.size() * 2 / 3);  //store the property types
		for(final Method method : methods) {	//for all the class's methods
			String propertyName;	//we'll determine the property name
			propertyName = Classes.getGetterPropertyName(method);	//see if there is a getter method
			// Getter detection takes priority, so a method recognized as a getter is never also
			// considered as a setter.
			if(propertyName != null) {	//if this is a getter (ignore the class property)
				final Class<?> returnType = method.getReturnType();	//get the sole return type
				// Skips the "class" property that every object exposes through getClass(), so it
				// never becomes a persisted property.
				if(returnType != null && !"class".equals(propertyName)) {	//if a return type was given, and this is not the special "class" property
					propertyNames.add(propertyName);	//add the property name to our set of property names
					// Only one getter is kept per property name; if more than one method maps to
					// the same name, the last one iterated replaces the others.
					propertyGetters.put(propertyName, method);	//add this getter method for this property
					propertyTypes.addItem(propertyName, returnType);	//add this property type
				}
			} else {	//if it is not a getter method, and it is a setter, add it to our list of setters for this property name
				propertyName = Classes.getSetterPropertyName(method);	//see if there is a setter method
				if(propertyName != null) {	//if this is a setter method
					final Class<?>[] parameterTypes = method.getParameterTypes();
					// Only one-parameter setters are accepted; other methods with a setter-style
					// name are ignored entirely.
					if(parameterTypes.length == 1) {	//the only difference between setters and getters is whether the single parameter is used or single return value
						if(!Modifier.isPublic(method.getModifiers())) {	//if the setter method isn't public, we'll have to manually allow access to it
							// Non-public setters are opened for reflective access here, so later
							// invocation through the property description does not fail with an
							// access error.
							method.setAccessible(true);
						}
						propertyNames.add(propertyName);	//add the property name to our set of property names
						setterMethods.addItem(propertyName, method);	//add this setter method for this property
						propertyTypes.addItem(propertyName, parameterTypes[0]);	//add this property type
					}
				}
			}
		}
		final Set<PropertyDescription> propertyDescriptions = new HashSet<PropertyDescription>();  //we'll create descriptions of the properties
		PropertyDescription idPropertyDescription = null; //this will be found when the property itself is found
		for(final String propertyName : propertyNames) {  //for each property name
			final Method getter = propertyGetters.get(propertyName); //get the class's getter method for the property; not all properties may have a getter method
			Set<Method> setters = setterMethods.get(propertyName); //get the class's setter methods for the property; not all properties may have setters
			if(setters == null) { //if no setter methods were found
				setters = Collections.emptySet();  //change the setters to an empty set
			}
			final Set<Class<?>> types = propertyTypes.get(propertyName); //get the types of the property
			// Every name in propertyNames was added together with at least one type, so the type
			// set is never empty.
			assert !types.isEmpty();
			final PropertyDescription propertyDescription = new PropertyDescription(propertyName, types, getter, setters);	//create a new property description for each property
			propertyDescriptions.add(propertyDescription);	//add this property description to our list of property descriptions
			// The ID property must be readable, because instances are identified by reading this
			// value; a write-only ID is rejected.
			if(idPropertyDescription == null && propertyName.equals(idPropertyName)) {	//if we still haven't found a property description for the ID property, and this is the ID property
				idPropertyDescription = propertyDescription; //save the ID property description for this class
				if(!idPropertyDescription.isReadable()) { //if the ID property is not readable
					throw new IllegalArgumentException("ID property " + idPropertyDescription.getPropertyName() + " is not readable for class " + describedClass.getName()); //we won't know where to look for the ID of the class's instances
				}
			}
		}
		// This holds because the class was required to be Resource or IDed above, and such types
		// are expected to declare the matching getter; if none is found, the assertion fails, or
		// with assertions off the next lines throw a NullPointerException.
		assert idPropertyDescription != null : "The class should have the ID property we already determined.";
		assert idPropertyDescription.getGetterMethod() != null : "The class should have a readable ID property.";
		// The ID property is kept apart from the regular properties so it is never stored as an
		// ordinary property value.
		propertyDescriptions.remove(idPropertyDescription); //remove the ID property description from the set of regular property descriptions (we'll treat the ID property specially, as it will be used to identify all instance resources)
		final Class<?> idType = idPropertyDescription.getGetterMethod().getReturnType(); //get the type of the ID property
		assert idType != null : "A getter method should always have a return type.";
			//find a declared constructor accepting the ID type, which may be non-public
		final Constructor<T> constructor = Classes.getCompatibleDeclaredConstructor(describedClass, new Class<?>[] {idType});  //see if the constructor with a compatible argument exists
		if(constructor == null) { //if no compatible construtor could be found
			throw new IllegalArgumentException("No appropriate constructor found for type " + describedClass.getName());  //we can't do anything with a class that doesn't have an appropriate constructor
		}
		if(!Modifier.isPublic(constructor.getModifiers())) { //if the constructor isn't public
			// Allows PLOOP to use a non-public constructor so that classes need not expose it to
			// other code.
			constructor.setAccessible(true);  //make the constructor accessible
		}
		return new ClassDescription<T>(describedClass, classURI, constructor, idPropertyDescription, propertyDescriptions);	//create a class description
	}

}
