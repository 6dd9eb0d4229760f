/*
 * Stand-in for the URF library, which no registry serves: only the members that PLOOP calls.
 * Its text form is its own plain one: each assertion as three references, <subject> <predicate> <object>.
 */
package org.urframework;

import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.util.List;

/**
 * Writes the resources of an {@link URF} as text, each assertion as three references relative to a base URI where they lie beneath it.
 */
public class URFTURFGenerator {

	/** The URI against which references are made relative. */
	private final URI baseURI;

	/** Whether each assertion goes on a line of its own, rather than all on one line. */
	private final boolean formatted;

	/**
	 * @param baseURI The URI against which references are made relative.
	 * @param formatted Whether each assertion goes on a line of its own, rather than all on one line.
	 */
	public URFTURFGenerator(final URI baseURI, final boolean formatted) {
		this.baseURI = baseURI;
		this.formatted = formatted;
	}

	/**
	 * Writes a reference to a resource.
	 * @param appendable The destination.
	 * @param uri The URI of the resource.
	 * @return The destination.
	 * @throws IOException if there is an error writing.
	 */
	public static <A extends Appendable> A appendReference(final A appendable, final URI uri) throws IOException {
		appendable.append('<').append(uri.toString()).append('>');
		return appendable;
	}

	/**
	 * Writes every assertion about the resources of the URF.
	 * @param writer The destination.
	 * @param urf The URF to write.
	 * @throws IOException if there is an error writing.
	 */
	public void generateResources(final Writer writer, final URF urf) throws IOException {
		for(final List<URFAssertion> assertions : urf.getResourceAssertions().values()) {
			for(final URFAssertion assertion : assertions) {
				appendReference(writer, relativize(assertion.getSubjectURI())).append(' ');
				appendReference(writer, relativize(assertion.getPredicateURI())).append(' ');
				appendReference(writer, relativize(assertion.getObjectURI())).append(formatted ? '\n' : ' ');
			}
		}
	}

	/**
	 * @param uri A URI.
	 * @return The URI relative to the base URI if it lies beneath it and resolves back to itself, else the URI itself.
	 */
	private URI relativize(final URI uri) {
		final URI relativeURI = baseURI.relativize(uri);
		return !relativeURI.toString().isEmpty() && baseURI.resolve(relativeURI).equals(uri) ? relativeURI : uri;
	}

}
