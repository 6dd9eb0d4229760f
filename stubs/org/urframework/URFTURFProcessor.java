/*
 * Stand-in for the URF library, which no registry serves: only the members that PLOOP calls.
 * It reads the plain text form that the stand-in URFTURFGenerator writes.
 */
package org.urframework;

import com.globalmentor.util.DataException;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Reads assertions from text of references, <code>&lt;subject&gt; &lt;predicate&gt; &lt;object&gt;</code>, separated by white space and resolved against a base
 * URI.
 */
public class URFTURFProcessor extends AbstractURFProcessor {

	/**
	 * Sets whether the types of inline values should be asserted. This text form has no inline values, so the setting changes nothing.
	 * @param assertInlineTypes Whether the types of inline values should be asserted.
	 */
	public void setAssertInlineTypes(final boolean assertInlineTypes) {
	}

	/**
	 * Reads all the assertions of the text, replacing those of an earlier call.
	 * @param reader The source of the text.
	 * @param baseURI The URI against which the references are resolved.
	 * @throws IOException if there is an error reading, or the text is not of this form.
	 */
	public void process(final Reader reader, final URI baseURI) throws IOException {
		reset();
		final StringBuilder text = new StringBuilder();
		final char[] buffer = new char[4096];
		for(int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
			text.append(buffer, 0, count);
		}
		final URI[] references = new URI[3];
		int referenceCount = 0;
		int index = 0;
		while(true) {
			while(index < text.length() && Character.isWhitespace(text.charAt(index))) {
				index++;
			}
			if(index == text.length()) {
				break;
			}
			final int endIndex = text.indexOf(">", index);
			if(text.charAt(index) != '<' || endIndex < 0) {
				throw new IOException("Expected a reference <uri> at character " + index + ".");
			}
			try {
				references[referenceCount++] = baseURI.resolve(new URI(text.substring(index + 1, endIndex)));
			} catch(final URISyntaxException uriSyntaxException) {
				throw new IOException("Invalid reference at character " + index + ".", uriSyntaxException);
			}
			index = endIndex + 1;
			if(referenceCount == references.length) {
				try {
					addAssertion(new Assertion(determineResourceProxy(references[0]), determineResourceProxy(references[1]), determineResourceProxy(references[2])));
				} catch(final DataException dataException) {
					throw new IOException(dataException);
				}
				referenceCount = 0;
			}
		}
		if(referenceCount != 0) {
			throw new IOException("Incomplete assertion at the end of the text.");
		}
	}

}
