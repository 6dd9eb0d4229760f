package org.pelvetra.db;

import static com.globalmentor.java.Conditions.checkArgument;

import com.globalmentor.io.IllegalDataException;
import com.globalmentor.java.Classes;
import com.globalmentor.model.ConfigurationException;
import com.globalmentor.model.DefaultTypeConverter;
import com.globalmentor.model.TypeConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Collection;
import java.util.Set;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.pelvetra.PLOOP;

/**
 * An implementation for creating and manipulating objects based on a PLOOP repository. This version uses CGLIB (as opposed to, say, explicit interfaces)
 * for an implementation object. This allows the end developer to use standard Java types without corresponding interfaces.
 * <p>
 * {@link #getURI(Object)} first checks the object being passed in; if the object is a {@link DynamicPLOOPResource}, the resource's
 * <code>getURI()</code> method is simply used.
 * </p>
 * 
 */
public class DynamicPLOOPSession extends AbstractPLOOPSession {

	/** The interceptor to intercept calls to the created objects. */
	private Interceptor interceptor;

	/** @return The interceptor to intercept calls to the created objects. */
	protected Interceptor getInterceptor() {
		return interceptor;
	}

	/** Constructor with default type converter. */
	public DynamicPLOOPSession(final PLOOPAssertionSource assertionSource) {
		this(assertionSource, DefaultTypeConverter.INSTANCE); //use the default type converter
	}

	/**
	 * Constructor using a default record.
	 * @param assertionSource The source of the assertions.
	 * @param typeConverter The converter to use for converting property values.
	 */
	public DynamicPLOOPSession(final PLOOPAssertionSource assertionSource, final TypeConverter typeConverter) {
		this(new DefaultPLOOPRecord(), assertionSource, typeConverter); //construct the session, using a default record
	}

	/** Constructor with default type converter. */
	public DynamicPLOOPSession(final PLOOPRecord record, final PLOOPAssertionSource assertionSource) {
		this(record, assertionSource, DefaultTypeConverter.INSTANCE); //use the default type converter
	}

	/**
	 * Constructor using the default configuration and the value strategy of the assertion source.
	 * @param ploopRecord The PLOOP record to use for noting data access operations.
	 * @param assertionSource The source of the assertions.
	 * @param typeConverter The converter to use for converting property values.
	 */
	public DynamicPLOOPSession(final PLOOPRecord ploopRecord, final PLOOPAssertionSource assertionSource, final TypeConverter typeConverter) {
		this(PLOOP.getDefaultConfiguration(), ploopRecord, assertionSource, assertionSource.getValueStrategy(), typeConverter); //construct the session, using the default configuration
	}

	/**
	 * Full constructor.
	 * @param configuration The configuration describing all the classes supported by the repository
	 * @param ploopRecord The PLOOP record to use for noting data access operations.
	 * @param assertionSource The source of the assertions.
	 * @param valueStrategy The strategy that determines how objects are represented as values.
	 * @param typeConverter The converter to use for converting property values.
	 */
	public DynamicPLOOPSession(final PLOOPConfiguration configuration, final PLOOPRecord ploopRecord, final PLOOPAssertionSource assertionSource,
			final PLOOPValueStrategy valueStrategy, final TypeConverter typeConverter) {
		super(configuration, ploopRecord, assertionSource, valueStrategy, typeConverter); //construct the parent session
		interceptor = new Interceptor(); //create a new interceptor to use for resources created by this factory
	}

	/**
	 * Verifies that an object is configured to the this session.
	 * <p>
	 * This method tests whether an object's class has been enhanced or the object itself is a {@link DynamicPLOOPResource} associated with this session.
	 * </p>
	 */
	public boolean isAttached(final Object object) {
		// Any enhanced object counts as attached, even if it was created by a different session.
		if(Enhancer.isEnhanced(object.getClass())) { //if this object's class has been enhanced
			return true;
		} else if((object instanceof DynamicPLOOPResource) && ((DynamicPLOOPResource)object).getPLOOPSession() == this) { //if this object is already a DynamicPLOOPResource that is already associated with us
			return true; //this object is already configured for our session
		} else { //if this is some other object
			return false; //this object is not configured to us
		}
	}

