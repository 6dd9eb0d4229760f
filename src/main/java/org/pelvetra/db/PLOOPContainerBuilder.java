package org.pelvetra.db;

import com.globalmentor.java.Objects;
import com.globalmentor.model.TypeConverter;

import org.pelvetra.PLOOP;

/**
 * Defines a utility class for constructing a PLOOP container.
 */
public class PLOOPContainerBuilder
{

	/**
	 * The default configuration and a new record are used unless changed; no builder method
	 * replaces either.
	 */
	private PLOOPConfiguration configuration = PLOOP.getDefaultConfiguration();

	private PLOOPRecord record = new DefaultPLOOPRecord();

	private PLOOPAssertionSource assertionSource;

	/**
	 * Specifies the assertion source to use, replacing the default one.
	 * @param assertionSource The assertion source to set.
	 * @return A reference to this builder.
	 */
	public PLOOPContainerBuilder withAssertionSource(final PLOOPAssertionSource assertionSource)
	{
		this.assertionSource = Objects.checkInstance(assertionSource);
		return this;
	}

	/**
	 * Always set by the constructor, so build() never sees a null factory unless a subclass
	 * interferes.
	 */
	private PLOOPSessionFactory sessionFactory;

	/**
	 * Sets the factory to create the session representing the container.
	 * @param sessionFactory The factory used to create the session
	 * @return A reference to this builder.
	 */
	public PLOOPContainerBuilder withSessionFactory(final PLOOPSessionFactory sessionFactory)
	{
		this.sessionFactory = Objects.checkInstance(sessionFactory); //ensure that the given factory is not null
		return this;
	}

	/**
	 * Specifies that dynamic PLOOP sessions should be used for operations, replacing the current session factory.
	 * @return A reference to this builder.
	 */
	public PLOOPContainerBuilder withDynamicSessions()
	{
		// Each call replaces any earlier factory; the last of withDynamicSessions or
		// withSimpleSessions wins.
		return withSessionFactory(new PLOOPSessionFactory()
		{
			public PLOOPSession createSession(final PLOOPConfiguration configuration, final PLOOPRecord record, final PLOOPAssertionSource assertionSource,
					final PLOOPValueStrategy valueStrategy, final TypeConverter typeConverter)
			{
				return new DynamicPLOOPSession(configuration, record, assertionSource, valueStrategy, typeConverter);
			}
		});
	}

	/**
	 * Specifies that simple PLOOP sessions should be used for operations, replacing the current session factory. Simple sessions are the default.
	 * @return A reference to this builder.
	 */
	public PLOOPContainerBuilder withSimpleSessions()
	{
		return withSessionFactory(new PLOOPSessionFactory()
		{
			public PLOOPSession createSession(final PLOOPConfiguration configuration, final PLOOPRecord record, final PLOOPAssertionSource assertionSource,
					final PLOOPValueStrategy valueStrategy, final TypeConverter typeConverter)
			{
				return new SimplePLOOPSession(configuration, record, assertionSource, valueStrategy, typeConverter);
			}
		});
	}

	/** Default constructor */
	public PLOOPContainerBuilder()
	{
		// Defaults are an in-memory set store and simple sessions; later with... calls replace
		// them.
		withAssertionSource(new SetPLOOPAssertionStore());
		withSimpleSessions();
	}

	/**
	 * Builds the container represented by this builder.
	 * @return The container with the additional builder-specified configuration.
	 */
	public PLOOPContainer build()
	{
		// Every call builds a new container sharing this builder's configuration, record and
		// assertion source instances.
		return new DefaultPLOOPContainer(configuration, record, assertionSource, sessionFactory);
	}
}
