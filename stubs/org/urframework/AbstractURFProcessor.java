/*
 * Stand-in for the URF library, which no registry serves: only the members that PLOOP calls.
 */
package org.urframework;

import com.globalmentor.net.ReferenceResource;
import com.globalmentor.net.Resource;
import com.globalmentor.util.DataException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers assertions about resource proxies and builds an {@link URF} of the resources from them.
 */
public abstract class AbstractURFProcessor {

	/** The resource proxies of this run, keyed by URI. */
	private final Map<URI, Resource> resourceProxies = new LinkedHashMap<URI, Resource>();

	/** The assertions of this run. */
	private final List<Assertion> assertions = new ArrayList<Assertion>();

	/** The URF built by the last run. */
	private URF urf = new URF();

	/** @return The URF built by the last call to {@link #createResources()}. */
	public URF getURF() {
		return urf;
	}

	/** @return The assertions gathered in this run. */
	public List<Assertion> getAssertions() {
		return Collections.unmodifiableList(assertions);
	}

	/** Clears the resource proxies and assertions of this run; the URF that was built is kept. */
	public void reset() {
		resourceProxies.clear();
		assertions.clear();
	}

	/**
	 * @param resourceURI The URI of a resource.
	 * @return The proxy standing for the resource in this run, the same for the same URI.
	 * @throws DataException if no proxy can stand for the resource.
	 */
	protected Resource determineResourceProxy(final URI resourceURI) throws DataException {
		return resourceProxies.computeIfAbsent(resourceURI, ReferenceResource::new);
	}

	/** @param assertion An assertion to gather. */
	protected void addAssertion(final Assertion assertion) {
		assertions.add(assertion);
	}

	/** Creates a new URF holding a resource for each resource proxy of this run. */
	protected void createResources() {
		urf = new URF();
		for(final URI resourceURI : resourceProxies.keySet()) {
			urf.addResource(resourceURI);
		}
	}

	/** Adds each gathered assertion to its subject resource in the URF. */
	protected void processAssertions() {
		for(final Assertion assertion : assertions) {
			urf.addAssertion(assertion);
		}
	}

	/** An assertion made of resource proxies. */
	public static class Assertion implements URFAssertion {

		private final Resource subject;

		private final Resource predicate;

		private final Resource object;

		/**
		 * @param subject The subject of the assertion.
		 * @param predicate The predicate of the assertion.
		 * @param object The object of the assertion.
		 */
		public Assertion(final Resource subject, final Resource predicate, final Resource object) {
			this.subject = subject;
			this.predicate = predicate;
			this.object = object;
		}

		@Override
		public URI getSubjectURI() {
			return subject.getURI();
		}

		@Override
		public URI getPredicateURI() {
			return predicate.getURI();
		}

		@Override
		public URI getObjectURI() {
			return object.getURI();
		}
	}

}
