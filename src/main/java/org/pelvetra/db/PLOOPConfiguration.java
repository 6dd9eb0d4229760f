package org.pelvetra.db;

import java.net.URI;

/**
 * A representation of the configuration setting used to establish well-defined behavior of PLOOP.
 * @see org.pelvetra.PLOOP#getDefaultConfiguration()
 */
public interface PLOOPConfiguration
{

	/**
	 * Retrieves a description of how instances of a given class should be treated by PLOOP, based upon this configuration. Typically multiple requests to find a
	 * class description will retrieve the same cached and fully-encompassing description. If no description exists, one may be created by scanning the relevant
	 * annotations.
	 * @param clazz The class for which a description will be returned.
	 * @return A description describing how PLOOP will treat instances of the given class.
	 */
	public <T> ClassDescription<T> getClassDescription(final Class<T> clazz);

	/**
	 * Retrieves a description of how instances of a class should be treated by PLOOP, based upon this configuration. Typically multiple requests to find a class
	 * description will retrieve the same cached and fully-encompassing description. If no description exists, one may be created by scanning the relevant
	 * annotations.
	 * @param typeURI The URI of the type of the class for which a description will be returned.
	 * @return A description describing how PLOOP will treat instances of the given class.
	 */
	public ClassDescription<?> getClassDescription(final URI typeURI);

	/**
	 * Registers a class with this configuration. If the class is already registered, nothing will happen. If the class is an interface, no change will be made
	 * and <code>null</code> will be returned.
	 * @param clazz The class to register.
	 * @return The class description instance for the class registered, or <code>null</code> if no class registration occurred.
	 * @throws ConfigurationException if there is a conflict with an existing registered class.
	 * @see #registerClass(Class, boolean)
	 */
	public <T> ClassDescription<T> registerClass(final Class<T> clazz);

	/**
	 * Registers a class with this configuration. If the class is already registered, nothing will happen. If the class is an interface, no change will be made
	 * and <code>null</code> will be returned.
	 * @param clazz The class to register.
	 * @param force Whether class registration should be forced, in which case any conflicting class registrations will be unregistered in favor of this class
	 *          registration.
	 * @return The class description instance for the class registered, or <code>null</code> if no class registration occurred.
	 * @throws ConfigurationException if <code>force</code> is false and there are conflicting registered classes, such as an already-registered class with the
	 *           same type as the given class and an unrelated field, or an already-registered class with the same field as the given class and an unrelated type.
	 */
	public <T> ClassDescription<T> registerClass(final Class<T> clazz, final boolean force);

	/**
	 * Attempts to introspect and create a class description for the given class.
	 * @param clazz The class for which a description should be created.
	 * @return The created class description.
	 */
	public <T> ClassDescription<T> createClassDescription(final Class<T> clazz);

}
