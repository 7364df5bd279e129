/*
 * Prints tagged messages to System.err, filtered against a static threshold of 2. Info messages
 * (1) fall below the threshold and are dropped. Errors (4) print, followed by the stack trace when
 * one is given.
 */
package unnamed;

public final class Log {
	private static final int INFO = 1;

	private static final int ERROR = 4;

	private static int level = 2;

	public static void info(String desc) {
		if (level <= INFO)
			log(desc, INFO, null);
	}

	public static void error(String desc, Throwable err) {
		if (level <= ERROR)
			log(desc, ERROR, err);
	}

	private static void log(String desc, int level, Throwable err) {
		if (desc == null)
			desc = "";
		System.err.print("[");
		System.err.print(level);
		System.err.print("] ");
		System.err.println(desc);
		if (err != null)
			err.printStackTrace();
	}
}
