/*
 * Turns a bit mask of available controls into a comma-separated list of the AvailableControls
 * names whose value bits are all set, in enum declaration order.
 */
package dk.torrolor.remote.component;

import com.valnovia.remotebrowser.AvailableControls;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;

public final class ControlFlags {
    private static final boolean isSet(long flags, AvailableControls availableControls) {
        long value = availableControls.getValue();
        // Requires every bit of the value. Value 6 with flags 4 fails (4 & 6 = 4), while flags 7
        // passes (7 & 6 = 6). A value of 0 always counts as set.
        return (flags & value) == value;
    }

    public static final String toControlNames(long flags) {
        AvailableControls[] values = AvailableControls.values();
        Collection arrayList = new ArrayList();
        for (AvailableControls availableControls : values) {
            String name = !ControlFlags.isSet(flags, availableControls) ? null : availableControls.name();
            if (name != null) {
                arrayList.add(name);
            }
        }
        // A limit of -1 means no truncation, so the "..." marker never appears; no matching names
        // gives an empty string.
        return CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null);
    }
}