	/**
	 * Determines the URI associated with the given object, if available. A {@link DynamicPLOOPResource} provides its own URI; for an enhanced object the URI
	 * is determined using the configured class that was enhanced; otherwise the URI is determined normally.
	 */
	@SuppressWarnings("unchecked")
	public <T> URI getURI(final T object) {
		// A dynamic resource reports its own URI, so its class is not inspected at all.
		if(object instanceof DynamicPLOOPResource) { //if the object being passed in is already a dynamic resource
			return ((DynamicPLOOPResource)object).getURI(); //programmatically return the resource's URI without checking the class
		}
		final Class<?> objectClass = object.getClass(); //get the runtime type
		if(Enhancer.isEnhanced(objectClass)) { //if this object's class has been enhanced, it must have a URI associated with it
			// For an enhanced object, getClass() returns the generated subclass; its superclass is
			// the configured class.
			final Class<T> superClass = (Class<T>)objectClass.getSuperclass(); //get the configured class of the object
			return getURI(object, superClass); //return the resource associated with this object
		}
		return super.getURI(object); //try to determine the URI normally
	}

	/**
	 * Stores the properties of the given instance object to a set of assertions based upon the given given URI, and returns an attached object representing it.
	 * An object already attached to this session is returned unchanged.
	 * @param object The object for which property values should be enforced.
	 * @param objectURI The URI the identifies the resource.
	 * @return An attached object representing the given instance object.
	 * @exception ConfigurationException if class of the given object is not configured as a persistent class.
	 * @exception IllegalStateException if an object of another class is already associated with the given URI.
	 */
	@SuppressWarnings("unchecked")
	public <O> O storeObject(final O object, final URI objectURI) throws ConfigurationException, IllegalStateException {
		final PLOOPValueStrategy valueStrategy = getValueStrategy();
		// Values are represented by URIs of their own, so they cannot be stored as resources.
		checkArgument(!valueStrategy.isValue(object), "Cannot store value object {0}.", object); //make sure this is not a value
		if(isAttached(object)) { //if the object is already attached to PLOOP
			final URI configuredURI = getURI(object); //get the URI to which this object is configured
			// An attached object is bound to one URI; storing it under another URI is rejected
			// rather than rebinding it.
			checkArgument(configuredURI.equals(objectURI), "Object {0} is configured or attached with URI {1} and connot be stored with URI {2}.", object,
					configuredURI, objectURI); //don't allow configured objects to be reconfigured to another URI
			return object; //return the object
		}
		// Properties are written before the attached object is created, so the new object reads
		// the stored values back.
		storeObjectProperties(object, objectURI); //store the object's properties in the underlying object store
		final O attachedObject;
		// Among collections only sets are supported; lists and other collections fail after their
		// properties have already been stored.
		if(object instanceof Collection<?>) { //if the object is a collection
			if(object instanceof Set<?>) { //if the object is a set
				attachedObject = (O)new DynamicPLOOPSet<Object>(objectURI, this, getAssertionSource()); //create a new PLOOP set to persist the given collection
			} else {
				throw new IllegalArgumentException("Unsupported collection type: " + object.getClass());
			}
		} else { //if this is not a collection
			final Class<? extends O> objectClass = (Class<? extends O>)object.getClass(); //get the type of the object
			attachedObject = createObject(objectURI, objectClass); //create a new resource of the appropriate class
		}
		// If the URI already maps to another object, the record keeps that earlier object, but
		// this method still returns the newly created one.
		getRecord().put(attachedObject, objectURI); //update the session's record to note that a particular URI references a particular resource
		return attachedObject; //return the object we created
	}

	/**
	 * Attaches the specified resource URI to a set. This implementation returns a {@link DynamicPLOOPSet} for the URI.
	 * @param resourceURI The URI representing the resource to attach.
	 * @return A set attached to the specified resource URI.
	 * @exception ConfigurationException if class of the given object is not configured as a persistent class.
	 * @exception IllegalStateException if an object of another class is already associated with the given URI.
	 */
	protected Set<Object> loadSet(final URI resourceURI) throws ConfigurationException, IllegalStateException, IllegalDataException {
		return new DynamicPLOOPSet<Object>(resourceURI, this, getAssertionSource()); //create a new dynamic set representing the specified resource
	}

	/**
	 * Creates an object of the specified class and URI. The object is enhanced with a CGLIB enhancer. The callback of the object will be this factory's
	 * interceptor.
	 * @param resourceURI The URI of the resource.
	 * @param objectClass The class of the attached object.
	 * @param constructor The class constructor.
	 * @param arguments The arguments to pass to the constructor.
	 * @return An object of the given class representing the resource identified by the given resource URI, having the preferred class and constructor
	 *         specified.
	 * @throws IllegalStateException if the enhanced object could not be created.
	 */
	protected <T> T createObject(final URI resourceURI, final Class<T> objectClass, final Constructor<T> constructor, final Object[] arguments)
			throws IllegalStateException {
		try {
			final Enhancer enhancer = new Enhancer(); //create a new enhancer
			enhancer.setSuperclass(objectClass); //set the superclass to the this class
			// Every object created here shares this session's single interceptor, so property
			// calls are routed back to this session.
			enhancer.setCallback(interceptor); //register our own interceptor as a callback for the class
			return objectClass.cast(enhancer.create(constructor.getParameterTypes(), arguments));
		} catch(final IllegalArgumentException illegalArgumentException) {
			// An argument mismatch during enhancement is reported as a state error, as declared by
			// this method.
			throw new IllegalStateException(illegalArgumentException);
		}
	}

