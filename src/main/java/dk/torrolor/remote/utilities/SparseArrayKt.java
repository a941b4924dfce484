/*
 * Tests for a key by its index, which tells a key mapped to null apart from an absent key.
 */
package dk.torrolor.remote.utilities;

import android.util.SparseArray;

public final class SparseArrayKt {

	public static final <T> boolean containsKey(SparseArray<T> array, int key) {
		return array.indexOfKey(key) >= 0;
	}
}
