package org.pelvetra.db;

/**
 * An assertion query defines the abstract criteria used to query a set of assertions.
 */
public interface PLOOPAssertionQuery
{

}
