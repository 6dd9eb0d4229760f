package org.pelvetra.db;

import com.globalmentor.java.Conditions;
import com.globalmentor.net.Resource;
import com.globalmentor.util.DataException;

import org.urframework.AbstractURFProcessor;
import org.urframework.URF;

/**
 * A class to convert assertion sources into URF containers. Known references to objects will be set accordingly, but unknown references to objects outside
 * the assertion source will be represented as URF resource proxies.
 */
public class URFPLOOPAssertionSourceProcessor extends AbstractURFProcessor {

	/**
	 * Processes assertions from an assertion source and returns an equivalent URF representation.
	 * @param ploopAssertionSource The PLOOP assertion source to process.
	 * @return An URF container representation of the assertion source.
	 */
	public URF processAssertions(final PLOOPAssertionSource ploopAssertionSource) {
		// Resetting first keeps data left from an earlier run from leaking into this conversion.
		reset(); //clear old data from the URF processor
		final Iterable<PLOOPAssertion> ploopAssertions = ploopAssertionSource.getAssertions(); //get all the assertions
		for(final PLOOPAssertion ploopAssertion : ploopAssertions) { //for each PLOOP assertion
			try {
				//create URF assertion
				final Resource subjectResource = determineResourceProxy(ploopAssertion.getSubjectURI()); //determine the subject resource proxy
				final Resource predicateResource = determineResourceProxy(ploopAssertion.getPredicateURI()); //determine the predicate resource proxy
				// The object is always taken as a URI, so the literal value of an assertion whose
				// object is not a resource is not carried over by this step.
				final Resource valueResource = determineResourceProxy(ploopAssertion.getObjectURI()); //determine the object value resource proxy
				addAssertion(new Assertion(subjectResource, predicateResource, valueResource)); //add the assertion to our list
			} catch(final DataException dataException) //we shouldn't receive invalid data
			{
				// Any DataException is treated as an unexpected condition rather than skipped, so
				// one bad assertion stops the whole conversion.
				Conditions.unexpected(dataException); //unexpected data exception
			}
		}
		// Resources must be created from all gathered assertions before processing links them,
		// because an assertion may refer to a resource first seen later.
		createResources(); //create the resources we found
		processAssertions(); //process the assertions, linking the resources together
		// The URF result is kept while the temporary state is cleared, so the processor can be
		// reused.
		reset(); //clear our temporary values before we return the container
		return getURF(); //return the URF information we generated
	}
}
