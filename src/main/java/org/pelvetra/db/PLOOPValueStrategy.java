package org.pelvetra.db;

import java.net.URI;

/**
 * Defines the strategy for determining the values that can be used as resource predicate values, and converting resource URI objects to and from the reference
 * object representations supported by the interface.
 * <p>
 * For many implementations this is just a matter of ensuring that the given object instances are {@link URI}s, {@link String}s, {@link Number}s, or
 * {@link Boolean}s. This strategy interface serves as an abstracted interface for determining what values a particular implementation can support.
 * </p>
 */
public interface PLOOPValueStrategy
{

	/**
	 * Determines if the given object is a value that can be used in a data record.
	 * @param value The value to identify.
	 * @return <code>true</code> if the given object can be used as a value.
	 */
	public boolean isValue(final Object value);

	/**
	 * Ensures that the given value is indeed a tested record value. This method can be used to fail early and provide more meaningful error messages instead of
	 * simply returning <code>null</code> when a value check fails.
	 * @param value The value to identify.
	 * @throws IllegalArgumentException if the given value is <code>null</code> or not recognized as an acceptable value by the strategy.
	 * @return The valid given value, for convenience.
	 * @see #isValue(Object)
	 */
	public Object checkValue(final Object value);

	/**
	 * Converts a resource URI to a value to be used for resource predicate values.
	 * @param uri The resource URI corresponding to the object.
	 * @return The value corresponding to the object.
	 */
	public Object asValue(final URI uri);

	/**
	 * Converts a value to an associated <dfn>URI instance reference</dfn>. For embedded or fixed resources the resource URI will not be encoded in the value.
	 * @param value The value to be converted. Callers may pass any value, relying on the strategy to determine whether the representation is a value <var>or</var>
	 *          a resource URI reference.
	 * @return A URI object corresponding to the URI encoded within the given value. If the value is the result of embedding a resource that does not encode its
	 *         URI or of a fixed resource, the {@link PLOOPDB#INVALID_RESOURCE_URI} URI constant will be returned.
	 */
	public URI toURI(final Object value);

}
