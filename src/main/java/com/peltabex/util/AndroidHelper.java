/*
 * Makes a separate SparseIntArray copy by putting each key/value pair of the source in index
 * order.
 */
package com.peltabex.util;

import android.util.SparseIntArray;

public class AndroidHelper {

	public static SparseIntArray cloneSparseIntArray(SparseIntArray arr) {
		int size = arr.size();
		SparseIntArray clone = new SparseIntArray();
		for (int i = 0; i < size; i++) {
			clone.put(arr.keyAt(i), arr.valueAt(i));
		}

		return clone;
	}
}
