package org.pelvetra.db;

import com.globalmentor.io.InputStreamReadable;
import com.globalmentor.io.OutputStreamWritable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * The interface for a PLOOP container representing internally a complex of PLOOP assertions.
 */
public interface PLOOPContainer extends InputStreamReadable, OutputStreamWritable
{

	/**
	 * Creates a new PLOOP session which can be used to load and store objects in this container.
	 * @return A newly-created session with which to interact with records in the assertion store represented by this container.
	 */
	public PLOOPSession createSession();

	/**
	 * Reads the contents of this container from the given input stream.
	 * @param inputStream The stream from which to read.
	 * @param baseURI The base URI of the data.
	 * @throws IOException if there is an error reading the data.
	 */
	public void read(final InputStream inputStream, final URI baseURI) throws IOException;

	/**
	 * Writes the contents of this container to the given output stream.
	 * @param outputStream The stream to which to write.
	 * @param baseURI The base URI of the data.
	 * @throws IOException if there is an error writing the data.
	 */
	public void write(final OutputStream outputStream, final URI baseURI) throws IOException;

	/** Frees any resources required by the container. */
	public void close();

}
