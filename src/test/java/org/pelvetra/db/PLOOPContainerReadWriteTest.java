/*
 * Checks that a container written as TURF text is read back into another container with its
 * values, references and sets intact, and that a read fails as a whole on bad text or a read-only
 * source. Reading and writing share one base URI, so relative references written against it
 * resolve the same way when read.
 */
package org.pelvetra.db;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelvetra.PLOOP;

/** Writing a container as TURF text and reading it back. */
public class PLOOPContainerReadWriteTest {

	private static final URI BASE_URI = URI.create("java:/org/pelvetra/");

	/** @return The TURF text of a container holding Ann and Bob. */
	private static String writeAnnAndBob() throws IOException {
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		PLOOP.containerBuilder().withAssertionSource(SimplePLOOPSessionTest.storeAnnAndBob()).build().write(outputStream, BASE_URI);
		// The text is written in UTF-8, and each test turns it back into bytes with that charset.
		return outputStream.toString(UTF_8);
	}

	@Test
	public void writtenContainerIsReadBack() throws IOException {
		final PLOOPContainer container = PLOOP.containerBuilder().build();
		container.read(new ByteArrayInputStream(writeAnnAndBob().getBytes(UTF_8)), BASE_URI);
		final Person ann = container.createSession().findByID("ann", Person.class);
		assertEquals("Ann", ann.getName());
		assertEquals(30, ann.getAge());
		assertTrue(ann.getFriend().isActive());
		assertEquals("Bob", ann.getFriend().getName());
		assertEquals(Set.of("y", "z"), ann.getTags());
		// Person has no equals method, so this set equality holds only if the pal and the friend
		// are the same object in the session.
		assertEquals(Set.of(ann.getFriend()), ann.getPals());
		assertEquals(Set.of("x"), ann.getFriend().getTags());
	}

	@Test
	public void readRefusalsAndByteOrderMark() throws IOException {
		final String text = writeAnnAndBob();
		final SetPLOOPAssertionStore store = new SetPLOOPAssertionStore();
		final PLOOPContainer container = PLOOP.containerBuilder().withAssertionSource(store).build();
		// Valid text followed by a statement with no object is rejected.
		assertThrows(IOException.class, () -> container.read(new ByteArrayInputStream((text + "<a> <b>").getBytes(UTF_8)), BASE_URI));
		assertThrows(IOException.class, () -> container.read(new ByteArrayInputStream("<a> <b> c".getBytes(UTF_8)), BASE_URI));
		// Neither failed read left any assertion in the store, not even the first one, whose valid
		// text came before the error.
		assertEquals(0, store.countAssertions(PLOOPDB.QUERY_ALL));
		final PLOOPContainer readOnlyContainer = PLOOP.containerBuilder().withAssertionSource(new PLOOPAssertionSourceDecorator(store)).build();
		// A source decorator cannot take the assertions of a read.
		assertThrows(UnsupportedOperationException.class, () -> readOnlyContainer.read(new ByteArrayInputStream(text.getBytes(UTF_8)), BASE_URI));
		// A leading byte order mark is accepted before the text.
		container.read(new ByteArrayInputStream(("\uFEFF" + text).getBytes(UTF_8)), BASE_URI);
		assertEquals("Bob", container.createSession().findByID("bob", Person.class).getName());
	}

}
