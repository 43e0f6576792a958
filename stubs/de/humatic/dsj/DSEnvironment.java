// Stand-in for dsj (DirectShow for Java): environment calls. There is no native library, so the
// DLL path is ignored, and the licence unlock never succeeds.
package de.humatic.dsj;

public class DSEnvironment {
	public static void setDLLPath(String path) {
	}

	/** Licence unlock: the stand-in never unlocks and always returns -1 (failure). */
	public static int unlockDLL(String licensee, long a, long b, long c) {
		return -1;
	}

	public static String getVersionInfo() {
		return "dsj stand-in (no DirectShow)";
	}

	public static String getSystemInfo(boolean full) {
		return "dsj stand-in on " + System.getProperty("os.name") + ", Java " + System.getProperty("java.version");
	}
}
