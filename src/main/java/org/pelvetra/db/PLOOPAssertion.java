package org.pelvetra.db;

import com.globalmentor.model.NameValuePair;

import java.net.URI;
import java.util.List;

import org.urframework.URFAssertion;

/**
 * The representation of an assertion describing an individual piece of information in the PLOOP database, usually about a resource. A PLOOP assertion is a
 * URF assertion with additional information concerning the value strategy and context scope chain.
 * @see org.urframework.URFAssertion
 * @see PLOOPValueStrategy
 */
public interface PLOOPAssertion extends URFAssertion
{

	/** @return The value strategy used to encode assertion elements. */
	public PLOOPValueStrategy getValueStrategy();

	/** @return The chain of scopes in which the assertion is made, as pairs of predicate URIs and values. */
	public List<NameValuePair<URI, Object>> getScopeChain();

	/** @return The object value of the assertion as a base type. */
	public Object getObject();

}