	/**
	 * An interceptor for object methods. By default this interceptor simply delegates methods to the superclass methods, except for those methods
	 * configured as resource-property access methods, in which case the message is passed on to {@link #getResourcePropertyValue(URI, String, Class)} or
	 * {@link #storeResourcePropertyValue(URI, String, Object)}.
	 */
	protected class Interceptor implements MethodInterceptor {

		/**
		 * The implementation checks to see if the method is a PLOOP-specified resource-property access method, and if so manages the object's resource-property
		 * value with the enclosing factory. Other messages are delegated to the enclosing class.
		 */
		public Object intercept(final Object object, final Method method, final Object[] args, final MethodProxy proxy) throws Throwable {
			return interceptImpl(object, method, args, proxy);
		}

		/**
		 * The implementation checks to see if the method is a PLOOP-specified resource-property access method, and if so manages the object's resource-property
		 * value with the enclosing factory. Other messages are delegated to the enclosing class.
		 * @param object The notional object for which the method was called.
		 * @param method The method called.
		 * @param args The arguments passed to the method.
		 * @param proxy A proxy for the method.
		 * @return The return value of the method.
		 * @throws Throwable Only if something major goes wrong.
		 */
		@SuppressWarnings("unchecked")
		protected <T> Object interceptImpl(final T object, final Method method, final Object[] args, final MethodProxy proxy) throws Throwable {
			// The intercepted object is of a generated subclass; the description is looked up for
			// its superclass, the configured class.
			final Class<T> objectClass = (Class<T>)object.getClass().getSuperclass(); //get the configured type
			final ClassDescription<T> classDescription = getConfiguration().getClassDescription(objectClass); //get the correct class description for this object
			final PropertyDescription propertyDescription = classDescription.getPropertyDescription(method); //see if this refers to a property
			if(propertyDescription != null) { //if this method deals with an object property
				final PropertyDescription idPropertyDescription = classDescription.getIDPropertyDescription(); //get the description for the ID property
				if(propertyDescription.equals(idPropertyDescription)) { //if this is the ID property
					// Getting the ID property runs the real getter, so the ID lives in the
					// object's own field and is not read from the store.
					if(Classes.getGetterPropertyName(method) != null) { //if this is a getter, don't actually perform the action
						return proxy.invokeSuper(object, args); //implement the method as implemented by the superclass
					} else { //if this is a setter
						final Object oldID = idPropertyDescription.getGetterMethod().invoke(object); //get the current ID
						final Object newID = args[0]; //get the new ID
						// A null old ID can be set once; after that, setting an equal ID is
						// allowed and any different ID is rejected.
						if(oldID != null && !oldID.equals(newID)) { //if an ID is already assigned and the old and new IDs are different
							throw new IllegalStateException("Cannot change ID of class " + objectClass.getName() + " from " + oldID + " to " + newID
									+ "; ID cannot be changed once set."); //give an error 
						}
					}
					return proxy.invokeSuper(object, args); //implement the method as implemented by the superclass
				}
				// Reading the ID through the description calls the ID getter again, which the
				// interceptor passes straight to the real getter.
				final URI objectURI = classDescription.getURI(object); //get the object's URI
				final String getterPropertyName = Classes.getGetterPropertyName(method); //check to see if this is a getter method; such methods NEVER have arguments
				if(getterPropertyName != null) { //if this is a getter method for a property
					final Class<?> returnType = method.getReturnType(); //get the sole return type
					assert returnType != null;
					return getResourcePropertyValue(objectURI, propertyDescription.getPropertyName(), returnType); //get the value for this property
				} else { //if this is not a getter method, it must be a setter method for a property
					assert Classes.getSetterPropertyName(method) != null;
					storeResourcePropertyValue(objectURI, propertyDescription.getPropertyName(), args[0]); //store the value for this property
					// Setters are assumed to return void, so null is returned after the value is
					// stored.
					return null; //return null, as this method is a setter
				}
			} else { //if this is not a property method, default to Java behavior
				if(Modifier.isAbstract(method.getModifiers())) { //if the method is abstract, there is no implementation to call
					// Abstract non-property methods have no superclass body to call, so they
					// return null; this fails for abstract methods that return primitives.
					return null; //return a default null value
				} else {
					return proxy.invokeSuper(object, args); //otherwise remember to use Java behavior, for example defaulting to a toString() implementation
				}
			}
		}
	}
}
