// Stand-in for the host application: an indexed array of fixed-length float vectors, held in one
// flat array; new slots take a copy of the default value.
package org.navigator.defaultbundle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;

public class IndexedMultiFloatArray implements IndexedArray<float[]> {
	protected float[] array;
	protected byte dimension;
	protected float[] defaultValue;
	protected int size;

	public IndexedMultiFloatArray(byte dimension) {
		this(0, dimension);
	}

	public IndexedMultiFloatArray(int size, byte dimension) {
		this.dimension = dimension;
		this.defaultValue = new float[dimension];
		this.array = new float[size * dimension];
		this.size = size;
	}

	public float[] get(int index) {
		float[] output = new float[dimension];
		System.arraycopy(array, index * dimension, output, 0, dimension);
		return output;
	}

	public void set(int index, float[] value) {
		System.arraycopy(value, 0, array, index * dimension, dimension);
	}

	public float get(int index, byte component) {
		return array[index * dimension + component];
	}

	public void set(int index, byte component, float value) {
		array[index * dimension + component] = value;
	}

	public void setDefaultValue(float[] value) {
		defaultValue = value.clone();
	}

	public void setSize(int newSize) {
		if (newSize > size) {
			add(newSize - size, false);
		} else {
			float[] newArray = new float[newSize * dimension];
			System.arraycopy(array, 0, newArray, 0, newArray.length);
			array = newArray;
			size = newSize;
		}
	}

	public int size() {
		return size;
	}

	public void add(int count, boolean minimizeMemory) {
		float[] newArray = new float[(size + count) * dimension];
		System.arraycopy(array, 0, newArray, 0, size * dimension);
		for (int i = size; i < size + count; i++) {
			System.arraycopy(defaultValue, 0, newArray, i * dimension, dimension);
		}
		array = newArray;
		size += count;
	}

	public void delete(Set<Integer> entries, boolean compress) {
		float[] newArray = new float[array.length];
		int kept = 0;
		for (int i = 0; i < size; i++) {
			if (!entries.contains(i)) {
				System.arraycopy(array, i * dimension, newArray, kept++ * dimension, dimension);
			}
		}
		array = java.util.Arrays.copyOf(newArray, kept * dimension);
		size = kept;
	}

	public float[] valueOf(String text) {
		String[] fields = text.trim().split(" ");
		float[] output = new float[dimension];
		for (int i = 0; i < dimension; i++) {
			output[i] = Float.parseFloat(fields[i]);
		}
		return output;
	}

	public String toString(float[] value) {
		StringBuilder output = new StringBuilder();
		for (int i = 0; i < dimension; i++) {
			output.append(i == 0 ? "" : " ").append(value[i]);
		}
		return output.toString();
	}

	/**
	 * Writes the entries, leaving out those in skip, to a temporary file.
	 */
	protected File arrayToDisk(float[] array, byte dimension, Set<Integer> skip) {
		try {
			File file = File.createTempFile("indexed", ".floats");
			file.deleteOnExit();
			try (DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(file)))) {
				for (int i = 0; i < array.length / dimension; i++) {
					if (!skip.contains(i)) {
						for (int j = 0; j < dimension; j++) {
							out.writeFloat(array[i * dimension + j]);
						}
					}
				}
			}
			return file;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads the entries back from the file into an array of newSize entries, the slots past the
	 * file's end set to the default value; the file is deleted.
	 */
	protected float[] arrayFromDisk(int newSize, byte dimension, float[] defaultValue, File file) {
		float[] output = new float[newSize * dimension];
		try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(file)))) {
			int stored = (int) Math.min(file.length() / (4 * dimension), newSize);
			for (int i = 0; i < stored * dimension; i++) {
				output[i] = in.readFloat();
			}
			for (int i = stored; i < newSize; i++) {
				System.arraycopy(defaultValue, 0, output, i * dimension, dimension);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			file.delete();
		}
		return output;
	}
}
