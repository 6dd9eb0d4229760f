package org.pelvetra.db;

/**
 * A default implementation of a PLOOP container, using a concrete implementation type that can be instantiated.
 * 
 */
public class DefaultPLOOPContainer extends AbstractPLOOPContainer {

	/**
	 * Configuration constructor.
	 * @param configuration The configuration describing all the classes supported by the container.
	 * @param ploopRecord The record of PLOOP resources that is used by this container.
	 * @param assertionSource The source of assertions for this container.
	 * @param sessionFactory The factory responsible for creating PLOOP sessions for this container.
	 */
	public DefaultPLOOPContainer(final PLOOPConfiguration configuration, final PLOOPRecord ploopRecord, final PLOOPAssertionSource assertionSource,
			final PLOOPSessionFactory sessionFactory) {
		// All behavior comes from the parent container; this class only makes that parent
		// instantiable.
		super(configuration, ploopRecord, assertionSource, sessionFactory); //construct the parent container
	}
}
