/*
 * Stateless string, array and SparseArray helpers plus an app launcher. The string helpers treat
 * null and empty alike where noted, and launchApp falls back from a package's launch intent to a
 * formatted URL.
 */
package dk.torrolor.remote.utilities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Set;

import kotlin.Pair;

public final class MiscUtils {

	public static final MiscUtils INSTANCE = new MiscUtils();

	private MiscUtils() {}

	public static final String orEmpty(String value) {
		return value != null?value:"";
	}

	public static final boolean equalsIgnoringSpaces(String first, String second) {
		if (first == null) {
			return second == null;
		} else if (second == null) {
			return false;
		} else {
			// Spaces become underscores before a case-insensitive compare, so "My Song" equals
			// "my_song", but "ab" does not equal "a b".
			String firstNormalized = first.replace(" ", "_");
			String secondNormalized = second.replace(" ", "_");
			return firstNormalized.equalsIgnoreCase(secondNormalized);
		}
	}

	public static final boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static final String join(String first, String joiner, String second) {
		// Empty parts drop out along with the joiner: join("a", ", ", "b") is "a, b", join(null,
		// ", ", "b") is "b", and two empty parts give "".
		return isNullOrEmpty(first)
				? orEmpty(second)
				: (isNullOrEmpty(second) ? orEmpty(first) : first + joiner + second);
	}

	public static final <T> T getOrNull(T[] array, int index) {
		// Out-of-range indices yield null instead of throwing; both -1 and array.length return
		// null.
		return index < 0?null:(index >= array.length?null:array[index]);
	}

	public final <T> SparseArray<T> sparseArrayOf(Pair<Integer, ? extends T>... pairs) {
		SparseArray<T> result = new SparseArray<>(pairs.length);
		int index = 0;

		for(int count = pairs.length; index < count; ++index) {
			Pair<Integer, ? extends T> pair = pairs[index];
			// A repeated key keeps the value of the later pair.
			result.put(pair.getFirst(), pair.getSecond());
		}

		return result;
	}

	public static final SparseArray<String> filterKeys(SparseArray<String> lhs, Set<Integer> rhs) {
		SparseArray result = new SparseArray();
		Iterator iterator = rhs.iterator();

		while(iterator.hasNext()) {
			int key = ((Number)iterator.next()).intValue();
			// Only keys found in both collections survive; keys in the set that lhs lacks are
			// skipped.
			if(lhs.indexOfKey(key) >= 0) {
				result.put(key, lhs.get(key));
			}
		}

		return result;
	}

	public static final SparseArray<String> toSparseArray(String[] array) {
		SparseArray result = new SparseArray();
		int index = 0;

		for(int count = array.length; index < count; ++index) {
			String value = array[index];
			result.put(index, value);
		}

		return result;
	}

	// Launches the package if installed, otherwise opens the first URL formatted with the package name.
	@TargetApi(3)
	public static final boolean launchApp(Context context, String packageName, String[] urls) {
		PackageManager packageManager = context.getPackageManager();
		// A null package name skips the installed-app lookup and goes straight to the URL
		// fallback.
		Intent intent = packageName != null?packageManager.getLaunchIntentForPackage(packageName):null;
		boolean result;
		if(intent != null) {
			intent.setAction(Intent.ACTION_VIEW);
			context.startActivity(intent);
			result = true;
		} else {
			boolean launched;
			String urlFormat;
			if(urls.length > 0) {
				urlFormat = urls[0];
				// Only the first URL is used, with the package name substituted into its format
				// specifier; an ActivityNotFoundException from starting it reaches the caller.
				String formattedUrl = String.format(urlFormat, packageName);
				Uri uri = Uri.parse(formattedUrl);
				String action = Intent.ACTION_VIEW;


				try {
					intent = new Intent(action, uri);
					context.startActivity(intent);
					launched = true;
				} catch (ActivityNotFoundException e) {
					throw e;
				}
			} else {
				// With no launch intent and no URLs, nothing is started and false is returned.
				launched = false;
			}

			result = launched;
		}

		return result;
	}
}
