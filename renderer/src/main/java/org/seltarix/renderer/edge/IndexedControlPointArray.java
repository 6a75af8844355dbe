/*
 * Control point storage for edges: a flat float array with a fixed number of floats per entry,
 * plus a reset that zeroes one entry and a growth step that either copies in memory or rebuilds
 * through a disk file.
 */
package org.seltarix.renderer.edge;

import java.io.File;
import java.util.TreeSet;

import org.navigator.defaultbundle.IndexedMultiFloatArray;

public class IndexedControlPointArray extends IndexedMultiFloatArray
{
	public IndexedControlPointArray(byte dimension)
	{
		super(dimension);
	}

	public IndexedControlPointArray(int size, byte dimension)
	{
		super(size, dimension);
	}

	/**
	 * Index -1, the not-found value from the edge index, is ignored; otherwise the entry becomes
	 * three zeros.
	 */
	public void resetCurve(int index)
	{
		if (index != -1)
		{
			set(index, new float[]
			{ 0.0f, 0.0f, 0.0f });
		}
	}

	@Override
	public void add(int size, boolean minimizeMemoryUsage)
	{
		if (!minimizeMemoryUsage)
		{
			float[] newArray = new float[array.length + size * dimension];
			System.arraycopy(array, 0, newArray, 0, array.length);
			// New entries get defaultValue per component; e.g. dimension 3 with two old entries
			// growing by 2 fills slots 6 to 11.
			for (int i = array.length / dimension; i < newArray.length
					/ dimension; i++)
			{
				for (int j = 0; j < dimension; j++)
				{
					newArray[i * dimension + j] = defaultValue[j];
				}
			}
			array = newArray;
		}
		else
		{
			// swap the data out to disk so the old and the grown array never coexist in memory
			File file = arrayToDisk(array, dimension, new TreeSet<Integer>());
			int newsize = this.size + size;
			array = null;
			System.gc();
			array = arrayFromDisk(newsize, dimension, defaultValue, file);
		}
		this.size += size;
		assert this.size == array.length / dimension;
	}
	
}
