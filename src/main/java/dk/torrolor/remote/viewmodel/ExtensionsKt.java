/*
 * Helper functions for the view model: listing the keys of a SparseArray, posting a selected value
 * into LiveData and warning when it is not among the available keys, and running a browser refresh
 * on a background thread. The posting helper reads the available values but never changes them.
 */
package dk.torrolor.remote.viewmodel;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import dk.torrolor.remote.browser.SharedRemoteBrowser;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExtensionsKt {
    /**
     * Collects keys by index, so the list follows SparseArray's ascending key order; an empty
     * array gives an empty list.
     */
    public static final List<Integer> getKeys(final SparseArray<?> array) {
        final int size = array.size();
        ArrayList<Integer> result = new ArrayList<>(size);
        for (int i  = 0; i < size; i++) {
            result.add(array.keyAt(i));
        }
        return result;
    }

    public static final <T> void postValueIfAvailable(final MutableLiveData<Integer> liveData, final int value, final MutableLiveData<SparseArray<T>> availableValues) {
        // The value is posted before any check, so an unavailable value is still passed on.
        // The check below only logs.
        liveData.postValue(value);
        final SparseArray<T> array = availableValues.getValue();
        // indexOfKey gives a negative index for a missing key, and a null map is treated the same
        // way.
        final int index = array != null ? array.indexOfKey(value) : -1;
        if (index <= -1) {
            Logger logger = LoggerFactory.getLogger(liveData.getClass());
            StringBuilder message = new StringBuilder().append("Value ").append(value).append(" is not available in {");
            // Read again for the message; a null map prints as the text null.
            final SparseArray<T> current = availableValues.getValue();
            // Limit -1 joins every key without truncation, for example "Value 5 is not available
            // in {1, 2, 3}".
            final String keys = (current != null) ? CollectionsKt.joinToString(getKeys(current), ", ", "", "", -1, "...", null) : null;
            logger.warn(message.append(keys).append('}').toString());
        }
    }

    public static final void startBrowserThread(final SharedRemoteBrowser browser, final String name) {
        // refresh runs on a new named thread, and this method returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                browser.getRemoteBrowser().refresh();
            }
        }, name).start();
    }
}
