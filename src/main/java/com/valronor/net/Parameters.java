/*
 * Keeps ordered key/value pairs in two parallel lists, so one index gives a matching key and
 * value.
 */
package com.valronor.net;

import java.util.ArrayList;
import java.util.List;

/** 请求头或表单参数，按加入的顺序保存 */
public class Parameters {

	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void clear() {
		keys.clear();
		values.clear();
	}

	/**
	 * Duplicate keys are kept, and each pair is sent in the order it was added.
	 */
	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public String getValue(int index) {
		return values.get(index);
	}
}
