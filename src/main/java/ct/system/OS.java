package ct.system;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;

/** OS supports operating system-specific analysis, system-dependent operations or
  * holds system-dependent values.
  *
  */

public class OS {
	
	static protected char separatorChar = File.separatorChar;  // system dependent
	static protected char pathSeparatorChar = File.pathSeparatorChar; // system dependent
	static protected String[] winVersion = null;
	
	static public boolean isLinux() {
		// The platform is judged by its separators, not by the OS name.
		return separatorChar == '/' && pathSeparatorChar == ':';
	}
	static public boolean isWindows() {
		return separatorChar == '\\' && pathSeparatorChar == ';';
	}

	/** Helper method to query a specific edition (10 or 11) of Windows.*/
	static public synchronized boolean isWindows10() {
		boolean ret = false;
		// The callers shown here are synchronized, so the lazy fill of winVersion is not raced.
		determineWindowsVersion();
		if (winVersion != null) {
			try {
				if (Integer.parseInt(winVersion[0]) >= 10) {
					int buildNumber = Integer.parseInt(winVersion[2]);
					// Element 2 is the build number. Builds below 22000 count as Windows 10, so
					// this and isWindows11 never both return true.
					if (buildNumber >= 0 && buildNumber < 22000) {
						ret = true;
					}
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {}
		}
		return ret;
	}
	/** Helper method to query a specific edition (10 or 11) of Windows.*/
	static public synchronized boolean isWindows11() {
		boolean ret = false;
		determineWindowsVersion();
		if (winVersion != null) {
			try {
				if (Integer.parseInt(winVersion[0]) >= 10) {
					if (Integer.parseInt(winVersion[2]) >= 22000) {
						ret = true;
					}
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {}
		}
		return ret;
	}
	
	static public String toUnixPath (String path) {
		if (OS.isWindows()) {
			return path.replace('\\', '/');
		} else {
			return path;
		}
	}

	static public String adaptPathSeparators (String path) {
		if (path == null) {
			return null;
		} else if (OS.isWindows()) {
			return path.replace('/', '\\');
		} else {
			// Outside Windows every backslash becomes a slash, even one that is part of a file
			// name.
			return path.replace('\\', '/');
		}
	}
	
	/**
	 * The holder runs its static block only on first access. A failure there surfaces as an
	 * initialization error to that caller.
	 */
	static protected class UserAppDirectoryHolder {
		static private String userAppDirectory;
		
		static {
			userAppDirectory = getFromJavaUserHome();
			if (userAppDirectory == null) {
				userAppDirectory = getFromEnvironmentVariable();
				if (userAppDirectory == null) {
					throw new IllegalStateException("Application working directory can not be determined.");
				}
			}
		}
		
		static protected String getFromJavaUserHome() {
			String userHome = System.getProperty("user.home");
			if (userHome != null) {
				String appDataPath = userHome;
				if (OS.isWindows()) {
					appDataPath = appDataPath + File.separator + "AppData" + File.separator + "Roaming";
				}
				if (new File(appDataPath).isDirectory()) {
					return appDataPath;
				}
			}
			return null;
		}
		static protected String getFromEnvironmentVariable() {
			String appData = System.getenv("APPDATA");
			if (appData != null && new File(appData).isDirectory()) {
				return appData;
			}
			return null;
		}
	}
	static public String getUserAppDirectory() {
		return UserAppDirectoryHolder.userAppDirectory;
	}
	
	static protected class TmpDirRootHolder {
		static private File root;

		static {
			try {
				String javaIoTmpdir = System.getProperty("java.io.tmpdir");
				File candidateRoot = new File(javaIoTmpdir, "btc_temp_root");
				root = getOrCreateRoot(candidateRoot);
			} catch (Exception exception) {
				throw new RuntimeException ("Root directory for temporary files cannot be initialised.", exception);
			}
		}
		/** Uses the given directory, or a numbered sibling if a file of that name is in the way, creating it if needed. */
		static protected File getOrCreateRoot(File defaultRoot) throws IOException {
			File candidateDir = defaultRoot;
			int numberSuffix = 1;
			do {
				if (candidateDir.isFile()) {
					// Suffixes are built from the default name, giving "btc_temp_root_1", then
					// "btc_temp_root_2", and so on.
					String newName = defaultRoot.getName() + "_" + numberSuffix++;
					candidateDir = new File(defaultRoot.getParentFile(), newName);
				} else if (candidateDir.isDirectory()) {
					candidateDir = candidateDir.getCanonicalFile();
				} else {
					candidateDir = candidateDir.getCanonicalFile();
					// A false from mkdirs is accepted if the directory exists anyway, for example
					// when another process created it meanwhile.
					if (!candidateDir.mkdirs() && !candidateDir.isDirectory()) {
						throw new IOException("Directory " + candidateDir + " cannot be created.");
					}
				}
			} while (!candidateDir.isDirectory());
			return candidateDir;
		}
	}
	
	/** Returns the path of the BTC temporary directory root.
	 * Does not automatically create any child directory. */
	static public File getTemporaryDirectoryRootFile() {
		return TmpDirRootHolder.root;
	}
	
	static private class PIDHolder {
		static private long pid = getPID();
		
		static private long getPID() {
			String processName = ManagementFactory.getRuntimeMXBean().getName();
			// A name such as "12345@host" gives 12345.
			String pidString = processName.split("@")[0];
			return Long.parseLong(pidString);
		}
	}
	
	/** Returns the ID of this Java process.
	 * Assumes that the operating system and JRE use the format <PID>@<machine ID>.
	 * @return the process id
	 */
	static public Long getProcessId() {
		return PIDHolder.pid;
	}
	
	/** Reads the Windows version numbers from the output of the "ver" command. */
	static protected void determineWindowsVersion() {
		// The result is cached once parsed. If the command fails or its output has no brackets,
		// winVersion stays null and the command runs again on the next call.
		if (winVersion == null && isWindows()) {
			ProcessBuilder processBuilder = new ProcessBuilder("CMD","/C","ver");
			try {
				Process process = processBuilder.start();
				try (InputStream in = process.getInputStream(); OutputStream out = process.getOutputStream(); InputStream err = process.getErrorStream()) {
					String osVersion = new String(in.readAllBytes());
					
					// Takes the text between "[Version " (9 characters) and the first "]", so
					// "[Version 10.0.22631.1234]" gives "10.0.22631.1234", split into
					// {"10","0","22631","1234"}.
					String osVersionPart = osVersion.substring(osVersion.indexOf("[Version ") + 9, osVersion.indexOf("]"));
					winVersion = osVersionPart.split("\\.");
				}
			} catch (IOException | IndexOutOfBoundsException e) {}
		}
	}
	
}
