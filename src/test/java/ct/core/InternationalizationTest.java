/*
 * Checks that initializeMessages fills a class's static String fields from a resource bundle. A
 * field with no key gets a placeholder, and an error naming that field is logged to standard
 * error.
 */
package ct.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class InternationalizationTest {
	public static class Messages {
		public static String GREETING;
		public static String FAREWELL; // not in messages.properties
	}

	@Test
	void initializeMessages() {
		PrintStream err = System.err;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		// Standard error is captured for the log checks and restored in finally, even if loading
		// throws.
		System.setErr(new PrintStream(logged, true));
		try {
			Internationalization.initializeMessages("ct.core.messages", Messages.class);
		} finally {
			System.setErr(err);
		}
		assertEquals("Hello", Messages.GREETING);
		assertEquals("--missing string in ct.core.messages--", Messages.FAREWELL);
		assertTrue(logged.toString().contains("ERROR"), logged.toString());
		assertTrue(logged.toString().contains("the string for FAREWELL has not been set"), logged.toString());
	}
}
