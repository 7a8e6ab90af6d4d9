/*
 * Tests the platform helpers in OS. The platform is detected from the static separator fields,
 * which tests switch to Windows values. The Windows edition is read from the cached version parts
 * in winVersion. The tests also cover the user app directory and the numbered creation of the
 * temporary root. Each test restores the shared static state afterwards so the next one sees the
 * real JVM values.
 */
package ct.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OSTest {

	@AfterEach
	void restoreOS() {
		// Tests overwrite these static fields, so they go back to the JVM's values, and the cached
		// version is cleared so it is looked up again.
		OS.separatorChar = File.separatorChar;
		OS.pathSeparatorChar = File.pathSeparatorChar;
		OS.winVersion = null;
	}

	private static void setWindowsSeparators() {
		OS.separatorChar = '\\';
		OS.pathSeparatorChar = ';';
	}

	@Test
	void platformAndPaths() {
		// Assumes the tests run on a Linux host.
		assertTrue(OS.isLinux());
		assertFalse(OS.isWindows());
		assertEquals("a/b/c", OS.adaptPathSeparators("a\\b/c"));
		assertNull(OS.adaptPathSeparators(null));
		// On Unix, toUnixPath leaves backslashes alone; only the Windows separators make it
		// convert them.
		assertEquals("a\\b/c", OS.toUnixPath("a\\b/c"));
		assertFalse(OS.isWindows10());
		assertFalse(OS.isWindows11());
	}

	@Test
	void pathsOnWindows() {
		setWindowsSeparators();
		assertTrue(OS.isWindows());
		assertFalse(OS.isLinux());
		assertEquals("a\\b\\c", OS.adaptPathSeparators("a\\b/c"));
		assertEquals("a/b/c", OS.toUnixPath("a\\b/c"));
	}

	@Test
	void windowsEditionFromVer() {
		setWindowsSeparators();
		assertTrue(OS.isWindows11());
		assertFalse(OS.isWindows10());

		// The version parts decide the edition: build 19045 counts as Windows 10. A non-numeric
		// build is not 11, and only two parts count as neither.
		OS.winVersion = new String[] { "10", "0", "19045", "3803" };
		assertTrue(OS.isWindows10());
		assertFalse(OS.isWindows11());

		OS.winVersion = new String[] { "10", "0", "preview" };
		assertFalse(OS.isWindows11());
		OS.winVersion = new String[] { "10", "0" };
		assertFalse(OS.isWindows10());
		assertFalse(OS.isWindows11());
	}

	@Test
	void userAndTemporaryDirectories() throws IOException {
		assertEquals(System.getProperty("user.home"), OS.getUserAppDirectory());
		File root = OS.getTemporaryDirectoryRootFile();
		assertEquals(new File(System.getProperty("java.io.tmpdir"), "btc_temp_root").getCanonicalFile(), root);
		assertTrue(root.isDirectory());
	}

	@Test
	void userAppDirectoryOnWindowsIsRoamingAppData(@TempDir File home) {
		OS.getUserAppDirectory(); // the holder reads user.home once, before this test changes it
		String userHome = System.getProperty("user.home");
		setWindowsSeparators();
		System.setProperty("user.home", home.getPath());
		try {
			// Before AppData/Roaming exists under the home directory, the lookup returns null;
			// once it exists, its path comes back.
			assertNull(OS.UserAppDirectoryHolder.getFromJavaUserHome());
			File roaming = new File(home, "AppData" + File.separator + "Roaming");
			roaming.mkdirs();
			assertEquals(roaming.getPath(), OS.UserAppDirectoryHolder.getFromJavaUserHome());
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	void temporaryRootIsCreatedOrNumberedPastAFile(@TempDir File dir) throws IOException {
		File missing = new File(dir, "root");
		// A missing directory is created and returned in canonical form.
		assertEquals(missing.getCanonicalFile(), OS.TmpDirRootHolder.getOrCreateRoot(missing));
		assertTrue(missing.isDirectory());

		File inTheWay = new File(dir, "taken");
		assertTrue(inTheWay.createNewFile());
		// A regular file already has the name, so the next free name with suffix _1 is used.
		File numbered = OS.TmpDirRootHolder.getOrCreateRoot(inTheWay);
		assertEquals(new File(dir, "taken_1").getCanonicalFile(), numbered);
		assertTrue(numbered.isDirectory());

		File underAFile = new File(inTheWay, "root");
		// The timeout makes the test fail, rather than hang, if the numbering kept retrying under
		// a file where no directory can be made.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(IOException.class, () -> OS.TmpDirRootHolder.getOrCreateRoot(underAFile)));
	}

	@Test
	void processId() {
		// getProcessId returns a boxed number, so the value is unboxed before it is compared with
		// the JVM's own process id.
		assertEquals(ProcessHandle.current().pid(), OS.getProcessId().longValue());
	}
}
