// Stand-in for the host application: data stored by key, each with the service that persists it.
package org.navigator.graph.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataCollection {
	private final Map<String, BundledData<?>> data = new LinkedHashMap<String, BundledData<?>>();

	public void addData(String key, BundledData<? extends Data> bundledData) {
		data.put(key, bundledData);
	}

	public Data getData(String key) {
		BundledData<?> bundledData = data.get(key);
		return bundledData == null ? null : bundledData.getData();
	}

	public BundledData<?> getBundledData(String key) {
		return data.get(key);
	}

	public String getDataKey(Data value) {
		for (Map.Entry<String, BundledData<?>> entry : data.entrySet()) {
			if (entry.getValue().getData() == value) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The name, or the name with the first number from 2 up that makes it a key not yet used.
	 */
	public String freeKey(String name) {
		String key = name;
		for (int i = 2; data.containsKey(key); i++) {
			key = name + " " + i;
		}
		return key;
	}

	public Set<String> getKeys() {
		return data.keySet();
	}

	public void removeData(String key) {
		data.remove(key);
	}
}
