package org.pelvetra.db;

import com.globalmentor.io.BOMInputStreamReader;
import com.globalmentor.java.Objects;
import com.globalmentor.model.DefaultTypeConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.urframework.URF;
import org.urframework.URFTURFGenerator;
import org.urframework.URFTURFProcessor;

/**
 * Abstract implementation of a container.
 */
public abstract class AbstractPLOOPContainer implements PLOOPContainer {

    private final PLOOPConfiguration configuration;

    public PLOOPConfiguration getConfiguration() {
        return configuration;
    }

    private final PLOOPRecord record;

    public PLOOPRecord getRecord() {
        return record;
    }

    private final PLOOPAssertionSource assertionSource;

    public PLOOPAssertionSource getAssertionSource() {
        return assertionSource;
    }

    /**
     * @return This DB's assertion store.
     * @throws UnsupportedOperationException if the assertion source not an assertion store.
     * @see #getAssertionSource()
     */
    protected final PLOOPAssertionStore checkAssertionStoreOperation() throws UnsupportedOperationException {
        final PLOOPAssertionSource assertionSource = getAssertionSource();
        // Only a store can be written, so read fails here on a read-only source after the input
        // has already been parsed.
        if (!(assertionSource instanceof PLOOPAssertionStore)) { //if we don't have a writable assertion source
            throw new UnsupportedOperationException("This session is read-only."); //the assertions cannot be modified
        }
        return (PLOOPAssertionStore)assertionSource; //return the assertion source, now typed as a store
    }


    private final PLOOPSessionFactory sessionFactory;

    /** @return The factory for creating sessions. */
    protected PLOOPSessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * Default constructor, which takes references to the configuration, record, and assertion source.
     * @param configuration This database's configuration.
     * @param record The record to use to dereference object URIs.
     * @param assertionSource The source for assertions represented by this database.
     * @param sessionFactory The factory for creating sessions.
     * @throws NullPointerException if the given configuration, record, assertion source, and/or session factory is <code>null</code>.
     */
    public AbstractPLOOPContainer(final PLOOPConfiguration configuration, final PLOOPRecord record, final PLOOPAssertionSource assertionSource, final PLOOPSessionFactory sessionFactory) {
        // All four references are checked here, so the getters never return null.
        this.configuration = Objects.checkInstance(configuration);
        this.record = Objects.checkInstance(record);
        this.assertionSource = Objects.checkInstance(assertionSource);
        this.sessionFactory = Objects.checkInstance(sessionFactory);
    }

    @Override
    public PLOOPSession createSession() {
        // Each call returns a new session that shares this container's record and source and uses
        // the source's own value strategy.
        return getSessionFactory().createSession(getConfiguration(), getRecord(), getAssertionSource(), getAssertionSource().getValueStrategy(), DefaultTypeConverter.INSTANCE);
    }

    @Override
    public void read(final InputStream inputStream, final URI baseURI) throws IOException {
        final URFTURFProcessor turfProcessor = new URFTURFProcessor(); //create a processor to read TURF
        // Inline types are left unasserted, so literal values do not add extra type assertions to
        // the store.
        turfProcessor.setAssertInlineTypes(false); //don't assert the types of inline values
        // The BOM-aware reader skips a leading byte order mark instead of passing it to the parser
        // as text. UTF-8 is used when there is none. The stream is not closed here.
        final Reader turfReader = new LineNumberReader(new BOMInputStreamReader(inputStream, StandardCharsets.UTF_8)); //wrap the input stream in an input stream reader
        turfProcessor.process(turfReader, baseURI); //process the text as TURF
        // Assertions are imported only after the whole input has parsed, so a syntax error leaves
        // the store unchanged.
        checkAssertionStoreOperation().importAssertions(turfProcessor.getAssertions());
    }

    @Override
    public void write(final OutputStream outputStream, final URI baseURI) throws IOException {
        final URFPLOOPAssertionSourceProcessor assertionSourceProcessor = new URFPLOOPAssertionSourceProcessor(); //create a processor to convert the assertions to URF
        final URF urf = assertionSourceProcessor.processAssertions(getAssertionSource());
        // The output is relative to baseURI, so it should be read back with the same base.
        final URFTURFGenerator turfGenerator = new URFTURFGenerator(baseURI, true);
        final Writer turfWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8); //wrap the output stream in an output stream writer
        turfGenerator.generateResources(turfWriter, urf); //serialize the resources to TURF
        // The stream is flushed but left open; the caller owns it and closes it.
        turfWriter.flush(); //flush any waiting output
    }

    @Override
    public void close() {
        // Closing the container also closes the assertion source it was given.
        getAssertionSource().close();
    }

}
