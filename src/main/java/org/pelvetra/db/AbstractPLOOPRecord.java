package org.pelvetra.db;

import com.globalmentor.java.Objects;

import java.net.URI;

/**
 * Abstract implementation of a PLOOP record.
 */
public abstract class AbstractPLOOPRecord implements PLOOPRecord {

	@Override
	public final <T> T get(final Class<T> objectClass, final URI objectURI) {
		// A null URI fails before lookup. A mismatched type throws ClassCastException, while a
		// null result passes through as null.
		return objectClass.cast(get(Objects.checkInstance(objectURI, "Object URI cannot be null."))); //get the object and cast it to the correct type, if the cast fails a ClassCastException will be thrown
	}

}
