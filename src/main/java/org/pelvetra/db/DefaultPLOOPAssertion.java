package org.pelvetra.db;

import com.globalmentor.collections.Lists;
import com.globalmentor.java.Numbers;
import com.globalmentor.java.Objects;
import com.globalmentor.model.DefaultTypeConverter;
import com.globalmentor.model.NameValuePair;
import com.globalmentor.net.ReferenceResource;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.pelvetra.PLOOP;
import org.urframework.URFTURFGenerator;

/**
 * An implementation of a PLOOP assertion.
 */
public class DefaultPLOOPAssertion implements PLOOPAssertion
{
	/** {@inheritDoc} This implementation returns the value passed to the constructor. */
	@Override
	public PLOOPValueStrategy getValueStrategy()
	{
		return valueStrategy;
	}

	/** The strategy for considering whether an object can be considered a value. */
	private final PLOOPValueStrategy valueStrategy;

	/** {@inheritDoc} This implementation returns the value passed to the constructor. */
	@Override
	public List<NameValuePair<URI, Object>> getScopeChain()
	{
		return scopeChain;
	}

	/** The fragments of the scope. */
	private final List<NameValuePair<URI, Object>> scopeChain;

	/** {@inheritDoc} This implementation returns the value passed to the constructor. */
	@Override
	public URI getSubjectURI()
	{
		return subjectURI;
	}

	/** The URI of the subject of the assertion. */
	private URI subjectURI;

	/** {@inheritDoc} This implementation returns the value passed to the constructor. */
	@Override
	public URI getPredicateURI()
	{
		return predicateURI;
	}

	/** The URI of the predicate of the assertion. */
	private URI predicateURI;

	/** {@inheritDoc} This implementation returns the value passed to the constructor. */
	@Override
	public Object getObject()
	{
		return object;
	}

	/** The object, which may be a primitive object, or a resource. */
	private Object object;

	/** {@inheritDoc} */
	@Override
	public URI getObjectURI()
	{
		final Object object = getObject();
		// A reference gives its own URI; any value is turned into a URI by the value strategy.
		return object instanceof ReferenceResource ? ((ReferenceResource)object).getURI() : getValueStrategy().toURI(object);
	}

	/**
	 * Value constructor using the default value strategy.
	 * @param subjectURI The URI of the subject of the assertion.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The object, which may be a primitive object, or a resource.
	 * @throws NullPointerException if the given subject URI, predicate URI, and/or object is <code>null</code>.
	 * @throws IllegalArgumentException if the object is not a valid value for the model.
	 */
	DefaultPLOOPAssertion(final URI subjectURI, final URI predicateURI, final Object object)
	{
		this(PLOOP.getDefaultValueStrategy(), subjectURI, predicateURI, object);
	}

	/**
	 * Value constructor.
	 * @param valueStrategy The strategy for considering whether an object can be considered a value.
	 * @param subjectURI The URI of the subject of the assertion.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The object, which may be a primitive object, or a resource.
	 * @throws NullPointerException if the given value strategy, subject URI, predicate URI, and/or object is <code>null</code>.
	 * @throws IllegalArgumentException if the object is not a valid value for the model.
	 */
	@SuppressWarnings("unchecked")
	DefaultPLOOPAssertion(final PLOOPValueStrategy valueStrategy, final URI subjectURI, final URI predicateURI, final Object object)
	{
		// An empty scope chain is used here, so equality with a scoped assertion holding the same
		// triple fails.
		this(valueStrategy, subjectURI, predicateURI, object, new NameValuePair[0]);
	}

