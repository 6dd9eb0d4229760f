package org.pelvetra.db;

/**
 * Abstract base class to aid in the implementation of value strategies.
 */
public abstract class AbstractPLOOPValueStrategy implements PLOOPValueStrategy
{
}
