// Stand-in for the host application: an indexed array of Strings; the text form escapes line
// breaks and backslashes so each value stays on one line.
package org.navigator.defaultbundle;

public class IndexedStringArray extends ListIndexedArray<String> {
	public IndexedStringArray(int size) {
		super(size, null);
	}

	public String valueOf(String text) {
		StringBuilder output = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				c = text.charAt(++i);
				output.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
			} else {
				output.append(c);
			}
		}
		return output.toString();
	}

	public String toString(String value) {
		return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}
}