	/**
	 * Value constructor.
	 * @param valueStrategy The strategy for considering whether an object can be considered a value.
	 * @param subjectURI The URI of the subject of the assertion.
	 * @param predicateURI The URI of the predicate of the assertion.
	 * @param object The object, which may be a primitive object, or a resource.
	 * @param scopeChain The fragments of the scope. Navigating through the scope from left to right leads to successive scopes. Duplicate keys are allowed.
	 * @throws NullPointerException if the given value strategy, subject URI, predicate URI, object, and/or scope chain is <code>null</code>.
	 * @throws IllegalArgumentException if the object is not a valid value for the model.
	 */
	@SuppressWarnings("unchecked")
	DefaultPLOOPAssertion(final PLOOPValueStrategy valueStrategy, final URI subjectURI, final URI predicateURI, final Object object, final NameValuePair<URI, Object>... scopeChain)
	{
		this.valueStrategy = Objects.checkInstance(valueStrategy); //TODO i18n on IArgs
		this.subjectURI = Objects.checkInstance(subjectURI);
		this.predicateURI = Objects.checkInstance(predicateURI);
		Object tempObject = checkAssertionObject(object, valueStrategy); //validate the value
		// Numbers are widened so that, for example, Integer 5 and Long 5 become equal Long
		// objects, which keeps equals and hashCode consistent across numeric types.
		if(tempObject instanceof Number) //convert certain numeric values to long and double respectively
		{
			if(Numbers.isIntegral((Number)tempObject)) //check for integral values
			{
				// Integral numbers are converted to Long, and decimal ones to Double in the branch
				// below; any other Number type is stored unchanged.
				tempObject = DefaultTypeConverter.INSTANCE.convert(tempObject, Long.class); //convert the value to a long
			}
			else if(Numbers.isDecimal((Number)tempObject)) //check for decimal values
			{
				tempObject = DefaultTypeConverter.INSTANCE.convert(tempObject, Double.class); //convert the value to a double
			}
		}
		this.object = tempObject;
		// The scope chain is fixed as an immutable list, so the hash code cannot change after
		// construction.
		this.scopeChain = Lists.immutableListOf(scopeChain);
	}

	/**
	 * Validates an assertion object and returns the assertion value that should be used for it. No assertion is made.
	 * <p>
	 * A {@link ReferenceResource} is returned as is; any other object is checked using {@link PLOOPValueStrategy#checkValue(Object)}.
	 * </p>
	 * @param object The value that will be stored.
	 * @param valueStrategy The strategy for considering whether an object can be considered a value.
	 * @return The object value to be used in an assertion.
	 * @throws NullPointerException if the given value strategy is <code>null</code>.
	 * @throws IllegalArgumentException if the given object is not valid assertion value for the given model.
	 */
	public static Object checkAssertionObject(final Object object, final PLOOPValueStrategy valueStrategy)
	{
		// References bypass the value strategy, since they stand for resources rather than values.
		if(object instanceof ReferenceResource) //ReferenceResource objects are OK
		{
			return object;
		}
		return valueStrategy.checkValue(object); //make sure this value is acceptable to the value strategy
	}

	/**
	 * {@inheritDoc} This implementation ensures consistent hash codes with other PLOOP assertions.
	 */
	@Override
	public int hashCode()
	{
		// This hashes the same four parts that equals compares, so equal assertions have equal
		// hash codes.
		return Objects.getHashCode(getSubjectURI(), getPredicateURI(), getObject(), getScopeChain());
	}

	/**
	 * {@inheritDoc} An assertion is equal to any {@link PLOOPAssertion} with the same subject URI, predicate URI, object, and scope chain.
	 */
	@Override
	public boolean equals(final Object object)
	{
		if(object instanceof PLOOPAssertion)
		{
			final PLOOPAssertion otherAssertion = (PLOOPAssertion)object;
			// Any PLOOPAssertion with equal parts is equal, whatever its class, so other
			// implementations must hash the same parts the same way to stay symmetric.
			return getSubjectURI().equals(otherAssertion.getSubjectURI()) && getPredicateURI().equals(otherAssertion.getPredicateURI()) && getObject().equals(otherAssertion.getObject()) && getScopeChain().equals(otherAssertion.getScopeChain());
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		try
		{
			final StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append('{');
			URFTURFGenerator.appendReference(stringBuilder, getSubjectURI()); //<subject>
			stringBuilder.append(';').append(' ');
			stringBuilder.append('(');
			int scopeCount = 0;
			for(final NameValuePair<URI, Object> scope : getScopeChain()) //(<namespace>=<id>, …)
			{
				if(scopeCount > 0)
				{
					stringBuilder.append(',').append(' ');
				}
				URFTURFGenerator.appendReference(stringBuilder, scope.getName());
				stringBuilder.append('=').append(scope.getValue());
				scopeCount++;
			}
			stringBuilder.append(')').append(';').append(' ');
			URFTURFGenerator.appendReference(stringBuilder, getPredicateURI()); //<predicate>
			stringBuilder.append(';').append(' ').append(getObject()); //; <object>
			stringBuilder.append('}');
			return stringBuilder.toString();
		}
		catch(final IOException ioException)
		{
			// Appending to a StringBuilder does not fail with an IOException, so reaching this
			// line signals an internal error.
			throw new AssertionError(ioException);
		}
	}
}
