package org.pelvetra.db;

import static com.globalmentor.java.Objects.checkInstance;

import com.globalmentor.collections.Sets;
import com.globalmentor.model.IDed;
import com.globalmentor.net.Resource;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.urframework.URF;

/**
 * Default PLOOP value strategy that treats instances of the URF value classes, other than <code>Class</code> and <code>Package</code>, as values.
 * 
 */
public class DefaultPLOOPValueStrategy extends AbstractPLOOPValueStrategy {

	/**
	 * The classes of value objects. <code>Class</code> and <code>Package</code> are excluded, so that they are not loaded as values by PLOOP; instead their
	 * URIs should be used.
	 */
	private final static Set<Class<?>> VALUE_CLASSES;

	static {
		// A copy is made so removing entries does not change the shared URF set.
		final Set<Class<?>> valueClasses = new HashSet<Class<?>>(URF.VALUE_CLASSES); //get a modifiable copy of the URF value classes
		valueClasses.remove(Class.class); //remove class identifiers
		valueClasses.remove(Package.class); //remove package identifiers
		VALUE_CLASSES = Sets.immutableSetOf(valueClasses); //make an immutable set of the value classes
	}

	/**
	 * @param object An object.
	 * @return <code>true</code> if the object is a PLOOP value, <code>false</code> if it is a PLOOP resource instance.
	 */
	public boolean isValue(final Object object) {
		checkInstance(object); // make sure an object is given
		// Resource and IDed are checked before the value classes, so an object that is both is
		// treated as a resource.
		if((object instanceof Resource) || (object instanceof IDed)) { // resources and IDed instances are not values
			return false;
		} else if(VALUE_CLASSES.contains(object.getClass())) { // if this object corresponds to one of the value classes
			return true; // these types are values
		} else { // for all other cases
			// Anything not known to be a value is treated as a resource rather than rejected.
			return false; // assume everything else is a resource
		}
	}

	/**
	 * Check a presumed value to ensure it is an acceptable value; otherwise throw an error.
	 * @param value The object to cast to a value.
	 * @return The object as a value.
	 * @throws IllegalArgumentException Thrown if the given object is not a value.
	 */
	public Object checkValue(final Object value) {
		if(!isValue(value)) { // if this object is not a value
			throw new IllegalArgumentException("Objet " + value + " is not a value instance.");
		}
		return value; // return the given object as a value
	}

	/**
	 * Returns the value identified by the given URI, or <code>null</code> if the URI does not identify a value.
	 * @param objectURI The URI of the value to return.
	 * @return The value identified by the URI, or <code>null</code> if the given URI references a PLOOP resource.
	 */
	public Object asValue(final URI objectURI) {
		final String resourceURIScheme = objectURI.getScheme(); //get the URI scheme
		// Java URIs are the ones created for PLOOP classes, so they are never decoded as URF
		// values.
		if("java".equals(resourceURIScheme)) {	//if the resource is identified by a Java URI, treat it as a PLOOP resource, not a value
			return null;
		}
		return URF.asObject(objectURI); //treat all other URIs as URFs
	}

	/**
	 * @param value The presumed representative value.
	 * @return A URI that represents the given value.
	 * @throws IllegalArgumentException if the given object cannot be used as a value.
	 */
	public URI toURI(final Object value) {
		final URI uri; //we'll determine the object's URI
		// These types are excluded even if URF could encode them, matching the exclusions from the
		// value classes above.
		if((value instanceof Resource) || (value instanceof IDed) || (value instanceof Class<?>) || (value instanceof Package)) { //resources, IDed objects, classes and packages are not represented as URFs
			uri = null;
		} else { //if this is not a resource instance, represent the object as an URF object URI
			uri = URF.asResourceURI(checkInstance(value)); //see if this is an URF resource
		}
		if(uri == null) { //if we can't generate a URF URI for this object, we don't know how to do anything else with it
			throw new IllegalArgumentException("Object " + value + " is not a value.");
		}
		return uri;
	}

}
