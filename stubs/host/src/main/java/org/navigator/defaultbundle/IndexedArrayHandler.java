// Stand-in for the host application: the text form of indexed arrays. A section is a header line
// "\u0001" + key, the entry count, then one line per entry (a null entry as "\u0000").
package org.navigator.defaultbundle;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;

public final class IndexedArrayHandler {
	private static final String NULL = "\u0000";

	private IndexedArrayHandler() {
	}

	public static boolean equals(String line, String key) {
		return line.equals("\u0001" + key);
	}

	public static <T> void save(IndexedArray<T> array, String key, PrintWriter out) {
		out.println("\u0001" + key);
		out.println(array.size());
		for (int i = 0; i < array.size(); i++) {
			T value = array.get(i);
			out.println(value == null ? NULL : array.toString(value));
		}
	}

	/**
	 * Reads the body of a section whose header was just read.
	 */
	public static <T> void load(IndexedArray<T> array, BufferedReader in) throws IOException {
		int count = Integer.parseInt(readLine(in));
		array.setSize(count);
		for (int i = 0; i < count; i++) {
			String line = readLine(in);
			array.set(i, line.equals(NULL) ? null : array.valueOf(line));
		}
	}

	private static String readLine(BufferedReader in) throws IOException {
		String line = in.readLine();
		if (line == null) {
			throw new EOFException("Indexed array section ends early");
		}
		return line;
	}
}
