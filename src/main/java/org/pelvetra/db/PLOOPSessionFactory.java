package org.pelvetra.db;

import com.globalmentor.model.TypeConverter;

/** A factory for creating new database sessions. */
public interface PLOOPSessionFactory
{

	/**
	 * Creates a new session.
	 * @param configuration The configuration being used.
	 * @param record The record used to manage relationships between objects and their URIs.
	 * @param assertionSource The source of recorded assertions
	 * @param valueStrategy The value strategy that determines what types of values can be assigned to predicates.
	 * @param stringLexicalConverter The converter between literal lexical forms and their values.
	 * @return The new session.
	 */
	public PLOOPSession createSession(final PLOOPConfiguration configuration, final PLOOPRecord record, final PLOOPAssertionSource assertionSource,
			final PLOOPValueStrategy valueStrategy, final TypeConverter stringLexicalConverter);

}
